/*
 * Joins a world and runs the JEI host, then checks the four trade categories, their spawn-egg
 * catalysts and the previews shown after client ticks. Opening a named goblin's screen adds its
 * offers to the discovered category once. Leaving empties every category and removes the added
 * books again. The client's ticks are what move recipes in and out of the host, so each change is
 * followed by client.tick.
 */
package com.velnono.enchantergoblin.client.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.core.ModItems;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;
import com.velnono.enchantergoblin.trade.TradeRarity;

import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Start;
import standin.viewer.JeiHost;

class GoblinJeiPluginTest {
    @SuppressWarnings("unchecked")
    private static List<GoblinTradeEntry> shown(JeiHost jei, IRecipeType<GoblinTradeEntry> type) {
        // The recipe map holds lists of any entry type, so the cast goes through List<?>; a type
        // with no entry reads as empty.
        return (List<GoblinTradeEntry>) (List<?>) jei.recipes.getOrDefault(type, List.of());
    }

    private static long books(JeiHost jei) {
        // Counts enchanted books in the ingredient list; one is there with no legendary books
        // added, as the count after leaving shows.
        return jei.itemStacks.stream().filter(stack -> stack.is(Items.ENCHANTED_BOOK)).count();
    }

    @Test
    void previewsAndObservedOffersShowWhileInAWorld() throws Exception {
        TestWorld world = new TestWorld();
        Client client = new Client(Start.load().modBus(), world.server);
        JeiHost jei = new JeiHost().run();
        // The enchanter, regular, vein and discovered categories, in that order.
        assertEquals(List.of(GoblinTradeCategory.TYPE, GoblinTradeCategory.GOBLIN, GoblinTradeCategory.VEIN, GoblinTradeCategory.DISCOVERED),
                jei.categories.stream().map(IRecipeCategory::getRecipeType).toList());
        // Three catalysts, one spawn egg per known trader; DISCOVERED has none.
        assertEquals(Map.of(GoblinTradeCategory.TYPE, List.of(ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get()),
                GoblinTradeCategory.GOBLIN, List.of(com.mrcrayfish.goblintraders.core.ModItems.GOBLIN_TRADER_SPAWN_EGG.get()),
                GoblinTradeCategory.VEIN, List.of(com.mrcrayfish.goblintraders.core.ModItems.VEIN_GOBLIN_TRADER_SPAWN_EGG.get())), jei.catalysts);

        // Previews appear only after the client has ticked.
        client.tick(10);
        List<GoblinTradeEntry> enchanter = shown(jei, GoblinTradeCategory.TYPE);
        assertTrue(ItemStack.matches(new ItemStack(Items.END_STONE, 24), enchanter.getFirst().first()));
        // Legendary books are past their enchantment's max and join the ingredient list, once each.
        List<ItemStack> legendary = enchanter.stream().filter(e -> e.rarity() == TradeRarity.LEGENDARY).map(GoblinTradeEntry::result).toList();
        assertFalse(legendary.isEmpty());
        // The one base enchanted book plus one per legendary result.
        assertEquals(1 + legendary.size(), books(jei));
        for (ItemStack book : legendary) {
            assertTrue(jei.itemStacks.stream().anyMatch(stack -> ItemStack.matches(stack, book)));
            var stored = book.get(DataComponents.STORED_ENCHANTMENTS);
            // Each legendary book stores at least one enchantment above its max level.
            assertTrue(stored.keySet().stream().anyMatch(e -> stored.getLevel(e) > e.value().getMaxLevel()));
        }
        // The base previews from jei_trade_previews.json: one per rarity each, with the durability scaled.
        for (IRecipeType<GoblinTradeEntry> type : List.of(GoblinTradeCategory.GOBLIN, GoblinTradeCategory.VEIN)) {
            // Each base goblin shows five previews, one for each of the rarity constants from the
            // second to the sixth, in order.
            assertEquals(List.of(TradeRarity.values()).subList(1, 6), shown(jei, type).stream().map(GoblinTradeEntry::rarity).toList());
        }
        // The regular goblin's last preview has a max damage of 360.
        assertEquals(360, shown(jei, GoblinTradeCategory.GOBLIN).getLast().result().getMaxDamage());

        // A named goblin's screen has a literal title: its offers are discovered ones, added once.
        EnchanterGoblinTrader goblin = ModEntities.ENCHANTER_GOBLIN_TRADER.get().spawn(world.end, new BlockPos(2, 61, 2), EntitySpawnReason.EVENT);
        client.openMerchant(world.player, goblin, Component.literal("Grizzle"));
        client.tick(10);
        // A snapshot, so the size after more ticks can be compared against it.
        List<GoblinTradeEntry> discovered = List.copyOf(shown(jei, GoblinTradeCategory.DISCOVERED));
        for (MerchantOffer offer : goblin.getOffers()) {
            // Each offer must appear as a non-example entry credited to the literal title Grizzle.
            assertTrue(discovered.stream().anyMatch(e -> !e.example() && e.trader().getString().equals("Grizzle")
                    && ItemStack.matches(e.result(), offer.getResult())), offer.getResult().toString());
        }
        client.tick(10);
        // Ten more ticks with the screen still open add no duplicates.
        assertEquals(discovered.size(), shown(jei, GoblinTradeCategory.DISCOVERED).size());

        // Leaving the world hides them all and takes the books back out.
        client.leave();
        client.tick(10);
        // After leaving and ticking, every category is empty.
        assertTrue(jei.recipes.values().stream().allMatch(List::isEmpty));
        assertEquals(1, books(jei));
    }
}
