/*
 * Redirects the config putAll call inside the Configured mod's Framework config update path to
 * ConfiguredSaveMerge.apply, so saving one entry goes through the mod's merge instead of a plain
 * overwrite. @Pseudo lets the target class be absent.
 */
package com.velnono.enchantergoblin.mixin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.velnono.enchantergoblin.compat.ConfiguredSaveMerge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "com.mrcrayfish.configured.impl.framework.FrameworkModConfig", remap = false)
public abstract class ConfiguredFrameworkSaveMixin {

    /**
     * require = 0 lets loading continue if the call is not found, and allow = 1 limits the
     * redirect to a single matching call.
     */
    @Redirect(
        method = "update(Lcom/mrcrayfish/configured/api/IConfigEntry;)Lcom/mrcrayfish/configured/api/ActionResult;",
        at = @At(
            value = "INVOKE",
            target = "Lcom/electronwill/nightconfig/core/Config;putAll(Lcom/electronwill/nightconfig/core/UnmodifiableConfig;)V",
            remap = false
        ),
        require = 0,
        allow = 1,
        remap = false
    )
    private void enchantergoblin$preserveUnchangedSettings(Config destination, UnmodifiableConfig changes) {
        // Receives the same destination and changes that putAll would have received.
        ConfiguredSaveMerge.apply(destination, changes);
    }
}
