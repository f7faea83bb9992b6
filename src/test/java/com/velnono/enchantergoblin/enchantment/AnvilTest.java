/*
 * Covers the anvil rules for legendary books and goblin-tuned gear. The tests run real AnvilMenu
 * combinations through the anvil helper and then call the pure rule classes (LegendaryBookRules,
 * AnvilLimitPolicy) with raw numbers. They also call LegendaryBooks and TunedAnvilEligibility on
 * built stacks. Level checks go through EnchantmentHelper.getEnchantmentsForCrafting, so books and
 * gear are read the same way. EXTENDED_TUNED_ANVIL is a static config switch; the one test that
 * turns it off restores it in a finally block.
 */
package com.velnono.enchantergoblin.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.Fixtures;
import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.config.EnchanterConfig;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;

/** The anvil and the book and bypass rules it rests on. */
class AnvilTest {
    private final TestWorld world = new TestWorld();
    private final Holder<Enchantment> sharpness = world.enchantment(Enchantments.SHARPNESS);

    /**
     * Fills the two inputs, asks the menu to compute its result, and returns the output slot; an
     * empty stack means the anvil refused.
     */
    private ItemStack anvil(ItemStack left, ItemStack right) {
        AnvilMenu menu = new AnvilMenu(0, world.player.getInventory());
        menu.getSlot(0).set(left);
        menu.getSlot(1).set(right);
        menu.createResult();
        return menu.getSlot(2).getItem();
    }

    /**
     * Reads stored enchantments on books and applied ones on gear, so one helper serves both.
     */
    private int sharpness(ItemStack stack) {
        return EnchantmentHelper.getEnchantmentsForCrafting(stack).getLevel(sharpness);
    }

    private static ItemStack book(Holder<Enchantment> enchantment, int level) {
        return EnchantmentTradePool.createBook(enchantment, level, true);
    }

    /** A sword carrying a modifier with the given id, as Goblin Traders tunes gear. */
    private static ItemStack tuned(String namespace, String path) {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(Identifier.fromNamespaceAndPath(namespace, path), 2, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND))));
        return sword;
    }

    @Test
    void legendaryBooksCombineAndOverMaxLevelsStay() {
        // Two Sharpness VI books merge into a legendary VII, one past the previous level.
        ItemStack result = anvil(book(sharpness, 6), book(sharpness, 6));
        assertEquals(7, sharpness(result));
        assertTrue(LegendaryBooks.isLegendary(result));
        // Max + 2 goes no further, and unequal levels do not combine.
        assertTrue(anvil(book(sharpness, 7), book(sharpness, 7)).isEmpty());
        assertTrue(anvil(book(sharpness, 6), book(sharpness, 7)).isEmpty());
        // A legendary book keeps its level on gear.
        assertEquals(7, sharpness(anvil(Fixtures.enchanted(new ItemStack(Items.DIAMOND_SWORD), sharpness, 5), book(sharpness, 7))));
        // A book with only the tuned lore line: the anvil caps it at V, AnvilHandler restores VII.
        ItemStack lore = EnchantmentTradePool.createBook(sharpness, 7, false);
        lore.set(DataComponents.LORE, new ItemLore(List.of(Component.translatable("custom.goblintraders.tuned"))));
        assertEquals(7, sharpness(anvil(new ItemStack(Items.DIAMOND_SWORD), lore)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void tunedGearPassesTheCostLimit() {
        // Twenty levels from a sword cost 40, too expensive for plain gear.
        ItemStack right = new ItemStack(Items.DIAMOND_SWORD);
        // 5+3+3+2+2+3+1+1 = 20 levels, which the anvil prices at 40, the point where vanilla
        // reports too expensive.
        Object[][] levels = {{Enchantments.SHARPNESS, 5}, {Enchantments.LOOTING, 3}, {Enchantments.UNBREAKING, 3}, {Enchantments.FIRE_ASPECT, 2},
                {Enchantments.KNOCKBACK, 2}, {Enchantments.SWEEPING_EDGE, 3}, {Enchantments.MENDING, 1}, {Enchantments.VANISHING_CURSE, 1}};
        for (Object[] level : levels) {
            Fixtures.enchanted(right, world.enchantment((ResourceKey<Enchantment>) level[0]), (int) level[1]);
        }
        assertTrue(anvil(new ItemStack(Items.DIAMOND_SWORD), right.copy()).isEmpty());
        // The same sword onto tuned gear goes through and keeps Sharpness V, as the goblins_damage
        // modifier marks it as tuned.
        assertEquals(5, sharpness(anvil(tuned("goblintraders", "goblins_damage"), right.copy())));
        EnchanterConfig.EXTENDED_TUNED_ANVIL.set(false);
        try {
            // With the extended switch off, tuned gear is held to the normal limit again.
            assertTrue(anvil(tuned("goblintraders", "goblins_damage"), right).isEmpty());
        } finally {
            EnchanterConfig.EXTENDED_TUNED_ANVIL.set(true);
        }
    }

    @Test
    void bookRules() {
        // Each row is a flag, the max level, the two input levels and the expected next level,
        // with max+1 and max+2 allowed. Only an equal pair past the max gives a step; a flag of 0,
        // a pair at or beyond max + 2, unequal levels or the 254 row all give 0.
        int[][] next = {{1, 5, 6, 6, 7}, {0, 5, 6, 6, 0}, {1, 5, 7, 7, 0}, {1, 5, 6, 7, 0}, {1, 5, 5, 5, 0}, {1, 0, 1, 1, 0}, {1, 254, 255, 255, 0}};
        for (int[] n : next) {
            assertEquals(n[4], LegendaryBookRules.nextLevel(n[0] == 1, n[1], n[2], n[3], List.of(n[1] + 1, n[1] + 2)));
        }
        // When the allowed list holds only 6, the step to 7 is refused.
        assertEquals(0, LegendaryBookRules.nextLevel(true, 5, 6, 6, List.of(6)));
        // In each of these three cases the cap equals the largest of the three arguments.
        assertEquals(7, LegendaryBookRules.existingCap(5, 7, 3));
        assertEquals(6, LegendaryBookRules.existingCap(5, 3, 6));
        assertEquals(5, LegendaryBookRules.existingCap(5, 0, 0));
        // The source level is kept only for equal levels above the max: 7 and 7 passes, 5 and 5
        // sits at the max, 7 and 6 differ, and 300 is rejected.
        assertTrue(LegendaryBookRules.retainsSourceLevel(5, 7, 7));
        assertFalse(LegendaryBookRules.retainsSourceLevel(5, 5, 5));
        assertFalse(LegendaryBookRules.retainsSourceLevel(5, 7, 6));
        assertFalse(LegendaryBookRules.retainsSourceLevel(5, 300, 300));

        ItemStack marked = book(sharpness, 6);
        LegendaryBooks.mark(marked);
        // After mark the book carries two lore lines.
        assertEquals(2, marked.get(DataComponents.LORE).lines().size());
        ItemStack lore = marked.copy();
        lore.set(DataComponents.CUSTOM_DATA, null);
        // With custom data removed the lore alone still identifies the book, but cutting the lore
        // to its first line drops the identity.
        assertTrue(LegendaryBooks.hasIdentity(lore));
        lore.set(DataComponents.LORE, new ItemLore(List.of(lore.get(DataComponents.LORE).lines().getFirst())));
        assertFalse(LegendaryBooks.hasIdentity(lore));
        ItemStack markerOnly = marked.copy();
        markerOnly.set(DataComponents.LORE, null);
        // The marker in custom data identifies the book even with its lore gone; a stack of two is
        // never identified.
        assertTrue(LegendaryBooks.hasIdentity(markerOnly));
        assertFalse(LegendaryBooks.hasIdentity(marked.copyWithCount(2)));
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        LegendaryBooks.mark(sword);
        // Marking gear adds no lore.
        assertFalse(sword.has(DataComponents.LORE));
        // single reports the one enchantment and level of a marked book; a plain level-5 book, or
        // one with a second enchantment added, gives null.
        assertEquals(new LegendaryBooks.Single(sharpness, 6), LegendaryBooks.single(marked));
        assertNull(LegendaryBooks.single(book(sharpness, 5)));
        ItemEnchantments.Mutable two = new ItemEnchantments.Mutable(marked.get(DataComponents.STORED_ENCHANTMENTS));
        two.set(world.enchantment(Enchantments.LOOTING), 1);
        marked.set(DataComponents.STORED_ENCHANTMENTS, two.toImmutable());
        assertNull(LegendaryBooks.single(marked));
    }

    @Test
    void bypassRules() {
        // Durability 300 over 250 passes with the fifth flag; equal durability passes only with
        // the fourth flag. A first argument of 2 or a second of 0 refuses in every case.
        assertTrue(AnvilLimitPolicy.genuineEquipment(1, 250, 300, false, true));
        assertFalse(AnvilLimitPolicy.genuineEquipment(1, 250, 250, false, true));
        assertTrue(AnvilLimitPolicy.genuineEquipment(1, 250, 250, true, false));
        assertFalse(AnvilLimitPolicy.genuineEquipment(2, 250, 250, true, false));
        assertFalse(AnvilLimitPolicy.genuineEquipment(1, 0, 250, true, false));
        assertTrue(AnvilLimitPolicy.mayBypass(true, 1, 3, false, true, false, false));
        assertFalse(AnvilLimitPolicy.mayBypass(true, 1, 3, true, true, false, false));
        assertFalse(AnvilLimitPolicy.mayBypass(true, 2, 1, true, true, false, false));
        assertFalse(AnvilLimitPolicy.mayBypass(false, 1, 1, true, true, true, true));
        assertFalse(AnvilLimitPolicy.mayBypass(true, 1, 1, true, false, false, false));
        assertTrue(AnvilLimitPolicy.mayBypass(true, 1, 1, true, false, false, true));

        // Per-slot goblin_tuned ids count as tuned; other paths do not, nor does the
        // goblins_damage path under enchantergoblin.
        assertTrue(TunedAnvilEligibility.genuineEquipment(tuned("enchantergoblin", "goblin_tuned/armor/chest")));
        assertFalse(TunedAnvilEligibility.genuineEquipment(tuned("goblintraders", "other")));
        assertFalse(TunedAnvilEligibility.genuineEquipment(tuned("enchantergoblin", "goblins_damage")));
        ItemStack tunedBook = new ItemStack(Items.ENCHANTED_BOOK);
        tunedBook.set(DataComponents.ATTRIBUTE_MODIFIERS, tuned("goblintraders", "goblins_damage").get(DataComponents.ATTRIBUTE_MODIFIERS));
        // Tuned modifiers on a book do not make it gear.
        assertFalse(TunedAnvilEligibility.genuineEquipment(tunedBook));
        // Tuned lore counts only with durability above the native one.
        ItemStack lore = new ItemStack(Items.DIAMOND_SWORD);
        lore.set(DataComponents.LORE, new ItemLore(List.of(Component.translatable("custom.goblintraders.tuned"))));
        assertFalse(TunedAnvilEligibility.genuineEquipment(lore));
        lore.set(DataComponents.MAX_DAMAGE, 2000);
        // Raising max damage above the sword's native durability makes the same tuned lore count.
        assertTrue(TunedAnvilEligibility.genuineEquipment(lore));

        // A legendary book on plain gear bypasses once the result reaches its level.
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        ItemEnchantments.Mutable result = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        result.set(sharpness, 5);
        // Sharpness V in the result is below the book's VII, so no bypass; once the result reaches
        // VII it bypasses.
        assertFalse(TunedAnvilEligibility.mayBypass(sword, book(sharpness, 7), result));
        result.set(sharpness, 7);
        assertTrue(TunedAnvilEligibility.mayBypass(sword, book(sharpness, 7), result));

        // Public call: whether a screen shows the anvil's actual cost.
        assertTrue(TunedAnvilEligibility.displayActualCost(lore, book(sharpness, 5), sword));
        assertTrue(TunedAnvilEligibility.displayActualCost(sword, book(sharpness, 7), sword));
        assertFalse(TunedAnvilEligibility.displayActualCost(sword, EnchantmentTradePool.createBook(sharpness, 7, false), sword));
        assertFalse(TunedAnvilEligibility.displayActualCost(lore, book(sharpness, 7), ItemStack.EMPTY));
    }
}
