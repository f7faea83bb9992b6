/*
 * Redirects the CommentedConfig putAll call inside the Configured mod's NeoForge config update
 * path to ConfiguredSaveMerge.apply. It mirrors the Framework variant so both config backends save
 * through the same merge. @Pseudo lets the target class be absent.
 */
package com.velnono.enchantergoblin.mixin;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.velnono.enchantergoblin.compat.ConfiguredSaveMerge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "com.mrcrayfish.configured.impl.neoforge.NeoForgeConfig", remap = false)
public abstract class ConfiguredNeoForgeSaveMixin {

    /**
     * require = 0 makes the redirect optional, and allow = 1 caps it at one matching call site.
     */
    @Redirect(
        method = "update(Lcom/mrcrayfish/configured/api/IConfigEntry;)Lcom/mrcrayfish/configured/api/ActionResult;",
        at = @At(
            value = "INVOKE",
            target = "Lcom/electronwill/nightconfig/core/CommentedConfig;putAll(Lcom/electronwill/nightconfig/core/UnmodifiableConfig;)V",
            remap = false
        ),
        require = 0,
        allow = 1,
        remap = false
    )
    private void enchantergoblin$preserveUnchangedSettings(CommentedConfig destination, UnmodifiableConfig changes) {
        // Receives the destination and changes that would otherwise have gone to putAll.
        ConfiguredSaveMerge.apply(destination, changes);
    }
}
