/*
 * Decides whether an anvil combination may go past the normal enchantment limits, by turning item
 * stacks into plain counts and flags and passing them to AnvilLimitPolicy. genuineEquipment
 * classifies a single stack as real tuned gear. mayBypass combines that classification with the
 * config switch, the right-hand stack's kind and any legendary book whose over-max level actually
 * landed in the pending result. displayActualCost reuses the same checks to decide when the anvil
 * should show its real cost.
 */
package com.velnono.enchantergoblin.enchantment;

import com.velnono.enchantergoblin.compat.GoblinTunedTransfer;
import com.velnono.enchantergoblin.config.EnchanterConfig;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class TunedAnvilEligibility {

    private TunedAnvilEligibility() {
    }

    /**
     * Empty stacks and enchanted books are never equipment. Any other stack counts as explicitly
     * tuned if any attribute modifier id carries one of two namespace and path-prefix pairs. The
     * final decision is left to AnvilLimitPolicy.
     */
    public static boolean genuineEquipment(ItemStack stack) {
        if (stack.isEmpty() || stack.is(Items.ENCHANTED_BOOK)) return false;

        boolean explicitlyTuned = stack
                .getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                .modifiers().stream()
                .anyMatch(entry -> {
                    Identifier id = entry.modifier().id();

                    // `&&` binds tighter than `||`, so this reads as two separate
                    // namespace-plus-prefix tests. The second prefix matches the ids written by
                    // ArmorAttributeHandler, such as goblin_tuned/armor/chest.
                    return id.getNamespace().equals("goblintraders")
                            && id.getPath().startsWith("goblins_")
                            || id.getNamespace().equals("enchantergoblin")
                            && id.getPath().startsWith("goblin_tuned/");
                });

        // The prototype's MAX_DAMAGE, which defaults to 0 for items with no durability, is passed
        // alongside the stack's current max damage so the policy can compare the item's base
        // durability with what this stack reports.
        return AnvilLimitPolicy.genuineEquipment(
                stack.getCount(),
                stack.getPrototype().getOrDefault(DataComponents.MAX_DAMAGE, 0),
                stack.getMaxDamage(),
                explicitlyTuned,
                GoblinTunedTransfer.isTuned(stack));
    }

    /**
     * Returns false at once when the extended tuned anvil setting is off or either input is empty.
     * Otherwise every case is settled by AnvilLimitPolicy.mayBypass.
     */
    public static boolean mayBypass(
            ItemStack left,
            ItemStack right,
            ItemEnchantments.Mutable result) {

        if (!EnchanterConfig.EXTENDED_TUNED_ANVIL.get() ||
                left.isEmpty() || right.isEmpty()) {

            return false;
        }

        // Becomes true only when a legendary right-hand book holds some enchantment above its max
        // level, and the pending result already carries at least that level.
        boolean acceptedLegendaryBook =
                false;

        if (LegendaryBooks.isLegendary(right)) {
            var bookEnchantments =
                    right.getOrDefault(
                            DataComponents.STORED_ENCHANTMENTS,
                            ItemEnchantments.EMPTY);

            for (var holder : bookEnchantments.keySet()) {
                int bookLevel =
                        bookEnchantments.getLevel(holder);

                int maxLevel =
                        holder.value().getMaxLevel();

                // Example: the book stores level 7 of an enchantment whose max is 5. If the result
                // has 7 or more, the book counts as accepted. If the result has only 5, it does
                // not.
                if (bookLevel > maxLevel &&
                        result.getLevel(holder) >= bookLevel) {

                    acceptedLegendaryBook = true;
                    break;
                }
            }
        }

        // Enchanted books and damageable items are treated as single items on the right, whatever
        // their stack count.
        boolean singleRight = right.is(Items.ENCHANTED_BOOK) ||
                right.getMaxDamage() > 0;

        return AnvilLimitPolicy.mayBypass(
                true,
                left.getCount(),
                right.getCount(),
                singleRight,
                genuineEquipment(left),
                LegendaryBooks.isLegendary(left),
                acceptedLegendaryBook);
    }

    /**
     * Shows the real cost only when there is an output, a right-hand item, and either tuned
     * equipment on the left or a legendary book on either side.
     */
    public static boolean displayActualCost(
            ItemStack left,
            ItemStack right,
            ItemStack output) {

        return !output.isEmpty() &&
                !right.isEmpty() &&
                (genuineEquipment(left) ||
                        LegendaryBooks.isLegendary(left) ||
                        LegendaryBooks.isLegendary(right));
    }
}
