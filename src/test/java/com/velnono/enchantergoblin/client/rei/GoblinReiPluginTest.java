/*
 * Joins a world and runs the REI host, then checks its categories, quick crafting flags,
 * workstations, preview displays and entries. The three known trader categories come before the
 * discovered one. Previews are registered while the level is present. Offers seen in a named
 * goblin's screen are served as discovered displays after client ticks.
 */
package com.velnono.enchantergoblin.client.rei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.core.ModItems;
import com.velnono.enchantergoblin.trade.TradeRarity;

import java.util.List;

import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Start;
import standin.viewer.ReiHost;

class GoblinReiPluginTest {
    private static CategoryIdentifier<GoblinReiDisplay> id(String path) {
        // Category ids are enchantergoblin:<path>.
        return CategoryIdentifier.of("enchantergoblin", path);
    }

    private static ItemStack item(EntryStack<?> entry) {
        // The entries checked here hold item stacks, so the value is cast straight to ItemStack.
        return (ItemStack) entry.value();
    }

    @Test
    void categoriesWorkstationsDisplaysAndEntries() throws Exception {
        TestWorld world = new TestWorld();
        Client client = new Client(Start.load().modBus(), world.server);
        ReiHost rei = new ReiHost().run();
        CategoryIdentifier<GoblinReiDisplay> enchanter = id("enchanter_trades"), discovered = id("discovered_goblin_trades");
        List<CategoryIdentifier<GoblinReiDisplay>> known = List.of(enchanter, id("regular_goblin_trades"), id("vein_goblin_trades"));
        // Enchanter, regular, vein, then discovered, in that order.
        assertEquals(List.of(known.get(0), known.get(1), known.get(2), discovered),
                rei.categories.stream().map(DisplayCategory::getCategoryIdentifier).toList());
        // None of the four categories offers quick crafting.
        assertEquals(List.of(false, false, false, false), List.copyOf(rei.quickCrafting.values()));
        // Each known trader's egg is its workstation; discovered trades have none.
        assertEquals(known, List.copyOf(rei.workstations.keySet()));
        // The enchanter's first workstation is its spawn egg.
        assertTrue(item(rei.workstations.get(enchanter).getFirst()).is(ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get()));

        // Displays were registered with the level there: previews of the enchanter and the two base goblins.
        List<Display> enchanterDisplays = rei.displays(enchanter);
        Display first = enchanterDisplays.getFirst();
        // The first enchanter display takes 24 End Stone and gives one emerald.
        assertTrue(ItemStack.matches(new ItemStack(Items.END_STONE, 24), item(first.getInputEntries().getFirst().stacks().getFirst())));
        assertTrue(ItemStack.matches(new ItemStack(Items.EMERALD), item(first.getOutputEntries().getFirst().stacks().getFirst())));
        // Regular and vein goblins have five preview displays each.
        assertEquals(5, rei.displays(known.get(1)).size());
        assertEquals(5, rei.displays(known.get(2)).size());
        // Legendary books (past their max) join the entry list once each.
        long legendary = enchanterDisplays.stream().filter(d -> ((GoblinReiDisplay) d).trade.rarity() == TradeRarity.LEGENDARY).count();
        assertTrue(legendary > 0);
        // One base enchanted book plus one per legendary display.
        assertEquals(1 + legendary, rei.entries.stream().filter(e -> item(e).is(Items.ENCHANTED_BOOK)).count());

        // Offers seen in a named goblin's screen are served as discovered displays.
        assertTrue(rei.displays(discovered).isEmpty());
        // The goblin is spawned and its screen opened in one step, under the literal title
        // Grizzle.
        client.openMerchant(world.player, ModEntities.ENCHANTER_GOBLIN_TRADER.get().spawn(world.end, new BlockPos(2, 61, 2),
                EntitySpawnReason.EVENT), Component.literal("Grizzle"));
        // Discovered displays appear only after client ticks.
        client.tick(10);
        assertFalse(rei.displays(discovered).isEmpty());
        // Every discovered display is credited to the title the screen was opened with.
        assertTrue(rei.displays(discovered).stream().allMatch(d -> ((GoblinReiDisplay) d).trade.trader().getString().equals("Grizzle")));
        // Leaves the world at the end so the client does not stay joined.
        client.leave();
    }
}
