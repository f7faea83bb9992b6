/*
 * Mixin config plugin that decides, per mixin class, whether it is applied. It drops the
 * modded-protection mixin when Apothic Enchanting is in the loading mod list, and the vanilla
 * armor guard mixin when Apothic Attributes is there. Each skip is logged. Every other mixin is
 * applied, and the remaining plugin hooks do nothing.
 */
package com.velnono.enchantergoblin.compat;

import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class EnchanterMixinPlugin implements IMixinConfigPlugin {
    private static final String VANILLA_ARMOR_GUARD =
            "com.velnono.enchantergoblin.mixin.CombatRulesArmorLimitMixin";

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Null means this plugin supplies no refmap.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Apothic Enchanting keeps control of the protection calculation.
        if ("com.velnono.enchantergoblin.mixin.CombatRulesModdedProtectionMixin"
                .equals(mixinClassName)) {
            // If the mod list is unavailable (null), the mixin is applied as though Apothic
            // Enchanting were absent.
            LoadingModList loadingMods = LoadingModList.get();
            if (loadingMods != null && loadingMods.getModFileById("apothic_enchanting") != null) {
                LoggerFactory.getLogger("EnchanterGoblin/Compatibility")
                        .info("Apothic Enchanting detected; its protection calculation " +
                                "remains in control.");
                return false;
            }
        }

        // Apothic Attributes keeps control of the armor damage calculation.
        if (!VANILLA_ARMOR_GUARD.equals(mixinClassName)) {
            // Any mixin other than the armor guard reaches this return, including the protection
            // mixin when Apothic Enchanting is missing.
            return true;
        }

        LoadingModList loadingMods = LoadingModList.get();
        // A missing mod list or a missing Apothic Attributes keeps the armor guard applied.
        if (loadingMods == null || loadingMods.getModFileById("apothic_attributes") == null) {
            return true;
        }

        LoggerFactory.getLogger("EnchanterGoblin/Compatibility")
                .info("Apothic Attributes detected; using its armor damage calculation " +
                        "(vanilla armor floor guard skipped).");
        return false;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixin classes beyond those listed in the mixin config.
        return null;
    }

    @Override
    public void preApply(
            String targetClassName,
            ClassNode targetClass,
            String mixinClassName,
            IMixinInfo mixinInfo
    ) {
    }

    @Override
    public void postApply(
            String targetClassName,
            ClassNode targetClass,
            String mixinClassName,
            IMixinInfo mixinInfo
    ) {
    }
}
