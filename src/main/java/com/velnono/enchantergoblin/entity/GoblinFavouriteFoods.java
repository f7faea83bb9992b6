/*
 * Turns a configured item name into a usable food stack, and prepares a food copy for a goblin to
 * eat. resolve normalises the config text and looks it up in the item registry. It keeps the
 * result only if it has both FOOD and CONSUMABLE components; otherwise it falls back.
 * prepareForEating returns a copy so the caller's stack is left untouched.
 */
package com.velnono.enchantergoblin.entity;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.consume_effects.ConsumeEffect;
import net.minecraft.world.item.consume_effects.TeleportRandomlyConsumeEffect;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class GoblinFavouriteFoods {

    private GoblinFavouriteFoods() {
    }

    /**
     * Example: " Golden Carrot " is stripped, lower-cased and has its spaces turned to
     * underscores, giving "golden_carrot". Because it has no colon it becomes
     * "minecraft:golden_carrot". An unparseable id, an unknown item or a non-food leads to `new
     * ItemStack(fallback)`. That fallback is not itself checked for food components.
     */
    public static ItemStack resolve(ModConfigSpec.ConfigValue<String> value, Item fallback) {
        String input = value.get().strip().toLowerCase(Locale.ROOT).replaceAll("\\s+", "_");

        Identifier id = Identifier.tryParse(input.indexOf(':') < 0 ? "minecraft:" + input : input);

        if (id != null) {
            Item resolved = BuiltInRegistries.ITEM.getOptional(id).orElse(fallback);

            ItemStack food = new ItemStack(resolved);

            if (!food.isEmpty()
                    && food.get(DataComponents.FOOD) != null
                    && food.get(DataComponents.CONSUMABLE) != null) {
                return food;
            }
        }

        return new ItemStack(fallback);
    }

    /**
     * For chorus fruit, rebuilds the CONSUMABLE component without its random-teleport effect. The
     * consume time, animation, sound, particles and any other effects are kept, so eating it does
     * not teleport the eater.
     */
    public static ItemStack prepareForEating(ItemStack food) {
        ItemStack copy = food.copy();

        if (copy.is(Items.CHORUS_FRUIT)) {
            Consumable consumable = copy.get(DataComponents.CONSUMABLE);

            if (consumable != null) {
                List<ConsumeEffect> effects = consumable.onConsumeEffects().stream()
                        .filter(effect -> !(effect instanceof TeleportRandomlyConsumeEffect))
                        .toList();

                copy.set(DataComponents.CONSUMABLE, new Consumable(consumable.consumeSeconds(), consumable.animation(), consumable.sound(), consumable.hasConsumeParticles(), effects));
            }
        }

        return copy;
    }
}
