/*
 * JEI plugin that registers four goblin trade categories and fills them from a client tick
 * listener once JEI's runtime is available. Every tenth tick it compares the current connection
 * with the last one seen. On a change it hides everything it added and removes its extra book
 * ingredients, so the next world starts fresh. On the first tick with a level, it adds the static
 * example trades for the enchanter, goblin and vein categories. While a merchant screen backed by
 * TradeRarityMenu is open, offers with a known rarity that are not yet listed are added under the
 * category chosen by the screen title. `registered` and `addedBooks` record every addition so
 * clearWorld can undo it.
 */
package com.velnono.enchantergoblin.client.jei;

import com.velnono.enchantergoblin.core.ModItems;
import com.velnono.enchantergoblin.trade.TradeRarity;
import com.velnono.enchantergoblin.trade.TradeRarityMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

@JeiPlugin
public final class GoblinJeiPlugin implements IModPlugin {
    /**
     * Cap on observed offers added per world session. It is reset whenever clearWorld runs or the
     * runtime changes.
     */
    private static final int MAX_OBSERVED = 512;

    /**
     * Null while JEI's runtime is unavailable, and clientTick returns at once in that state.
     */
    private IJeiRuntime runtime;
    /**
     * Connection seen on the previous checked tick. It is compared by identity to detect joining,
     * leaving or switching servers.
     */
    private ClientPacketListener connection;
    /**
     * True once the static examples have been added for the current connection.
     */
    private boolean initialized;
    /**
     * Every recipe added, per category, kept so clearWorld can hide them and so clientTick can
     * skip offers that are already listed.
     */
    private final Map<IRecipeType<GoblinTradeEntry>, List<GoblinTradeEntry>> registered = new LinkedHashMap<>();
    /**
     * Enchanted-book stacks added to JEI's ingredient list, so they can be removed again.
     */
    private final List<ItemStack> addedBooks = new ArrayList<>();
    /**
     * Running count of observed offers added, checked against MAX_OBSERVED.
     */
    private int observed;
    /**
     * Counts ticks while a runtime exists, so that only every tenth one does work.
     */
    private int ticks;
    /**
     * Keeps the tick listener from being registered twice when JEI supplies a new runtime again.
     */
    private boolean listening;

    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath("enchantergoblin", "goblin_trades");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
                new GoblinTradeCategory(gui, GoblinTradeCategory.TYPE, ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get(),
                        "jei.enchantergoblin.trades"),
                new GoblinTradeCategory(gui, GoblinTradeCategory.GOBLIN,
                        com.mrcrayfish.goblintraders.core.ModItems.GOBLIN_TRADER_SPAWN_EGG.get(),
                        "jei.enchantergoblin.regular_trades"),
                new GoblinTradeCategory(gui, GoblinTradeCategory.VEIN,
                        com.mrcrayfish.goblintraders.core.ModItems.VEIN_GOBLIN_TRADER_SPAWN_EGG.get(),
                        "jei.enchantergoblin.vein_trades"),
                new GoblinTradeCategory(gui, GoblinTradeCategory.DISCOVERED,
                        ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get(),
                        "jei.enchantergoblin.discovered_trades"));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addCraftingStation(GoblinTradeCategory.TYPE, ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get());
        registration.addCraftingStation(GoblinTradeCategory.GOBLIN,
                com.mrcrayfish.goblintraders.core.ModItems.GOBLIN_TRADER_SPAWN_EGG.get());
        registration.addCraftingStation(GoblinTradeCategory.VEIN,
                com.mrcrayfish.goblintraders.core.ModItems.VEIN_GOBLIN_TRADER_SPAWN_EGG.get());
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // After this reset, the next checked tick sees a different connection and runs clearWorld
        // on empty records, then adds the static trades to the new runtime.
        this.runtime = runtime;
        connection = null;
        initialized = false;
        registered.clear();
        addedBooks.clear();
        observed = 0;
        ticks = 0;
        if (!listening) {
            // The listener is never removed. Between runtimes it simply returns early because
            // runtime is null.
            NeoForge.EVENT_BUS.addListener(this::clientTick);
            listening = true;
        }
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
        connection = null;
        initialized = false;
        registered.clear();
        addedBooks.clear();
        observed = 0;
    }

    /**
     * An empty list is skipped. Otherwise the trades go to JEI and into `registered` together,
     * which keeps clearWorld and the duplicate checks in step with what JEI shows.
     */
    private void add(IRecipeType<GoblinTradeEntry> category, List<GoblinTradeEntry> trades) {
        if (trades.isEmpty()) {
            return;
        }
        runtime.getRecipeManager().addRecipes(category, trades);
        registered.computeIfAbsent(category, ignored -> new ArrayList<>()).addAll(trades);
    }

    /**
     * Recipes are hidden through the recipe manager, while books are removed as ingredients.
     * Resetting initialized makes the next tick add the static trades again.
     */
    private void clearWorld() {
        for (var entry : registered.entrySet()) {
            runtime.getRecipeManager().hideRecipes(entry.getKey(), entry.getValue());
        }
        if (!addedBooks.isEmpty()) {
            runtime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, addedBooks);
        }
        registered.clear();
        addedBooks.clear();
        observed = 0;
        initialized = false;
    }

    // Adds enchanted books above the vanilla max level to the ingredient list so JEI can show them.
    private void addLegendaryBooks(List<GoblinTradeEntry> trades) {
        // This gathers the UIDs of enchanted books JEI already lists, so books already present, or
        // repeated within this batch, are not added twice.
        IIngredientManager ingredients = runtime.getIngredientManager();
        IIngredientHelper<ItemStack> helper = ingredients.getIngredientHelper(VanillaTypes.ITEM_STACK);
        HashSet<Object> existing = new HashSet<>();
        for (ItemStack stack : ingredients.getAllItemStacks()) {
            if (stack.is(Items.ENCHANTED_BOOK)) {
                existing.add(helper.getUid(stack, UidContext.Ingredient));
            }
        }
        List<ItemStack> additions = new ArrayList<>();
        for (GoblinTradeEntry trade : trades) {
            ItemStack result = trade.result();
            if (!result.is(Items.ENCHANTED_BOOK)) {
                continue;
            }
            ItemEnchantments enchantments = result.get(DataComponents.STORED_ENCHANTMENTS);
            // Only books storing at least one enchantment above its maximum level pass. For
            // example, level 6 of an enchantment whose max is 5 passes, but level 5 does not.
            // Books with no stored-enchantments component are skipped.
            if (enchantments == null || enchantments.keySet().stream().noneMatch(holder -> enchantments.getLevel(holder) > holder.value().getMaxLevel())) {
                continue;
            }
            // A count-1 copy is used so the UID and the added ingredient do not depend on the
            // trade's stack size.
            ItemStack candidate = result.copyWithCount(1);
            Object uid = helper.getUid(candidate, UidContext.Ingredient);
            if (existing.add(uid)) {
                additions.add(candidate);
            }
        }
        if (!additions.isEmpty()) {
            ingredients.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, additions);
            addedBooks.addAll(additions);
        }
    }

    /**
     * Chooses the category from the screen title's translation key. Literal titles and
     * unrecognised keys fall back to DISCOVERED.
     */
    private static IRecipeType<GoblinTradeEntry> category(Component title) {
        if (title.getContents() instanceof TranslatableContents translatable) {
            return switch (translatable.getKey()) {
                case "entity.goblintraders.goblin_trader" -> GoblinTradeCategory.GOBLIN;
                case "entity.goblintraders.vein_goblin_trader" -> GoblinTradeCategory.VEIN;
                case "entity.enchantergoblin.enchanter_goblin_trader" -> GoblinTradeCategory.TYPE;
                default -> GoblinTradeCategory.DISCOVERED;
            };
        }
        return GoblinTradeCategory.DISCOVERED;
    }

    private void clientTick(ClientTickEvent.Post event) {
        // The counter is incremented before the modulo, so work happens on ticks 10, 20, 30 and so
        // on.
        if (runtime == null || ++ticks % 10 != 0) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener current = minecraft.getConnection();
        // Leaving a world changes the connection to null, which also triggers clearWorld.
        if (current != connection) {
            clearWorld();
            connection = current;
        }
        if (current == null || minecraft.level == null) {
            return;
        }
        if (!initialized) {
            // The flag is set before adding, so if building the examples throws, they are not
            // retried on every tick.
            initialized = true;
            List<GoblinTradeEntry> staticTrades = EnchanterTradeExamples.create(minecraft.level);
            add(GoblinTradeCategory.TYPE, staticTrades);
            add(GoblinTradeCategory.GOBLIN, BaseGoblinTradeExamples.create(minecraft.level, false));
            add(GoblinTradeCategory.VEIN, BaseGoblinTradeExamples.create(minecraft.level, true));
            addLegendaryBooks(staticTrades);
        }
        // Nothing more happens once the cap is reached, or unless the open screen is a merchant
        // screen whose menu is a TradeRarityMenu.
        if (observed >= MAX_OBSERVED || !(minecraft.gui.screen() instanceof MerchantScreen screen)
                || !(screen.getMenu() instanceof TradeRarityMenu menu)) {
            return;
        }
        MerchantOffers offers = screen.getMenu().getOffers();
        IRecipeType<GoblinTradeEntry> category = category(screen.getTitle());
        // Offers that match an already-registered entry in this category, including a static
        // example, are not added again.
        List<GoblinTradeEntry> known = registered.getOrDefault(category, List.of());
        List<GoblinTradeEntry> found = new ArrayList<>();
        // The loop stops once the total would reach the cap. For example, with 510 already
        // observed, at most 2 more are taken.
        for (int i = 0; i < offers.size() && observed + found.size() < MAX_OBSERVED; i++) {
            TradeRarity rarity = menu.enchantergoblin$getTradeRarity(i);
            if (rarity == TradeRarity.UNKNOWN) {
                continue;
            }
            MerchantOffer offer = offers.get(i);
            GoblinTradeEntry entry = new GoblinTradeEntry(screen.getTitle(), rarity,
                    offer.getCostA(), offer.getCostB(), offer.getResult(), false);
            if (!entry.first().isEmpty() && !entry.result().isEmpty()
                    && known.stream().noneMatch(entry::sameOffer)
                    && found.stream().noneMatch(entry::sameOffer)) {
                found.add(entry);
            }
        }
        if (!found.isEmpty()) {
            // Recording the new entries in `registered` makes later ticks on the same screen treat
            // them as known, so they are not added again.
            add(category, found);
            addLegendaryBooks(found);
            observed += found.size();
        }
    }
}
