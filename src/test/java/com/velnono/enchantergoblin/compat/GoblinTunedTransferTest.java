/*
 * Checks that tuned data survives two crafting-grid paths: the mod's soul_elytra recipe and an
 * ordinary upgrade recipe. The static block registers the deeperdarker items the soul recipe uses
 * before any test runs; only soul_elytra is given a durability, 500. The elytra test fills a
 * crafting menu from SOUL_GRID, drops a tuned 1000-durability elytra in the centre, and takes the
 * result. The grid test feeds the small Upgrade recipe one or two tuned swords and reads the
 * result slot after each change.
 */
package com.velnono.enchantergoblin.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.TestWorld;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import standin.Start;

class GoblinTunedTransferTest {
    private static final ItemLore TUNED = new ItemLore(List.of(Component.translatable("custom.goblintraders.tuned")));
    /**
     * Row-major 3×3 grid; the null at index 4 is the centre slot that receives the elytra.
     */
    private static final String[] SOUL_GRID = {"sculk_bone", "soul_crystal", "sculk_bone", "soul_dust", null, "soul_dust",
            "sculk_bone", null, "sculk_bone"};

    static {
        // Deeper and Darker's items, once per run.
        for (String name : List.of("sculk_bone", "soul_crystal", "soul_dust", "soul_elytra")) {
            Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("deeperdarker", name),
                    new Item(name.equals("soul_elytra") ? new Item.Properties().durability(500) : new Item.Properties()));
        }
    }

    /** Diamond swords and a netherite ingot make a netherite sword. */
    private record Upgrade() implements CraftingRecipe {
        @Override
        public boolean matches(CraftingInput input, Level level) {
            return input.items().stream().anyMatch(stack -> stack.is(Items.NETHERITE_INGOT));
        }

        @Override
        public ItemStack assemble(CraftingInput input) {
            return new ItemStack(Items.NETHERITE_SWORD);
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            return null;
        }
    }

    private static ItemStack tuned(Item item) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.LORE, TUNED);
        return stack;
    }

    @Test
    void soulElytraCraftedFromATunedElytraTakesItsLoreDurabilityAndRarity() throws Exception {
        // The mod's own recipe is fetched by id from what Start.load collected and used as the
        // menu's only recipe.
        CraftingRecipe recipe = (CraftingRecipe) Start.load().recipes().get(Identifier.fromNamespaceAndPath("enchantergoblin", "soul_elytra"));
        CraftingMenu menu = new CraftingMenu(1, new TestWorld().player.getInventory(), List.of(recipe));
        for (int i = 0; i < 9; i++) {
            // Slots 0 to 8 are the grid here, filled from SOUL_GRID and skipping its null cells.
            if (SOUL_GRID[i] != null) menu.getSlot(i).set(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("deeperdarker", SOUL_GRID[i]))));
        }
        ItemStack elytra = tuned(Items.ELYTRA);
        elytra.set(DataComponents.MAX_DAMAGE, 1000);
        elytra.set(DataComponents.RARITY, Rarity.EPIC);
        menu.getSlot(4).set(elytra);
        // Taking the result is what fires the crafted handling that copies the elytra's data onto
        // the output.
        ItemStack result = menu.takeResult();
        // The recipe alone keeps the Soul Elytra's 500; the crafted event copies the elytra's 1000.
        assertEquals("deeperdarker:soul_elytra", result.getItem().toString());
        assertEquals(TUNED, result.get(DataComponents.LORE));
        // 1000 rather than the registered 500 shows the durability came from the input elytra.
        assertEquals(1000, result.getMaxDamage());
        assertEquals(Rarity.EPIC, result.get(DataComponents.RARITY));
        // The centre elytra is consumed by the craft.
        assertTrue(menu.getSlot(4).getItem().isEmpty());
    }

    @Test
    void gridResultTakesTheOneTunedSwordsDataButNotTwos() {
        CraftingMenu menu = new CraftingMenu(1, new TestWorld().player.getInventory(), List.of(new Upgrade()));
        menu.getSlot(0).set(tuned(Items.DIAMOND_SWORD));
        menu.getSlot(1).set(new ItemStack(Items.NETHERITE_INGOT));
        menu.getSlot(2).set(new ItemStack(Items.DIAMOND_SWORD));
        // Slot 9 is read as the result. With exactly one tuned sword among the inputs, its lore
        // reaches the output.
        assertEquals(TUNED, menu.getSlot(9).getItem().get(DataComponents.LORE));
        menu.getSlot(2).set(tuned(Items.DIAMOND_SWORD));
        // A second tuned sword makes the source ambiguous, so nothing is copied and the result has
        // no lore.
        assertNull(menu.getSlot(9).getItem().get(DataComponents.LORE));
    }
}
