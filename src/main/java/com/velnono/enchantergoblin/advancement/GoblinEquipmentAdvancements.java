/*
 * Grants equipment advancements by scanning a player's inventory and four worn armor slots for
 * items that carry a goblintraders goblins_ attribute modifier. A tuned piece of each armor type,
 * whatever its material, counts toward forged. Netherite gear counts only when maxed finds every
 * supported enchantment at its required level with no room left for another. Maxed netherite worn
 * in all four slots gives beyond_perfection, each maxed tool gives its own advancement, and all
 * nine maxed pieces give beyond_all_limits, after which aggregate checks the overall advancement.
 */
package com.velnono.enchantergoblin.advancement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Awards the equipment advancements from a player's inventory and worn armor. */
public final class GoblinEquipmentAdvancements {
    private GoblinEquipmentAdvancements() { }

    /**
     * Indexes 0 to 3 are the armor pieces, in the same order as SLOTS and the rows of ARMOR.
     * Indexes 4 to 8 are the tools, each matched to TOOL_ADV at its index minus 4; for example,
     * the axe at 6 maps to natures_nightmare.
     */
    private static final Item[] MAX_ITEMS = {
            Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS,
            Items.NETHERITE_BOOTS, Items.NETHERITE_SWORD, Items.NETHERITE_PICKAXE,
            Items.NETHERITE_AXE, Items.NETHERITE_SHOVEL, Items.NETHERITE_HOE
    };
    private static final Item[][] ARMOR = {
            {Items.LEATHER_HELMET, Items.CHAINMAIL_HELMET, Items.COPPER_HELMET, Items.IRON_HELMET,
                    Items.GOLDEN_HELMET, Items.DIAMOND_HELMET, Items.NETHERITE_HELMET},
            {Items.LEATHER_CHESTPLATE, Items.CHAINMAIL_CHESTPLATE, Items.COPPER_CHESTPLATE,
                    Items.IRON_CHESTPLATE, Items.GOLDEN_CHESTPLATE, Items.DIAMOND_CHESTPLATE,
                    Items.NETHERITE_CHESTPLATE},
            {Items.LEATHER_LEGGINGS, Items.CHAINMAIL_LEGGINGS, Items.COPPER_LEGGINGS,
                    Items.IRON_LEGGINGS, Items.GOLDEN_LEGGINGS, Items.DIAMOND_LEGGINGS,
                    Items.NETHERITE_LEGGINGS},
            {Items.LEATHER_BOOTS, Items.CHAINMAIL_BOOTS, Items.COPPER_BOOTS, Items.IRON_BOOTS,
                    Items.GOLDEN_BOOTS, Items.DIAMOND_BOOTS, Items.NETHERITE_BOOTS}
    };
    private static final String[] TOOL_ADV = {
            "ultimate_blade", "master_mines", "natures_nightmare", "moving_mountains",
            "reaping_perfection"
    };
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    // Enchantments that must reach two levels above their vanilla maximum.
    private static final Set<ResourceKey<Enchantment>> BOOSTED = Set.of(
            Enchantments.BANE_OF_ARTHROPODS, Enchantments.FIRE_ASPECT, Enchantments.KNOCKBACK,
            Enchantments.SHARPNESS, Enchantments.SMITE, Enchantments.SWEEPING_EDGE,
            Enchantments.BLAST_PROTECTION, Enchantments.DEPTH_STRIDER,
            Enchantments.FEATHER_FALLING, Enchantments.FIRE_PROTECTION, Enchantments.FROST_WALKER,
            Enchantments.PROJECTILE_PROTECTION, Enchantments.PROTECTION,
            Enchantments.RESPIRATION, Enchantments.SOUL_SPEED, Enchantments.SWIFT_SNEAK,
            Enchantments.EFFICIENCY, Enchantments.FORTUNE, Enchantments.LOOTING,
            Enchantments.THORNS, Enchantments.UNBREAKING);

    /**
     * The enchantments that maxed checks: the boosted ones, whose required level is their maximum
     * plus two, and three more whose required level is just their maximum.
     */
    private static final List<ResourceKey<Enchantment>> CHECK =
            new ArrayList<>(BOOSTED);
    static {
        CHECK.addAll(List.of(
                Enchantments.AQUA_AFFINITY, Enchantments.MENDING, Enchantments.SILK_TOUCH));
    }

    private static boolean tuned(final ItemStack stack) {
        final ItemAttributeModifiers attrs = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        // The item counts as tuned if any one of its attribute modifiers has an id in the
        // goblintraders namespace whose path starts with goblins_.
        return attrs != null && attrs.modifiers().stream().anyMatch(entry ->
                entry.modifier().id().getNamespace().equals("goblintraders")
                        && entry.modifier().id().getPath().startsWith("goblins_"));
    }

    /**
     * True when a tuned item carries only mutually compatible enchantments at their required
     * levels and no supported enchantment could still be added without a conflict.
     */
    private static boolean maxed(final ServerPlayer player, final ItemStack stack) {
        if (!tuned(stack)) {
            return false;
        }
        final Registry<Enchantment> lookup = player.level().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT);
        final ItemEnchantments enchantments =
                stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        final List<Holder<Enchantment>> supported = new ArrayList<>();
        final List<Holder<Enchantment>> selected = new ArrayList<>();
        for (final ResourceKey<Enchantment> key : CHECK) {
            final Holder.Reference<Enchantment> holder = lookup.getOrThrow(key);
            if (!holder.value().isSupportedItem(stack)) {
                continue;
            }
            supported.add(holder);
            final int level = enchantments.getLevel(holder);
            if (level <= 0) {
                continue;
            }
            // The required level is the vanilla maximum plus two for boosted entries, so Sharpness
            // with maximum 5 needs 7, while Mending with maximum 1 needs 1; any present level
            // below that fails at once.
            if (level < holder.value().getMaxLevel() + (BOOSTED.contains(key) ? 2 : 0)) {
                return false;
            }
            // Each present enchantment is checked against every earlier present one, so any
            // incompatible pair fails.
            for (final Holder<Enchantment> other : selected) {
                if (!Enchantment.areCompatible(holder, other)) {
                    return false;
                }
            }
            selected.add(holder);
        }
        // A missing enchantment that is compatible with every present one means the item is not maxed.
        for (final Holder<Enchantment> holder : supported) {
            // With no enchantments present, selected is empty and noneMatch is true, so an
            // unenchanted item fails here whenever something is supported.
            if (!selected.contains(holder) && selected.stream()
                    .noneMatch(other -> !Enchantment.areCompatible(holder, other))) {
                return false;
            }
        }
        // Reached only when every supported enchantment is either present or conflicts with one
        // that is; an item that no enchantment in CHECK supports is not maxed.
        return !supported.isEmpty();
    }

    public static void check(final ServerPlayer player) {
        // When these three are done, the inventory scan is skipped and only aggregate runs.
        if (GoblinAdvancements.done(player, "beyond_all_limits")
                && GoblinAdvancements.done(player, "beyond_perfection")
                && GoblinAdvancements.done(player, "forged")) {
            GoblinAdvancements.aggregate(player);
            return;
        }
        // Sized to MAX_ITEMS and to the armor rows.
        final boolean[] found = new boolean[MAX_ITEMS.length];
        final boolean[] armor = new boolean[ARMOR.length];

        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            final ItemStack stack = player.getInventory().getItem(slot);
            if (stack.isEmpty() || !tuned(stack)) {
                continue;
            }
            // A tuned piece of any material in a row marks that armor type; for example, tuned
            // leather boots mark row 3.
            for (int index = 0; index < 4; index++) {
                for (final Item required : ARMOR[index]) {
                    if (stack.is(required)) {
                        armor[index] = true;
                    }
                }
            }
            for (int index = 0; index < MAX_ITEMS.length; index++) {
                // The found check skips the registry work once an item type is already matched.
                if (!found[index] && stack.is(MAX_ITEMS[index]) && maxed(player, stack)) {
                    found[index] = true;
                }
            }
        }
        boolean equipped = true;
        for (int index = 0; index < 4; index++) {
            final ItemStack stack = player.getItemBySlot(SLOTS[index]);
            if (tuned(stack)) {
                for (final Item required : ARMOR[index]) {
                    if (stack.is(required)) {
                        armor[index] = true;
                    }
                }
            }
            // Worn pieces can also set found for the armor indexes, so armor counts toward
            // beyond_all_limits whether worn or carried. equipped stays true only if all four worn
            // pieces are maxed netherite.
            final boolean maxedPiece = stack.is(MAX_ITEMS[index]) && maxed(player, stack);
            found[index] |= maxedPiece;
            equipped &= maxedPiece;
        }
        if (all(armor)) {
            GoblinAdvancements.award(player, "forged");
        }
        if (equipped) {
            GoblinAdvancements.award(player, "beyond_perfection");
        }
        // Starts at 4 so only the tools award their own advancements; the armor indexes feed only
        // beyond_all_limits.
        for (int index = 4; index < found.length; index++) {
            if (found[index]) {
                GoblinAdvancements.award(player, TOOL_ADV[index - 4]);
            }
        }
        if (all(found)) {
            GoblinAdvancements.award(player, "beyond_all_limits");
        }
        // Runs on every full check, so goblin_king can be granted once this pass has finished the
        // equipment ids.
        GoblinAdvancements.aggregate(player);
    }

    private static boolean all(final boolean[] values) {
        for (final boolean value : values) {
            if (!value) {
                return false;
            }
        }
        return true;
    }
}
