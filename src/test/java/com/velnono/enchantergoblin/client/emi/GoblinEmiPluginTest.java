/*
 * Joins a world on the client and then runs the EMI host, checking what the mod's EMI plugin
 * registers. It checks the three trade categories and each one's workstation, the numbered
 * enchanter recipes and their first trade, and the enchanted books added to the index. Leaving the
 * world and running a fresh host shows that nothing is registered without a world.
 */
package com.velnono.enchantergoblin.client.emi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.core.ModItems;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Start;
import standin.viewer.EmiHost;

class GoblinEmiPluginTest {
    @Test
    void categoriesWorkstationsRecipesAndStacks() throws Exception {
        // The client must be in the world before the host runs, since the previews are built from
        // the world's registries.
        Client client = new Client(Start.load().modBus(), new TestWorld().server);
        EmiHost emi = new EmiHost().run();
        assertEquals(List.of("enchantergoblin:enchanter_trades", "enchantergoblin:regular_trades", "enchantergoblin:vein_trades"),
                emi.categories.stream().map(c -> c.id().toString()).toList());
        // Each category's only workstation is the stack that serves as its icon.
        for (EmiRecipeCategory category : emi.categories) assertEquals(List.of(category.icon()), emi.workstations.get(category));
        assertTrue(emi.categories.getFirst().icon().itemStack().is(ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get()));

        // Recipe ids count the category's recipes without gaps; base previews come from jei_trade_previews.json.
        List<EmiRecipe> enchanter = emi.recipes.stream().filter(r -> r.getCategory() == emi.categories.getFirst()).toList();
        // Recipe ids are numbered 0 to n-1 under /enchanter_trades/, in registration order.
        assertEquals(IntStream.range(0, enchanter.size()).mapToObj(i -> "enchantergoblin:/enchanter_trades/" + i).toList(),
                enchanter.stream().map(r -> r.getId().toString()).toList());
        // After the enchanter, the regular and vein categories hold five recipes each.
        assertEquals(List.of(5, 5), emi.recipeCounts().values().stream().skip(1).toList());
        EmiRecipe first = enchanter.getFirst();
        // The first enchanter recipe takes 24 End Stone and gives one emerald.
        assertTrue(ItemStack.matches(new ItemStack(Items.END_STONE, 24), ((EmiStack) first.getInputs().getFirst()).itemStack()));
        assertTrue(ItemStack.matches(new ItemStack(Items.EMERALD), first.getOutputs().getFirst().itemStack()));
        // Books past their max join the index, one of each, as the results of the two-cost book trades.
        List<ItemStack> books = enchanter.stream().map(r -> r.getOutputs().getFirst().itemStack())
                .filter(result -> result.is(Items.ENCHANTED_BOOK)).toList();
        // At least one book is added, but fewer than the book results, since only books past their
        // max are added.
        assertTrue(emi.stacks.size() > 0 && emi.stacks.size() < books.size());
        // Every added stack is one of the enchanter's book results.
        for (EmiStack stack : emi.stacks) assertTrue(books.stream().anyMatch(book -> ItemStack.matches(book, stack.itemStack())));

        // Out of a world there are no registries to build previews from.
        client.leave();
        // A new host run after leaving registers no categories at all.
        assertTrue(new EmiHost().run().categories.isEmpty());
    }
}
