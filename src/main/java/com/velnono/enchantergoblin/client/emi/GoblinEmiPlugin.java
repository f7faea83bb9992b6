/*
 * Adds three EMI recipe categories, for enchanter, regular and vein goblin trades. Each uses a
 * spawn egg as its icon and workstation and is filled with example trades built from the client
 * level's registries. add creates the category and turns each usable entry into a Trade recipe.
 * Trade supplies the inputs and outputs and lays out a fixed-size panel. Over-max enchanted books
 * are also pushed into the index so they can be found.
 */
package com.velnono.enchantergoblin.client.emi;

import com.velnono.enchantergoblin.client.jei.BaseGoblinTradeExamples;
import com.velnono.enchantergoblin.client.jei.EnchanterTradeExamples;
import com.velnono.enchantergoblin.client.jei.GoblinTradeEntry;
import com.velnono.enchantergoblin.core.ModItems;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;

@EmiEntrypoint
public final class GoblinEmiPlugin implements EmiPlugin {
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("enchantergoblin", path);
    }

    @Override
    public void register(EmiRegistry registry) {
        ClientLevel level = Minecraft.getInstance().level;
        // The example builders need registry access from a loaded level, so nothing is registered
        // when there is no world.
        if (level == null) return;
        RegistryAccess access = level.registryAccess();
        add(registry, "enchanter_trades", new ItemStack(ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get()),
                EnchanterTradeExamples.create(access));
        add(registry, "regular_trades",
                new ItemStack(com.mrcrayfish.goblintraders.core.ModItems.GOBLIN_TRADER_SPAWN_EGG.get()),
                BaseGoblinTradeExamples.create(access, false));
        add(registry, "vein_trades",
                new ItemStack(com.mrcrayfish.goblintraders.core.ModItems.VEIN_GOBLIN_TRADER_SPAWN_EGG.get()),
                BaseGoblinTradeExamples.create(access, true));
    }

    /**
     * Recipe ids take the form "/path/index", and index advances only for kept entries. The third
     * kept regular trade therefore becomes enchantergoblin:/regular_trades/2, with no gaps left by
     * skipped entries.
     */
    private static void add(EmiRegistry registry, String path, ItemStack egg, List<GoblinTradeEntry> trades) {
        EmiStack station = EmiStack.of(egg);
        EmiRecipeCategory category = new EmiRecipeCategory(id(path), station);
        registry.addCategory(category);
        registry.addWorkstation(category, station);
        int index = 0;
        for (GoblinTradeEntry trade : trades) {
            // An entry without a first input or a result cannot be shown, so it is dropped.
            if (trade.first().isEmpty() || trade.result().isEmpty()) continue;
            registry.addRecipe(new Trade(category, id("/" + path + "/" + index++), trade));
            // Books above the vanilla maximum level are not in the index otherwise
            if (trade.result().is(Items.ENCHANTED_BOOK)) {
                ItemEnchantments enchants = trade.result().get(DataComponents.STORED_ENCHANTMENTS);
                // Only books that hold at least one level above that enchantment's maximum are
                // added, each as a single-count copy.
                if (enchants != null && enchants.keySet().stream()
                        .anyMatch(e -> enchants.getLevel(e) > e.value().getMaxLevel())) {
                    registry.addEmiStack(EmiStack.of(trade.result().copyWithCount(1)));
                }
            }
        }
    }

    /**
     * An empty second slot yields a single input. The recipe tree is turned off and the recipe is
     * hidden from craftable views.
     */
    private record Trade(EmiRecipeCategory category, Identifier id, GoblinTradeEntry trade) implements EmiRecipe {
        @Override public EmiRecipeCategory getCategory() { return category; }
        @Override public Identifier getId() { return id; }
        @Override public List<EmiIngredient> getInputs() {
            return trade.second().isEmpty()
                    ? List.of(EmiStack.of(trade.first()))
                    : List.of(EmiStack.of(trade.first()), EmiStack.of(trade.second()));
        }
        @Override public List<EmiStack> getOutputs() { return List.of(EmiStack.of(trade.result())); }
        @Override public int getDisplayWidth() { return 154; }
        @Override public int getDisplayHeight() { return 54; }
        @Override public boolean supportsRecipeTree() { return false; }
        @Override public boolean hideCraftable() { return true; }
        /**
         * The layout puts the rarity label on top, the first input at x 8 and the optional second
         * at x 37, then an arrow and the result at x 120. recipeContext links the result to this
         * recipe. A footer marks the trade as an example.
         */
        @Override public void addWidgets(WidgetHolder widgets) {
            widgets.addText(Component.translatable(trade.rarity().translationKey), 5, 2, trade.rarity().color, true);
            widgets.addSlot(EmiStack.of(trade.first()), 8, 17);
            if (!trade.second().isEmpty()) widgets.addSlot(EmiStack.of(trade.second()), 37, 17);
            widgets.addText(Component.literal("->"), 77, 22, 0xFF404040, false);
            widgets.addSlot(EmiStack.of(trade.result()), 120, 17).recipeContext(this);
            widgets.addText(Component.translatable("jei.enchantergoblin.example"), 5, 43, 0xFF505050, false);
        }
    }
}
