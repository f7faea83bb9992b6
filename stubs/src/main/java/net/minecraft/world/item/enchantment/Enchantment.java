// Stand-in for Minecraft's enchantment: its definition (supported items, max level), the
// enchantments it excludes and its effects.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.effects.EnchantmentValueEffect;

import org.apache.commons.lang3.mutable.MutableFloat;

public record Enchantment(Component description, EnchantmentDefinition definition, HolderSet<Enchantment> exclusiveSet,
                          DataComponentMap effects) {
    public record EnchantmentDefinition(HolderSet<Item> supportedItems, int maxLevel) {
    }

    public int getMaxLevel() {
        return definition.maxLevel();
    }

    public boolean isSupportedItem(ItemStack stack) {
        return definition.supportedItems().contains(stack.getItemHolder());
    }

    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second) && !first.value().exclusiveSet.contains(second) && !second.value().exclusiveSet.contains(first);
    }

    public <T> List<ConditionalEffect<T>> getEffects(DataComponentType<List<ConditionalEffect<T>>> type) {
        return effects.getOrDefault(type, List.of());
    }

    /** Adds this enchantment's protection for the damage source to the running sum. */
    public void modifyDamageProtection(ServerLevel world, int level, ItemStack stack, Entity user, DamageSource source,
                                       MutableFloat protection) {
        for (ConditionalEffect<EnchantmentValueEffect> effect : getEffects(EnchantmentEffectComponents.DAMAGE_PROTECTION)) {
            // Only a damage type tag is tested here, while Minecraft tests a loot condition built
            // from the damage, level and entity, so it can check more than the tag.
            if (effect.requirements().map(source::is).orElse(true)) {
                protection.setValue(effect.effect().process(level, user.getRandom(), protection.floatValue()));
            }
        }
    }
}
