/*
 * Recognises durable goblin trader gear and adds fixed attribute bonuses, a tuned lore line and
 * epic rarity to it. Every bonus modifier is named under PREFIX and given a UUID derived from that
 * name, so owned() can recognise its own entries and add() never inserts one twice. When a stack's
 * stored modifier list holds only tuned entries, the item's default modifiers are absent.
 * effectiveAttributes merges them back in, repairComponent writes that merge, and
 * restoreLegacyAttributes supplies them per slot during the attribute event. modernTuned applies a
 * bonus set chosen by kind, and for kinds other than "moon" it also raises durability tenfold and
 * appends lore.
 */
package com.velnono.enchantergoblin.compat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

public final class LegacyGoblinTuning {
    private static final String PREFIX = "enchantergoblin.goblin_tuned.";

    private LegacyGoblinTuning() {}

    /** Name-based UUID, so the same modifier name always maps to the same id. */
    private static UUID id(String name) {
        // nameUUIDFromBytes yields an MD5-based type 3 UUID, so the mapping is stable across runs
        // and across machines.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean owned(ItemAttributeModifiers.Entry entry) {
        String name = entry.modifier().name();
        // Both checks are needed: a modifier that carries the prefix but an unrelated id is not
        // counted as tuned.
        return name.startsWith(PREFIX) && id(name).equals(entry.modifier().id());
    }

    private static boolean durable(ItemStack stack) {
        int base = stack.getPrototype().getOrDefault(DataComponents.MAX_DAMAGE, 0);
        // The item must have a positive default durability, a current maximum of at least ten
        // times that, and a stack size of exactly one; for example, base 250 requires 2500 or
        // more. The 10L keeps the multiplication in long, so it cannot overflow.
        if (base <= 0 || stack.getMaxDamage() < 10L * base || stack.getCount() != 1) return false;

        Component name = stack.get(DataComponents.ITEM_NAME);
        // A literal or absent name fails; only translatable names under the goblin_ or ancient_
        // keys qualify.
        if (!(name != null
                && name.getContents() instanceof TranslatableContents t
                && (t.getKey().startsWith("custom.goblintraders.goblin_")
                || t.getKey().startsWith("custom.goblintraders.ancient_")))) return false;

        return stack.getOrDefault(DataComponents.LORE, ItemLore.EMPTY)
                .lines()
                .stream()
                .anyMatch(line -> line.getContents() instanceof TranslatableContents tr
                        && tr.getKey().equals("custom.goblintraders.durable"));
    }

    // Durable goblin gear whose modifier list is non-empty and consists only of our own tuned entries
    public static boolean needsNativeRepair(ItemStack stack) {
        var entries = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers();
        // An empty list fails here, so a stack with no stored modifiers is never "repaired";
        // effectiveAttributes covers that case by falling back to the defaults.
        return durable(stack) && !entries.isEmpty() && entries.stream().allMatch(LegacyGoblinTuning::owned);
    }

    public static ItemAttributeModifiers nativeDefaults(ItemStack stack) {
        // These are the item's own defaults for this stack, independent of any stored
        // ATTRIBUTE_MODIFIERS component.
        return stack.getItem().getAttributeModifiers(stack);
    }

    public static ItemAttributeModifiers effectiveAttributes(ItemStack stack) {
        var component = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        if (component.modifiers().isEmpty())
            return new ItemAttributeModifiers(nativeDefaults(stack).modifiers(), component.showInTooltip());
        if (!needsNativeRepair(stack)) return component;
        // Defaults come first; a stored entry is appended only if no entry with the same attribute
        // and modifier id is already present, so tuned bonuses survive and duplicates are dropped.
        var merged = new ArrayList<>(nativeDefaults(stack).modifiers());
        for (var entry : component.modifiers())
            if (merged.stream().noneMatch(n -> n.attribute().equals(entry.attribute())
                    && n.modifier().id().equals(entry.modifier().id())))
                merged.add(entry);
        return new ItemAttributeModifiers(List.copyOf(merged), component.showInTooltip());
    }

    /** Writes the merged native + tuned attribute list onto the stack. */
    public static void repairComponent(ItemStack stack) {
        // When the item has any non-tuned defaults, the written list contains them,
        // needsNativeRepair becomes false, and later calls write nothing.
        if (needsNativeRepair(stack)) stack.set(DataComponents.ATTRIBUTE_MODIFIERS, effectiveAttributes(stack));
    }

    /** Adds missing native default modifiers for the event's slot without writing to the stack. */
    public static void restoreLegacyAttributes(ItemAttributeModifierEvent event) {
        var stack = event.getItemStack();
        if (!needsNativeRepair(stack)) return;
        for (var entry : nativeDefaults(stack).modifiers()) {
            // Only defaults that apply to the slot being queried are restored.
            if (!entry.slot().test(event.getSlotType())) continue;
            // A default is skipped if a modifier with its id is already present for that
            // attribute, so repeated events never stack it.
            if (event.getModifiers().get(entry.attribute()).stream().noneMatch(m -> m.id().equals(entry.modifier().id())))
                event.addModifier(entry.attribute(), entry.modifier());
        }
    }

    /** Adds the tuned bonuses, lore line and rarity to durable goblin gear. */
    public static void enhance(ItemStack stack) {
        if (!durable(stack)) return;

        var raw = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);

        // A stack that is already tuned only gets its missing defaults restored; its bonuses, lore
        // and rarity are left as they are.
        if (raw.modifiers().stream().anyMatch(LegacyGoblinTuning::owned)) {
            repairComponent(stack);
            return;
        }
        // Starting from the effective list keeps the item's defaults when the component is written
        // below.
        ItemAttributeModifiers current = effectiveAttributes(stack);
        var entries = new ArrayList<>(current.modifiers());

        if (stack.getItem() instanceof ArmorItem armor) {
            // Armor bonuses target the armor piece's own slot group rather than the main hand.
            var group = EquipmentSlotGroup.bySlot(armor.getEquipmentSlot());

            add(entries, Attributes.ARMOR, "armor", 2.0, group);
            add(entries, Attributes.KNOCKBACK_RESISTANCE, "knockback_resistance", 0.1, group);

        } else if (stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.AXES)) {
            add(entries, Attributes.BLOCK_BREAK_SPEED, "break_speed", 1.0, EquipmentSlotGroup.MAINHAND);
            add(entries, Attributes.BLOCK_INTERACTION_RANGE, "block_range", 2.0, EquipmentSlotGroup.MAINHAND);
            // Axes receive both tool bonuses plus damage and knockback; pickaxes and shovels
            // receive only the tool bonuses.
            if (stack.is(ItemTags.AXES)) {
                add(entries, Attributes.ATTACK_DAMAGE, "damage", 3.0, EquipmentSlotGroup.MAINHAND);
                add(entries, Attributes.ATTACK_KNOCKBACK, "attack_knockback", 2.0, EquipmentSlotGroup.MAINHAND);
            }

        } else if (stack.is(ItemTags.HOES))
            add(entries, Attributes.BLOCK_INTERACTION_RANGE, "block_range", 2.0, EquipmentSlotGroup.MAINHAND);

        // The list is written only if it changed and contains a tuned entry; a durable item that
        // matches no branch keeps its stored modifiers, but still gets the lore and rarity below.
        if (!entries.equals(raw.modifiers()) && entries.stream().anyMatch(LegacyGoblinTuning::owned))
            stack.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.copyOf(entries), current.showInTooltip()));

        var originalLore = stack.getOrDefault(DataComponents.LORE, ItemLore.EMPTY);
        // The tuned line is inserted at the top only while fewer than 256 lines exist and it is
        // not already present.
        if (originalLore.lines().size() < 256 && originalLore.lines().stream().noneMatch(line -> line.getContents() instanceof TranslatableContents t && t.getKey().equals("custom.goblintraders.tuned"))) {
            var lore = new ArrayList<>(originalLore.lines());
            lore.add(0, Component.translatable("custom.goblintraders.tuned").withStyle(ChatFormatting.GREEN, ChatFormatting.ITALIC));
            stack.set(DataComponents.LORE, new ItemLore(List.copyOf(lore)));
        }

        stack.set(DataComponents.RARITY, Rarity.EPIC);
    }

    /** Applies the bonuses for the given kind ("armor", "tool", "sword", "moon"); fixed modifier ids keep repeated calls idempotent. */
    public static ItemStack modernTuned(ItemStack stack, String kind) {
        // Unlike enhance, this method does not check durable(), so any stack can be tuned.
        ItemAttributeModifiers base = effectiveAttributes(stack);
        var entries = new ArrayList<>(base.modifiers());
        // The kind "armor" adds nothing unless the item really is an ArmorItem.
        if (kind.equals("armor") && stack.getItem() instanceof ArmorItem armor) {
            var group = EquipmentSlotGroup.bySlot(armor.getEquipmentSlot());
            // Netherite pieces get double the armor and knockback resistance bonus, for example
            // 2.0 instead of 1.0 armor.
            boolean netherite = stack.is(Items.NETHERITE_HELMET) || stack.is(Items.NETHERITE_CHESTPLATE) || stack.is(Items.NETHERITE_LEGGINGS) || stack.is(Items.NETHERITE_BOOTS);
            add(entries, Attributes.ARMOR, "armor", netherite ? 2.0 : 1.0, group);
            add(entries, Attributes.KNOCKBACK_RESISTANCE, "knockback_resistance", netherite ? 0.1 : 0.05, group);
        } else if (kind.equals("tool")) {
            add(entries, Attributes.BLOCK_INTERACTION_RANGE, "block_range", 2.0, EquipmentSlotGroup.MAINHAND);
            add(entries, Attributes.BLOCK_BREAK_SPEED, "break_speed", 1.0, EquipmentSlotGroup.MAINHAND);
        } else if (kind.equals("sword")) {
            add(entries, Attributes.ATTACK_DAMAGE, "damage", 2.0, EquipmentSlotGroup.MAINHAND);
            add(entries, Attributes.ENTITY_INTERACTION_RANGE, "entity_range", 1.5, EquipmentSlotGroup.MAINHAND);
            add(entries, Attributes.ATTACK_SPEED, "attack_speed", 10.0, EquipmentSlotGroup.MAINHAND);
        } else if (kind.equals("moon")) {
            // The moon bonuses all sit in the FEET group, so they apply only while worn as boots.
            add(entries, Attributes.GRAVITY, "moon_gravity", -0.0668, EquipmentSlotGroup.FEET);
            add(entries, Attributes.FALL_DAMAGE_MULTIPLIER, "moon_fall_damage", -0.835, EquipmentSlotGroup.FEET);
            add(entries, Attributes.SAFE_FALL_DISTANCE, "moon_safe_fall", 15.0, EquipmentSlotGroup.FEET);
            stack.set(DataComponents.ITEM_NAME, Component.translatable("custom.goblintraders.moon_boots"));
        }
        if (!entries.equals(base.modifiers())) {
            // The tooltip flag is forced to true whenever the list is rewritten.
            stack.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.copyOf(entries), true));
        }
        stack.set(DataComponents.RARITY, Rarity.EPIC);
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        // The moon kind keeps its durability and lore untouched.
        if (!kind.equals("moon")) {
            int baseDurability = stack.getPrototype().getOrDefault(DataComponents.MAX_DAMAGE, 0);
            // The base is read from the prototype, so repeated calls do not compound; for example,
            // 1561 becomes 15610. The long math plus clamping keeps huge bases from overflowing,
            // and the result satisfies the tenfold test in durable().
            if (baseDurability > 0) stack.set(DataComponents.MAX_DAMAGE, (int) Math.min(Integer.MAX_VALUE, 10L * baseDurability));
            var lore = new ArrayList<>(stack.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines());
            // Two lines are appended, so at most 254 existing lines keeps the total within 256;
            // a stack that already has the tuned line keeps its lore, so repeated calls add none.
            if (lore.size() <= 254 && lore.stream().noneMatch(line -> line.getContents() instanceof TranslatableContents t && t.getKey().equals("custom.goblintraders.tuned"))) {
                lore.add(Component.translatable("custom.goblintraders.tuned")
                        .withStyle(ChatFormatting.GREEN, ChatFormatting.ITALIC));
                lore.add(Component.translatable("custom.goblintraders.lore")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                stack.set(DataComponents.LORE, new ItemLore(List.copyOf(lore)));
            }
        }
        return stack;
    }

    private static void add(List<ItemAttributeModifiers.Entry> entries, Holder<Attribute> attribute, String bonus, double amount, EquipmentSlotGroup group) {
        // The name combines the bonus and the slot group, for example PREFIX + "damage.mainhand",
        // so the same bonus in different groups gets distinct ids.
        String name = PREFIX + bonus + "." + group.getSerializedName();
        UUID uuid = id(name);
        // Any entry with this id blocks the insert, whatever its attribute; this is what makes
        // repeated calls idempotent.
        if (entries.stream().anyMatch(e -> e.modifier().id().equals(uuid))) return;

        entries.add(new ItemAttributeModifiers.Entry(attribute, new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.ADD_VALUE), group));
    }
}
