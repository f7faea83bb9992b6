/*
 * Exercises gear that Goblin Traders has tuned: how its attribute modifiers are re-keyed, how its
 * tooltip reads, and what GoblinTunedTransfer carries onto a crafted result. The tuned helper
 * builds such gear directly, with two lore lines, ten times the item's own durability, epic rarity
 * and a 15% multiplicative damage modifier. Both armourBonusesMoveToPerSlotIds and transferRules
 * run that data through the mod's code: one through an ItemAttributeModifierEvent posted on the
 * NeoForge bus, the other through GoblinTunedTransfer's upgrade and customStationUpgrade calls.
 * The compact-tooltip switch is a static config value, so the tooltip test sets it back in a
 * finally block.
 */
package com.velnono.enchantergoblin.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.config.EnchanterConfig;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

import org.junit.jupiter.api.Test;

/** Goblin-tuned gear and the public same-item transfer. */
class GoblinTunedGearTest {
    /**
     * A fresh world per test instance gives the player and enchantment registry the tooltip and
     * transfer tests need.
     */
    private final TestWorld world = new TestWorld();

    /**
     * Builds one modifier entry; the id string is parsed in namespace:path form.
     */
    private static ItemAttributeModifiers.Entry entry(Holder<Attribute> attribute, String id, double amount,
                                                      AttributeModifier.Operation operation, EquipmentSlotGroup slot) {
        return new ItemAttributeModifiers.Entry(attribute, new AttributeModifier(Identifier.parse(id), amount, operation), slot);
    }

    /** Gear as Goblin Traders tunes it: tuned and durability lore, ten times the durability, a tuned modifier. */
    private static ItemStack tuned(Item item) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.LORE, new ItemLore(List.of(Component.translatable("custom.goblintraders.tuned"),
                Component.translatable("custom.goblintraders.durability_buff"))));
        // getMaxDamage is read before the override, so the stored value is the item's native
        // durability times ten.
        stack.set(DataComponents.MAX_DAMAGE, stack.getMaxDamage() * 10);
        stack.set(DataComponents.RARITY, Rarity.EPIC);
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(entry(Attributes.ATTACK_DAMAGE,
                "goblintraders:goblins_damage", 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE, EquipmentSlotGroup.MAINHAND))));
        return stack;
    }

    @Test
    void armourBonusesMoveToPerSlotIds() {
        // This goblintraders bonus sits in the main-hand slot group, outside the armour slots, so
        // it keeps its id.
        ItemAttributeModifiers.Entry knockback = entry(Attributes.KNOCKBACK_RESISTANCE, "goblintraders:goblins_knockback_resistance",
                0.1, AttributeModifier.Operation.ADD_VALUE, EquipmentSlotGroup.MAINHAND);
        ItemAttributeModifiers.Entry vanilla = entry(Attributes.ARMOR, "minecraft:armor.chestplate", 6, AttributeModifier.Operation.ADD_VALUE, EquipmentSlotGroup.CHEST);
        ItemStack chestplate = new ItemStack(Items.IRON_CHESTPLATE);
        chestplate.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(
                entry(Attributes.ARMOR, "goblintraders:goblins_armour", 2, AttributeModifier.Operation.ADD_VALUE, EquipmentSlotGroup.CHEST), knockback, vanilla)));
        // The chest armour bonus gets its slot's id; a bonus outside the armour slots keeps its own.
        assertEquals(List.of(knockback, vanilla, entry(Attributes.ARMOR, "enchantergoblin:goblin_tuned/armor/chest", 2,
                        AttributeModifier.Operation.ADD_VALUE, EquipmentSlotGroup.CHEST)),
                NeoForge.EVENT_BUS.post(new ItemAttributeModifierEvent(chestplate)).getModifiers());
    }

    @Test
    void tooltipShowsBonusesOrStaysCompact() {
        ItemStack sword = tuned(Items.DIAMOND_SWORD);
        // Tooltip lines are flattened to plain strings; the attribute name appears as its
        // untranslated key.
        List<String> lines = sword.getTooltipLines(Item.TooltipContext.EMPTY, world.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        assertEquals(List.of("", "Goblin Tuned:", "+15% attribute.name.attack_damage", "10x Durability"), lines.subList(3, 7));
        EnchanterConfig.COMPACT_GOBLIN_TUNED_TOOLTIP.set(true);
        try {
            // In compact mode the whole tooltip shrinks to two lines, so the tuned section is gone
            // entirely.
            assertEquals(2, sword.getTooltipLines(Item.TooltipContext.EMPTY, world.player, TooltipFlag.NORMAL).size());
        } finally {
            EnchanterConfig.COMPACT_GOBLIN_TUNED_TOOLTIP.set(false);
        }
    }

    @Test
    void transferRules() {
        ItemStack source = tuned(Items.DIAMOND_SWORD);
        Holder<Enchantment> sharpness = world.enchantment(Enchantments.SHARPNESS);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(sharpness, 6);
        source.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        ItemStack upgraded = GoblinTunedTransfer.upgrade(source, new ItemStack(Items.NETHERITE_SWORD));
        // 20310 is the netherite sword's native 2031 times ten: the multiplier is applied to the
        // result item's own durability, not copied from the diamond sword's number.
        assertEquals(20310, upgraded.getMaxDamage());
        assertEquals(Rarity.EPIC, upgraded.get(DataComponents.RARITY));
        assertEquals(source.get(DataComponents.LORE), upgraded.get(DataComponents.LORE));
        assertEquals(source.get(DataComponents.ATTRIBUTE_MODIFIERS), upgraded.get(DataComponents.ATTRIBUTE_MODIFIERS));
        // Sharpness 6, above the vanilla maximum of 5, is carried over unchanged.
        assertEquals(6, upgraded.get(DataComponents.ENCHANTMENTS).getLevel(sharpness));

        // Same item: only the custom-station call transfers.
        ItemStack plain = new ItemStack(Items.DIAMOND_SWORD);
        // With the same item on both sides, plain upgrade hands back the very same result object
        // untouched.
        assertSame(plain, GoblinTunedTransfer.upgrade(source, plain));
        // The custom-station call does transfer, giving 15610, the diamond sword's 1561 times ten.
        assertEquals(15610, GoblinTunedTransfer.customStationUpgrade(source, plain).getMaxDamage());
        // Another family passes the result through, or yields nothing when it is tuned itself.
        ItemStack pickaxe = new ItemStack(Items.NETHERITE_PICKAXE);
        assertSame(pickaxe, GoblinTunedTransfer.upgrade(source, pickaxe));
        // A result that is itself tuned, from another family, yields an empty stack rather than
        // passing through.
        assertTrue(GoblinTunedTransfer.upgrade(source, tuned(Items.NETHERITE_PICKAXE)).isEmpty());
        // An untuned source leaves the result untouched.
        assertSame(plain, GoblinTunedTransfer.upgrade(new ItemStack(Items.NETHERITE_SWORD), plain));
        // An enchantment the result cannot take alongside its own cancels the craft.
        ItemStack smite = new ItemStack(Items.NETHERITE_SWORD);
        enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(world.enchantment(Enchantments.SMITE), 5);
        smite.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        // Smite on the result conflicts with the source's Sharpness, so the upgrade yields an
        // empty stack.
        assertTrue(GoblinTunedTransfer.upgrade(source, smite).isEmpty());
    }
}
