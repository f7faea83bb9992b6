/*
 * Checks which enchantments become enchanter trade books and which levels above their maximum
 * those books may carry. The first test reads EnchantmentTradePool.discover from a world with two
 * modded enchantments, then reads it again after each config change. The second test calls the
 * TradeBookPolicy helpers directly with raw flags, strings and level functions. Fixtures.config
 * changes shared settings, so the after-each hook restores the defaults.
 */
package com.velnono.enchantergoblin.enchantment;

import static com.velnono.enchantergoblin.enchantment.TradeBookPolicy.blacklisted;
import static com.velnono.enchantergoblin.enchantment.TradeBookPolicy.eligible;
import static com.velnono.enchantergoblin.enchantment.TradeBookPolicy.legendaryLevels;
import static com.velnono.enchantergoblin.enchantment.TradeBookPolicy.override;
import static com.velnono.enchantergoblin.enchantment.TradeBookPolicy.scalingMask;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.Fixtures;
import com.velnono.enchantergoblin.TestWorld;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.item.enchantment.LevelBasedValue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EnchantmentTradePoolTest {
    @AfterEach
    void defaults() {
        Fixtures.config("");
    }

    /**
     * Keys each discovered book by its id string. Collectors.toMap throws on a repeated key, so a
     * book discovered twice fails the test.
     */
    private static Map<String, List<Integer>> discovered(TestWorld world) {
        return EnchantmentTradePool.discover(world.server.registryAccess()).stream()
                .collect(Collectors.toMap(book -> book.id().toString(), EnchantmentTradePool.Book::legendaryLevels));
    }

    /** A modded book gets legendary levels only where its effect formula keeps changing. */
    @Test
    void discoveryReadsModdedScalingAndSettings() {
        TestWorld world = new TestWorld();
        // perLevel(1, 1) keeps rising past the native maximum of 3, so surge gets levels 4 and 5.
        // perLevel(2, 0) gives 2 at every level, so steady gets none.
        Fixtures.enchantment(world, "surge", 3, LevelBasedValue.perLevel(1.0F, 1.0F));
        Fixtures.enchantment(world, "steady", 3, LevelBasedValue.perLevel(2.0F, 0.0F));
        Map<String, List<Integer>> books = discovered(world);
        assertEquals(List.of(4, 5), books.get("testmod:surge"));
        assertEquals(List.of(), books.get("testmod:steady"));
        // Protection's maximum of 4 gives 5 and 6, and the curse is not offered at all.
        assertEquals(List.of(5, 6), books.get("minecraft:protection"));
        assertFalse(books.containsKey("minecraft:binding_curse"));

        // The override gives flat-scaling steady one level above its maximum, and the blacklist
        // removes protection from the pool.
        Fixtures.config("[trades]\nenchantmentBlacklist = \"minecraft:protection\"\nlegendaryLevelOverrides = \"testmod:steady=1\"\n");
        books = discovered(world);
        assertEquals(List.of(4), books.get("testmod:steady"));
        assertFalse(books.containsKey("minecraft:protection"));

        Fixtures.config("[trades]\ndiscoverModdedEnchantments = false\n");
        assertTrue(discovered(world).keySet().stream().allMatch(id -> id.startsWith("minecraft:")));
    }

    @Test
    void bookPolicyRules() {
        // Each message names the case its six flags model. Of these, only the vanilla enchantment
        // with discovery off stays eligible.
        assertFalse(eligible(true, true, true, true, false, false), "curse");
        assertFalse(eligible(false, false, true, true, false, false), "no supported items");
        assertFalse(eligible(false, true, false, false, true, false), "modded, discovery off");
        assertTrue(eligible(false, true, false, true, false, false), "vanilla, discovery off");
        assertFalse(eligible(false, true, true, true, false, true), "blacklisted");

        // Spaces around entries and the trailing empty entry are ignored. Ids match whole, and
        // "examplemod:*" covers every path in that namespace but not a longer namespace.
        String blacklist = "minecraft:sharpness, examplemod:* ,";
        assertTrue(blacklisted("minecraft:sharpness", blacklist));
        assertTrue(blacklisted("examplemod:zap", blacklist));
        assertFalse(blacklisted("minecraft:sharp", blacklist));
        assertFalse(blacklisted("examplemodx:zap", blacklist));

        // The last valid entry for the id wins.
        assertEquals(2, override("a:b", "a:b=1, a:b=x, a:b=2"));
        // The 3 is not accepted as an override here, so the earlier 1 stands; the c:d entry
        // belongs to another id.
        assertEquals(1, override("a:b", "a:b=1, a:b=3, c:d=2"));
        assertEquals(0, override("a:b", " a:b = 0 "));
        // Neither a:bc nor the bare a:b without a value counts as an entry for a:b.
        assertEquals(-1, override("a:b", "a:bc=1, a:b=-1, a:b"));

        // With both scaling bits off, a true second flag still gives the two levels above the
        // maximum. An override sets how many levels follow, even for a maximum of 1. A lone second
        // bit over a maximum of 3 picks only 5.
        assertEquals(List.of(6, 7), legendaryLevels(5, true, -1, false, false));
        assertEquals(List.of(), legendaryLevels(1, true, -1, true, true));
        assertEquals(List.of(4), legendaryLevels(3, true, 1, false, false));
        assertEquals(List.of(5), legendaryLevels(3, false, -1, false, true));
        assertEquals(List.of(2, 3), legendaryLevels(1, false, 2, false, false));
        // Levels stop at 255: a maximum of 254 gets only 255, and 255 gets nothing even with an
        // override of 2.
        assertEquals(List.of(255), legendaryLevels(254, true, -1, false, false));
        assertEquals(List.of(), legendaryLevels(255, true, 2, true, true));

        // Bit 1 is set when the value at maximum + 1 differs from the value at the maximum. Bit 2
        // is set when maximum + 2 differs from maximum + 1. Example: level < 5 ? 1 : 2 gives 1, 1,
        // 2 for levels 3, 4, 5, so the mask is 2.
        assertEquals(3, scalingMask(3, level -> level));
        assertEquals(0, scalingMask(3, level -> 2));
        assertEquals(1, scalingMask(3, level -> Math.min(level, 4)));
        assertEquals(2, scalingMask(3, level -> level < 5 ? 1 : 2));
        // NaN values count as no change.
        assertEquals(0, scalingMask(3, level -> Double.NaN));
        assertEquals(1, scalingMask(254, level -> level));
    }
}
