/*
 * Checks that an over-max Miner's Fervor lifts break speeds sitting just under a block's speed
 * ceiling, both end to end and through the pure rules. The first test registers the enchantment
 * under the apothic_enchanting id, puts a level-7 netherite shovel in the player's hand and posts
 * a BreakSpeed event for dirt. The second test checks MinersFervorRules directly: how much block
 * hardness each level may lift, and when expand and canLift act.
 */
package com.velnono.enchantergoblin.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.velnono.enchantergoblin.Fixtures;
import com.velnono.enchantergoblin.TestWorld;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class ApothicMinersFervorCompatTest {
    @Test
    void overMaxFervorLiftsTheCeilingSpeedOnDirt() {
        TestWorld w = new TestWorld();
        // The fervor enchantment is registered at runtime with 5 in its definition, so the level 7
        // set below is past that native maximum.
        var fervor = w.server.registryAccess().<Enchantment>lookupOrThrow(Registries.ENCHANTMENT).register(
                ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("apothic_enchanting", "miners_fervor")),
                new Enchantment(Component.literal("Miner's Fervor"), new Enchantment.EnchantmentDefinition(HolderSet.direct(List.of()), 5),
                        HolderSet.direct(List.of()), DataComponentMap.EMPTY));
        w.player.setItemInHand(InteractionHand.MAIN_HAND, Fixtures.enchanted(new ItemStack(Items.NETHERITE_SHOVEL), fervor, 7));
        // Dirt's hardness is 0.5, so the starting speed 29.9999 × 0.5 ≈ 14.99995 sits just under a
        // ceiling of 30 × 0.5 = 15.
        var event = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(w.player, Blocks.DIRT.defaultBlockState(),
                29.9999f * 0.5f, Optional.of(new BlockPos(0, 60, 0))));
        // The lifted speed is the float just above 15, not a larger jump, so only the ceiling is
        // crossed.
        assertEquals(Math.nextUp(15f), event.getNewSpeed());
    }

    @Test
    void onlyLevelsPastFiveLiftOnlyCeilingSpeedsOnSoftEnoughBlocks() {
        // native max, level -> hardness limit
        int[][] levels = {{5, 6}, {5, 7}, {5, 10}, {5, 5}, {4, 7}, {6, 8}};
        // Only a native max of 5 yields a limit: level 6 allows hardness up to 1.5 and levels 7
        // and 10 up to 3. A level at the max, or a native max of 4 or 6, yields 0.
        float[] limits = {1.5f, 3f, 3f, 0f, 0f, 0f};
        for (int i = 0; i < levels.length; i++) {
            assertEquals(limits[i], MinersFervorRules.hardnessLimit(levels[i][0], levels[i][1]), "case " + i);
        }
        // Hardness 1.5 at level 6 is within its limit, so 29.9999 × 1.5, just under 45, is raised
        // to the float just above 45 = 30 × 1.5.
        assertEquals(Math.nextUp(45f), MinersFervorRules.expand(29.9999f * 1.5f, 1.5f, 5, 6, true, true));
        // 44 is not close enough to the 45 ceiling, so expand returns it unchanged.
        assertEquals(44f, MinersFervorRules.expand(44f, 1.5f, 5, 6, true, true));
        // Hardness 2 exceeds level 6's 1.5 limit, so even a speed just under the 60 ceiling cannot
        // be lifted.
        assertFalse(MinersFervorRules.canLift(29.9999f * 2f, 2f, 5, 6, true, true));
    }
}
