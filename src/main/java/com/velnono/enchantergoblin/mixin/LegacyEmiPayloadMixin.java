/*
 * While EmiNetwork initialises its static fields, rewrites the id string passed to
 * CustomPacketPayload.createType. Five "emi/…" ids become "emi:…", and any other id passes through
 * unchanged. With @Pseudo and require = 0, nothing fails when the target class or call is absent.
 */
package com.velnono.enchantergoblin.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Rewrites EMI's legacy "emi/*" payload ids into the "emi" namespace. */
@Mixin(targets = "dev.emi.emi.network.EmiNetwork", remap = false)
@Pseudo
public abstract class LegacyEmiPayloadMixin
{
    @ModifyArg(method = "<clinit>", require = 0, remap = false,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/network/protocol/common/custom/CustomPacketPayload;createType(Ljava/lang/String;)Lnet/minecraft/network/protocol/common/custom/CustomPacketPayload$Type;",
                    remap = false), index = 0)
    private static String enchantergoblin$correctLegacyPayloadNamespace(String id)
    {
        return switch(id)
        {
            // substring(4) drops the "emi/" prefix, so "emi/ping" becomes "emi:ping" and
            // "emi/fill_recipe" becomes "emi:fill_recipe".
            case "emi/fill_recipe", "emi/create_item", "emi/command", "emi/chess", "emi/ping" -> "emi:" + id.substring(4);
            default -> id;
        };
    }
}
