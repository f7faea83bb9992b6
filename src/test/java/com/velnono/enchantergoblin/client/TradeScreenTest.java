/*
 * Opens a MerchantScreen on the client over an enchanter's menu and draws it into a
 * GuiGraphicsExtractor that records fills and texts. The tests then check those fills and texts by
 * position, colour and string. The menu carries each offer's rarity, its uses and the restock
 * seconds to the client; the tests read these back by casting to TradeRarityMenu and
 * RestockCountdownMenu. TradeUiPalette's clamping and ranking are checked directly.
 */
package com.velnono.enchantergoblin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;
import com.velnono.enchantergoblin.trade.GoblinTradeRarityData;
import com.velnono.enchantergoblin.trade.RestockCountdownMenu;
import com.velnono.enchantergoblin.trade.TradeRarity;
import com.velnono.enchantergoblin.trade.TradeRarityMenu;

import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Start;

/** The merchant screen over an enchanter's menu synced to the client (427x240: image at 75, 37). */
class TradeScreenTest {
    private final TestWorld world = new TestWorld();
    private final Client client;
    /**
     * Field initialisers run before the constructor body, so the goblin is spawned in the world
     * before the client is created.
     */
    private final EnchanterGoblinTrader goblin = ModEntities.ENCHANTER_GOBLIN_TRADER.get().spawn(world.end, new BlockPos(2, 61, 2), EntitySpawnReason.EVENT);

    TradeScreenTest() throws Exception {
        // The client joins the same server, which is why it is built after world.
        client = new Client(Start.load().modBus(), world.server);
    }

    private GuiGraphicsExtractor draw(MerchantScreen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Drawn with the mouse at (0, 0) and a partial tick of 0.
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics;
    }

    @Test
    void screenShowsRarityStripesUsesRestockAndFittedTitle() {
        // The first offer is used up, so its uses column must read 0/max.
        MerchantOffers offers = goblin.getOffers();
        while (!offers.getFirst().isOutOfStock()) offers.getFirst().increaseUses();
        String title = "Grizzle the Magnificent Enchanter";
        MerchantScreen screen = client.openMerchant(world.player, goblin, Component.literal(title));
        // Row 1 is selected, so the rarity label at y 21 below must show row 1's rarity.
        screen.selectRow(1);
        GuiGraphicsExtractor graphics = draw(screen);
        for (int row = 0; row < Math.min(7, offers.size()); row++) {
            // Rows are 20 px apart from y 57; row 0's stripe covers x 82 to 84 and y 58 to 71, and
            // its uses text sits at y 61.
            int y = 57 + row * 20;
            TradeRarity rarity = TradeRarity.byId(((GoblinTradeRarityData) goblin).enchantergoblin$getTradeRarityId(row));
            assertTrue(graphics.fills.contains(new Fill(82, y + 1, 84, y + 15, rarity.color)), "stripe " + row);
            MerchantOffer offer = offers.get(row);
            // Uses are shown as remaining over max, e.g. 0/4 for a used-up offer with a max of 4.
            String uses = (offer.getMaxUses() - offer.getUses()) + "/" + offer.getMaxUses();
            assertTrue(graphics.texts.stream().anyMatch(t -> t.text().equals(uses) && t.y() == y + 4), uses);
        }
        // 198 px of title in 165: 26 characters and an ellipsis, centred on 187.
        assertTrue(graphics.texts.contains(new Text(title.substring(0, 26) + "\u2026", 106, 6, 0xFF404040, false)));
        // With the delay at 24000 ticks the countdown is 1200 seconds, drawn as 20:00.
        assertTrue(graphics.texts.contains(new Text("Restock in 20:00", 139, 60, 0xFF404040, false)));
        TradeRarity selected = TradeRarity.byId(((GoblinTradeRarityData) goblin).enchantergoblin$getTradeRarityId(1));
        assertTrue(graphics.texts.stream().anyMatch(t -> t.y() == 21 && t.color() == selected.color
                && t.text().equals(Component.translatable(selected.translationKey).getString())));
    }

    @Test
    void raritiesAndUsesSyncToTheClientMenuUpToOffer160() {
        MerchantOffers offers = goblin.getOffers();
        offers.clear();
        // Offers 0 to 160 make 161 entries, one more than the rarity slots that sync.
        for (int i = 0; i <= 160; i++) {
            // Uses 0..4 of 4: remaining 100, 75, 50, 25 and 0 percent.
            offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 1), Optional.empty(), new ItemStack(Items.BOOK), i % 5, 4, 1, 0.05F));
            ((GoblinTradeRarityData) goblin).enchantergoblin$markTradeRarity(i, i + 1, TradeRarity.byId(i % 6));
        }
        MerchantScreen screen = client.openMerchant(world.player, goblin, Component.literal("G"));
        TradeRarityMenu menu = (TradeRarityMenu) screen.getMenu();
        for (int i = 0; i <= 160; i++) {
            // Offers 0 to 159 carry their rarity to the client menu; offer 160 reads UNKNOWN.
            assertEquals(i < 160 ? TradeRarity.byId(i % 6) : TradeRarity.UNKNOWN, menu.enchantergoblin$getTradeRarity(i), "offer " + i);
        }
        // Scrolling by 200 reaches the bottom of the list.
        screen.scroll(200);
        GuiGraphicsExtractor graphics = draw(screen);
        // Offers 154..160 are shown; 156 (id 0) and 160 (past the slots) have no stripe.
        assertEquals(List.of(TradeRarity.EPIC.color, TradeRarity.LEGENDARY.color, TradeRarity.COMMON.color, TradeRarity.UNCOMMON.color, TradeRarity.RARE.color),
                graphics.fills.stream().filter(f -> f.x1() == 82 && f.y2() - f.y1() == 14).map(Fill::color).toList());
        // The uses column (left edge 72 - 34 + 4) for remaining 0, 4, 3, 2, 1, 0 and 4 of 4.
        assertEquals(List.of(0xFFFF5555, 0xFF00AA00, 0xFF00AA00, 0xFFFFFF55, 0xFFFFAA00, 0xFFFF5555, 0xFF00AA00),
                graphics.fills.stream().filter(f -> f.x1() == 42).map(Fill::color).toList());
    }

    @Test
    void restockSecondsRoundUpAndShowAsLabel() {
        // Each case is delay ticks, expected seconds and label. The seconds round up: 21 ticks
        // give 2 s and 20 give 1 s. A negative delay is DISABLED and reads No restock. 74500 ticks
        // are 3725 s, which is 1 h 2 min 5 s, with the hours unpadded.
        Object[][] cases = {{21, 2, "Restock in 00:02"}, {20, 1, "Restock in 00:01"}, {0, 0, "Restock in 00:00"},
                {-1, RestockCountdownMenu.DISABLED, "No restock"}, {74500, 3725, "Restock in 1:02:05"}};
        try {
            for (Object[] c : cases) {
                EnchanterConfig.RESTOCK_DELAY.set((Integer) c[0]);
                // Each case opens a new screen, so the menu is built with the delay just set.
                MerchantScreen screen = client.openMerchant(world.player, goblin, Component.literal("G"));
                assertEquals(c[1], ((RestockCountdownMenu) screen.getMenu()).enchantergoblin$getRestockSeconds());
                // Exactly one text is drawn on the label line at y 60.
                assertEquals(List.of(c[2]), draw(screen).texts.stream().filter(t -> t.y() == 60).map(Text::text).toList());
            }
        } finally {
            // Put back in finally, so a failing case does not leave a changed delay for later
            // tests.
            EnchanterConfig.RESTOCK_DELAY.set(24000);
        }
    }

    @Test
    void paletteClampsRemainingUsesAndRanksThem() {
        // remaining(max, uses) is clamped to 0 to max: 12 of 10 used gives 0, -5 used gives 10, a
        // max of Integer.MAX_VALUE with -1 used gives MAX_VALUE, and a negative max gives 0.
        assertEquals(List.of(0, 10, Integer.MAX_VALUE, 0), List.of(TradeUiPalette.remaining(10, 12), TradeUiPalette.remaining(10, -5),
                TradeUiPalette.remaining(Integer.MAX_VALUE, -1), TradeUiPalette.remaining(-3, 0)));
        // Left of max: 3 of 4, 2 of 4, 1 of 4, 3 of 8, 24 of 100, none, and a max of 0.
        int[][] uses = {{4, 1}, {4, 2}, {4, 3}, {8, 5}, {100, 76}, {4, 4}, {0, 0}};
        // The ranks rise as less is left: 75 percent ranks 0, 50 percent ranks 1, 25 and 37.5
        // percent rank 2, and 24 percent, none left or a max of 0 rank 3.
        assertEquals(List.of(0, 1, 2, 2, 3, 3, 3), IntStream.range(0, uses.length).mapToObj(i -> TradeUiPalette.status(uses[i][0], uses[i][1])).toList());
    }
}
