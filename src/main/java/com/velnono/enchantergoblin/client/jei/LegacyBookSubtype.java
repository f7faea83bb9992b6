/*
 * Builds an order-independent text key from a stack's stored enchantments, for example
 * "minecraft:sharpness=5|minecraft:unbreaking=3", so two books compare equal exactly when they
 * hold the same enchantments at the same levels.
 */
package com.velnono.enchantergoblin.client.jei;

import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class LegacyBookSubtype {
    private LegacyBookSubtype() {}

    public static String key(ItemStack stack) {
        var enchantments = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        // A holder with no registry key falls back to its displayed description; sorting removes
        // dependence on the component's iteration order.
        return enchantments.keySet().stream()
            .map(holder -> holder.unwrapKey()
                .map(key -> key.identifier().toString())
                .orElseGet(() -> holder.value().description().getString())
                + "=" + enchantments.getLevel(holder))
            .sorted()
            .collect(Collectors.joining("|"));
    }
}
