package com.velnono.enchantergoblin.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.core.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class GoblinFavouriteFoodsTest {
    @Test
    void enchanterEatsFedChorusFruitWithoutTeleporting() {
        TestWorld w = new TestWorld();
        EnchanterGoblinTrader goblin = ModEntities.ENCHANTER_GOBLIN_TRADER.get().spawn(w.end, new BlockPos(0, 61, 0), EntitySpawnReason.EVENT);
        double x = goblin.getX();
        w.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CHORUS_FRUIT, 2));
        goblin.interact(w.player, InteractionHand.MAIN_HAND);
        assertTrue(goblin.isUsingItem());
        for (int i = 0; i < 40; i++) w.server.tickServer();
        assertTrue(goblin.getMainHandItem().isEmpty());
        assertEquals(x, goblin.getX());
        // The player's own chorus fruit, eaten as it is, still teleports.
        goblin.setItemInHand(InteractionHand.MAIN_HAND, w.player.getMainHandItem());
        goblin.startUsingItem(InteractionHand.MAIN_HAND);
        for (int i = 0; i < 40; i++) w.server.tickServer();
        assertNotEquals(x, goblin.getX());
    }
}
