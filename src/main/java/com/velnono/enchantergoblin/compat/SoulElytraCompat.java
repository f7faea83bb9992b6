/*
 * Handles the item-crafted event for the soul elytra item, copying Goblin Tuned lore, maximum
 * damage and rarity onto the crafted stack. The first vanilla elytra in the crafting container
 * decides everything: if it is tuned, its components are copied; either way the scan stops there.
 * Tuned here means the first lore line's top-level contents carry the tuned key, a narrower test
 * than GoblinTunedTransfer.isTuned.
 */
package com.velnono.enchantergoblin.compat;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Copies lore, maximum damage and rarity from a Goblin Tuned elytra onto a crafted Soul Elytra.
 */
@EventBusSubscriber(modid = "enchantergoblin")
public final class SoulElytraCompat {
    private static final String SOUL_ELYTRA_ID = "deeperdarker:soul_elytra";
    private static final String VANILLA_ELYTRA_ID = "minecraft:elytra";
    private static final String TUNED_TRANSLATION_KEY = "custom.goblintraders.tuned";

    private SoulElytraCompat() {
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        var result = event.getCrafting();
        // Items are compared by their registry key string, so no class from the other mod is
        // needed.
        if (result.isEmpty() || !SOUL_ELYTRA_ID.equals(BuiltInRegistries.ITEM.getKey(result.getItem()).toString())) {
            return;
        }

        for (int slot = 0; slot < event.getInventory().getContainerSize(); slot++) {
            var input = event.getInventory().getItem(slot);
            if (input.isEmpty() || !VANILLA_ELYTRA_ID.equals(BuiltInRegistries.ITEM.getKey(input.getItem()).toString())) {
                continue;
            }
            // A non-tuned first elytra ends the scan, so a later tuned elytra in the grid is
            // ignored.
            if (!isGoblinTuned(input)) {
                return;
            }

            var lore = input.get(DataComponents.LORE);
            var maxDamage = input.get(DataComponents.MAX_DAMAGE);
            var rarity = input.get(DataComponents.RARITY);
            // Each value is copied only when non-null; lore replaces the result's lore outright
            // rather than merging.
            if (lore != null) {
                result.set(DataComponents.LORE, lore);
            }
            if (maxDamage != null) {
                result.set(DataComponents.MAX_DAMAGE, maxDamage);
            }
            if (rarity != null) {
                result.set(DataComponents.RARITY, rarity);
            }
            return;
        }
    }

    private static boolean isGoblinTuned(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null || lore.lines().isEmpty()) {
            return false;
        }
        // Only the first line's own contents are checked; siblings and later lines are not
        // searched.
        Component firstLine = lore.lines().getFirst();
        return firstLine.getContents() instanceof TranslatableContents translatable
                && TUNED_TRANSLATION_KEY.equals(translatable.getKey());
    }
}
