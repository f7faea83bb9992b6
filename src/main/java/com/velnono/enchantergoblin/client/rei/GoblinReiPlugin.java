/*
 * Connects goblin trades to REI. It registers four categories, adds example trades as static
 * displays, adds enchanted books above their maximum level as extra entries, and installs a
 * dynamic generator that serves trades seen in open merchant screens. A listener that runs every
 * tenth client tick clears the state when the connection changes, builds the preview list lazily,
 * and appends rarity-tagged offers from the open merchant screen to observed, up to 512. previews
 * and observed are volatile and are only ever replaced by new unmodifiable lists, so the generator
 * always reads a whole snapshot.
 */
package com.velnono.enchantergoblin.client.rei;

import com.velnono.enchantergoblin.client.jei.BaseGoblinTradeExamples;
import com.velnono.enchantergoblin.client.jei.EnchanterTradeExamples;
import com.velnono.enchantergoblin.client.jei.GoblinTradeEntry;
import com.velnono.enchantergoblin.trade.TradeRarity;
import com.velnono.enchantergoblin.trade.TradeRarityMenu;
import com.mojang.logging.LogUtils;
import com.mrcrayfish.goblintraders.core.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.display.DynamicDisplayGenerator;
import me.shedaniel.rei.api.client.registry.entry.EntryRegistry;
import me.shedaniel.rei.api.client.view.ViewSearchBuilder;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.basic.BasicDisplay;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.util.EntryStacks;
import me.shedaniel.rei.forge.REIPluginClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

@REIPluginClient
public final class GoblinReiPlugin implements REIClientPlugin {
    private static final CategoryIdentifier<GoblinReiDisplay> ENCHANTER = CategoryIdentifier.of("enchantergoblin", "enchanter_trades");
    private static final CategoryIdentifier<GoblinReiDisplay> GOBLIN = CategoryIdentifier.of("enchantergoblin", "regular_goblin_trades");
    private static final CategoryIdentifier<GoblinReiDisplay> VEIN = CategoryIdentifier.of("enchantergoblin", "vein_goblin_trades");
    private static final CategoryIdentifier<GoblinReiDisplay> DISCOVERED = CategoryIdentifier.of("enchantergoblin", "discovered_goblin_trades");
    /**
     * Caps observed: the tick handler stops scanning once the cap is reached and rechecks it
     * before each added offer.
     */
    private static final int MAX_OBSERVED = 512;

    /**
     * Last connection seen by the tick handler; it is compared by identity to detect joining,
     * leaving or switching servers.
     */
    private ClientPacketListener connection;
    /**
     * Only the remainder by 10 matters, and even after int overflow exactly one tick in every ten
     * still gives zero.
     */
    private int ticks;
    private volatile List<GoblinReiDisplay> previews = List.of();
    private volatile List<GoblinReiDisplay> observed = List.of();
    /**
     * Tells the dynamic generator whether the previews were already added as static displays.
     */
    private volatile boolean previewsRegistered;

    /**
     * Each plugin instance adds its own tick listener to the NeoForge event bus.
     */
    public GoblinReiPlugin() {
        NeoForge.EVENT_BUS.addListener(this::clientTick);
    }

    /**
     * GOBLIN and VEIN map to the imported ModItems eggs, while ENCHANTER and DISCOVERED both fall
     * through to the enchanter egg; each call returns a fresh stack.
     */
    private static ItemStack egg(CategoryIdentifier<GoblinReiDisplay> id) {
        if (id.equals(GOBLIN)) return new ItemStack(ModItems.GOBLIN_TRADER_SPAWN_EGG.get());
        if (id.equals(VEIN)) return new ItemStack(ModItems.VEIN_GOBLIN_TRADER_SPAWN_EGG.get());
        return new ItemStack(com.velnono.enchantergoblin.core.ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get());
    }

    /**
     * Quick crafting is off by default, and every category except DISCOVERED gets its egg as a
     * workstation, which getUsageFor mirrors by matching that egg.
     */
    private static void category(CategoryRegistry registry, CategoryIdentifier<GoblinReiDisplay> id, String title) {
        registry.add(new GoblinReiCategory(id, egg(id), title), config -> config.setQuickCraftingEnabledByDefault(false));
        if (!id.equals(DISCOVERED)) {
            registry.addWorkstations(id, EntryStacks.of(egg(id)));
        }
    }

    @Override
    public void registerCategories(CategoryRegistry registry) {
        category(registry, ENCHANTER, "jei.enchantergoblin.trades");
        category(registry, GOBLIN, "jei.enchantergoblin.regular_trades");
        category(registry, VEIN, "jei.enchantergoblin.vein_trades");
        category(registry, DISCOVERED, "jei.enchantergoblin.discovered_trades");
    }

    /**
     * The order is enchanter, regular, then vein examples; results built with false go to GOBLIN
     * and those built with true go to VEIN.
     */
    private static List<GoblinReiDisplay> createPreviews(RegistryAccess access) {
        List<GoblinReiDisplay> list = new ArrayList<>();
        EnchanterTradeExamples.create(access).forEach(t -> list.add(new GoblinReiDisplay(ENCHANTER, t)));
        BaseGoblinTradeExamples.create(access, false).forEach(t -> list.add(new GoblinReiDisplay(GOBLIN, t)));
        BaseGoblinTradeExamples.create(access, true).forEach(t -> list.add(new GoblinReiDisplay(VEIN, t)));
        return List.copyOf(list);
    }

    @Override
    public void registerDisplays(DisplayRegistry registry) {
        // The flag is cleared first, so if there is no level or building the previews throws, the
        // generator serves the tick-built previews instead.
        previewsRegistered = false;
        try {
            ClientLevel level = Minecraft.getInstance().level;
            if (level != null) {
                for (GoblinReiDisplay display : createPreviews(level.registryAccess())) registry.add(display);
                previewsRegistered = true;
            }
        } catch (RuntimeException ex) {
            LogUtils.getLogger().warn("Could not index Goblin Trades REI previews; using dynamic displays", ex);
        }

        registry.registerGlobalDisplayGenerator(new DynamicDisplayGenerator<GoblinReiDisplay>() {
            // Previews are served here only when they could not be registered statically.
            private List<GoblinReiDisplay> available() {
                List<GoblinReiDisplay> result = new ArrayList<>();
                if (!GoblinReiPlugin.this.previewsRegistered) result.addAll(GoblinReiPlugin.this.previews);
                result.addAll(GoblinReiPlugin.this.observed);
                return result;
            }

            @Override
            public Optional<List<GoblinReiDisplay>> getRecipeFor(EntryStack<?> entry) {
                // A display is a recipe for the queried entry when its result matches fuzzily; the
                // returned list may be empty.
                return Optional.of(available().stream().filter(d -> matches(entry, d.trade.result())).toList());
            }

            @Override
            public Optional<List<GoblinReiDisplay>> getUsageFor(EntryStack<?> entry) {
                // A display counts as a usage when either cost matches, or, outside DISCOVERED,
                // when the query is the category's egg, matching the workstations set in category.
                return Optional.of(available().stream()
                        .filter(d -> matches(entry, d.trade.first()) || matches(entry, d.trade.second())
                                || !d.category.equals(DISCOVERED) && matches(entry, egg(d.category)))
                        .toList());
            }

            @Override
            public Optional<List<GoblinReiDisplay>> generate(ViewSearchBuilder builder) {
                // Views that carry recipe or usage queries get nothing from here; other views get
                // the displays whose category was requested.
                if (!builder.getRecipesFor().isEmpty() || !builder.getUsagesFor().isEmpty())
                    return Optional.empty();
                return Optional.of(available().stream()
                        .filter(d -> builder.getCategories().contains(d.category)).toList());
            }
        });
    }

    /**
     * Empty stacks never match, so an absent second cost cannot match any query.
     */
    private static boolean matches(EntryStack<?> query, ItemStack stack) {
        return !stack.isEmpty() && EntryStacks.equalsFuzzy(query, EntryStacks.of(stack));
    }

    @Override
    public void registerEntries(EntryRegistry registry) {
        try {
            ClientLevel level = Minecraft.getInstance().level;
            // Without a level it falls back to BasicDisplay's registry access, and it does nothing
            // when neither is available.
            RegistryAccess access = level != null ? level.registryAccess() : BasicDisplay.registryAccess();
            if (access == null) return;
            // Holds the exact hashes of the entries already registered, so a book that is already
            // listed, or repeated among the examples, is added only once.
            HashSet<Long> hashes = new HashSet<>();
            registry.getEntryStacks().forEach(e -> hashes.add(EntryStacks.hashExact(e)));
            for (GoblinTradeEntry trade : EnchanterTradeExamples.create(access)) {
                ItemStack book = trade.result();
                if (!book.is(Items.ENCHANTED_BOOK)) continue;
                ItemEnchantments enchantments = book.get(DataComponents.STORED_ENCHANTMENTS);
                // Only books carrying an enchantment above its normal maximum level are added.
                if (enchantments == null || enchantments.keySet().stream().noneMatch(e -> enchantments.getLevel(e) > e.value().getMaxLevel())) continue;
                // The copy is set to count 1 before hashing; if hashes.add returns false, an exact
                // match is already present and the book is skipped.
                EntryStack<ItemStack> entry = EntryStacks.of(book.copyWithCount(1));
                if (hashes.add(EntryStacks.hashExact(entry))) registry.addEntry(entry);
            }
        } catch (RuntimeException ex) {
            LogUtils.getLogger().warn("Could not register Goblin legendary books in REI", ex);
        }
    }

    private static CategoryIdentifier<GoblinReiDisplay> categoryOf(MerchantScreen screen) {
        // Only a translatable title can be matched by key, so a non-translatable title and any
        // unknown key both go to DISCOVERED; for example, a screen titled with the vein goblin
        // trader key goes to VEIN.
        if (!(screen.getTitle().getContents() instanceof TranslatableContents text)) {
            return DISCOVERED;
        }
        return switch (text.getKey()) {
            case "entity.goblintraders.goblin_trader" -> GOBLIN;
            case "entity.goblintraders.vein_goblin_trader" -> VEIN;
            case "entity.enchantergoblin.enchanter_goblin_trader" -> ENCHANTER;
            default -> DISCOVERED;
        };
    }

    private void clientTick(ClientTickEvent.Post event) {
        if (++ticks % 10 != 0) return;
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener current = mc.getConnection();
        // A new, absent or changed connection drops both lists so that trades never carry over
        // between sessions; the null check that follows stops here while disconnected.
        if (current != connection) {
            connection = current;
            previews = List.of();
            observed = List.of();
        }
        if (current == null || mc.level == null) return;
        // Previews are built once per connection, and rebuilt on later passes while the result
        // comes back empty.
        if (previews.isEmpty()) previews = createPreviews(mc.level.registryAccess());
        // Collection stops at the cap, and it needs an open merchant screen whose menu implements
        // TradeRarityMenu to supply a rarity for each offer.
        if (observed.size() >= MAX_OBSERVED || !(mc.gui.screen() instanceof MerchantScreen merchant)) return;
        if (!(merchant.getMenu() instanceof TradeRarityMenu rarities)) return;
        CategoryIdentifier<GoblinReiDisplay> id = categoryOf(merchant);
        MerchantOffers offers = merchant.getMenu().getOffers();
        // The loop works on a copy that is published at the end, so readers of observed never see
        // a half-updated list.
        List<GoblinReiDisplay> updated = new ArrayList<>(observed);
        // The cap is rechecked for each offer: with 510 trades stored and five new offers, only
        // two are added.
        for (int i = 0; i < offers.size() && updated.size() < MAX_OBSERVED; i++) {
            TradeRarity rarity = rarities.enchantergoblin$getTradeRarity(i);
            // Offers whose rarity is UNKNOWN are not recorded.
            if (rarity == TradeRarity.UNKNOWN) continue;
            MerchantOffer offer = offers.get(i);
            // The screen title becomes the trader name and example is false; the entry copies the
            // offer's stacks.
            GoblinTradeEntry entry = new GoblinTradeEntry(merchant.getTitle(), rarity, offer.getCostA(), offer.getCostB(), offer.getResult(), false);
            // Offers with no first cost or no result are skipped.
            if (entry.first().isEmpty() || entry.result().isEmpty()) continue;
            // An offer counts as new only if no display in the same category reports sameOffer, so
            // one offer seen under two categories is kept twice.
            if (updated.stream().noneMatch(d -> d.category.equals(id) && d.trade.sameOffer(entry))) {
                updated.add(new GoblinReiDisplay(id, entry));
            }
        }
        // Entries are only ever added, so a change in size is enough to detect new trades;
        // otherwise the old list is kept.
        if (updated.size() != observed.size()) observed = List.copyOf(updated);
    }
}
