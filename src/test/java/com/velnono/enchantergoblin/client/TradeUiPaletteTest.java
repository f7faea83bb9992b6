package com.velnono.enchantergoblin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Public calls (job 21): uses left, their status and the colours for it. */
class TradeUiPaletteTest {
    @Test
    void remainingStatusAndColours() {
        assertEquals(0, TradeUiPalette.remaining(10, 12));
        assertEquals(10, TradeUiPalette.remaining(10, -5));
        assertEquals(Integer.MAX_VALUE, TradeUiPalette.remaining(Integer.MAX_VALUE, Integer.MIN_VALUE));
        // Used out of 8: 2 leaves 75%, 4 leaves 50%, 5 leaves 37%, 7 leaves 12%.
        int[][] status = {{2, 0}, {3, 1}, {4, 1}, {5, 2}, {7, 3}, {8, 3}};
        for (int[] s : status) {
            assertEquals(s[1], TradeUiPalette.status(8, s[0]));
        }
        assertEquals(3, TradeUiPalette.status(0, 0));
        assertEquals(0xFFBFFFBF, TradeUiPalette.availabilityText(8, 0, true));
        assertEquals(0xFF901818, TradeUiPalette.availabilityText(8, 8, false));
        assertEquals(0xFF714106, TradeUiPalette.rarityOnLight(5));
        assertEquals(0xFF404040, TradeUiPalette.rarityOnLight(9));
        assertEquals(0xFFE0E0E0, TradeUiPalette.rarityOnDark(1));
    }
}
