/*
 * Checks that each goblin kind's favourite food comes from its own config entry. Entries that
 * cannot be used fall back to that kind's usual food. A second test checks that chorus fruit fed
 * to the enchanter is eaten without teleporting it, while the same fruit used directly still
 * teleports. The config is reset after each test.
 */
package com.velnono.enchantergoblin.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.Fixtures;
import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.core.ModEntities;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GoblinFavouriteFoodsTest {
    @AfterEach
    void defaults() {
        Fixtures.config("");
    }

    /** The regular, vein and enchanter goblins' favourite foods. */
    private static List<Item> foods(TestWorld world) {
        // Creates one entity of each kind, in the order regular, vein, enchanter, and collects the
        // item of its favourite food.
        return Stream.of(com.mrcrayfish.goblintraders.core.ModEntities.GOBLIN_TRADER.get(),
                        com.mrcrayfish.goblintraders.core.ModEntities.VEIN_GOBLIN_TRADER.get(),
                        ModEntities.ENCHANTER_GOBLIN_TRADER.get())
                .map(type -> ((AbstractGoblinEntity) type.create(world.end, EntitySpawnReason.EVENT)).getFavouriteFood().getItem())
                .toList();
    }

    /** Typed names are normalised and bare paths are vanilla; unknown, unreadable or inedible ids give each goblin's own food. */
    @Test
    void favouriteFoodsComeFromTheConfig() {
        TestWorld world = new TestWorld();
        // " Chorus  Fruit " is read as minecraft:chorus_fruit, and the bare "apple" as
        // minecraft:apple.
        Fixtures.config("[behaviour]\ngoblinFavouriteFood = \" Chorus  Fruit \"\nveinFavouriteFood = \"apple\"\n"
                + "enchanterFavouriteFood = \"minecraft:carrot\"\n");
        assertEquals(List.of(Items.CHORUS_FRUIT, Items.APPLE, Items.CARROT), foods(world));
        // An inedible emerald, an unknown id and an unreadable id give the fallbacks apple, carrot
        // and chorus fruit for the regular, vein and enchanter goblins.
        Fixtures.config("[behaviour]\ngoblinFavouriteFood = \"emerald\"\nveinFavouriteFood = \"nosuch:carrot\"\n"
                + "enchanterFavouriteFood = \"Bad:Id:\"\n");
        assertEquals(List.of(Items.APPLE, Items.CARROT, Items.CHORUS_FRUIT), foods(world));
    }

    @Test
    void enchanterEatsFedChorusFruitWithoutTeleporting() {
        TestWorld w = new TestWorld();
        EnchanterGoblinTrader goblin = ModEntities.ENCHANTER_GOBLIN_TRADER.get().spawn(w.end, new BlockPos(0, 61, 0), EntitySpawnReason.EVENT);
        double x = goblin.getX();
        w.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CHORUS_FRUIT, 2));
        // Feeding starts the goblin eating; 40 ticks are enough to finish, leaving its hand empty
        // and its x position unchanged.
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
