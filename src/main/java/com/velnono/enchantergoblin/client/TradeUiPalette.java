/*
 * Turns a trade's usage and rarity ids into ARGB text colours for light or dark backgrounds.
 */
package com.velnono.enchantergoblin.client;

public final class TradeUiPalette {
    private TradeUiPalette() {
    }

    /**
     * Clamps the result to between 0 and maxUses, and uses long arithmetic so extreme inputs
     * cannot overflow. With 10 uses and 12 used this gives 0; with -3 used it gives 10.
     */
    public static int remaining(int maxUses, int usedUses) {
        return (int) Math.max(0L, Math.min(Math.max(0, maxUses), (long) maxUses - usedUses));
    }

    /**
     * Buckets the share left as 0 (at least 75%), 1 (at least 50%), 2 (at least 25%) or 3. For
     * example, 10 uses with 3 used leaves 70%, which is bucket 1.
     */
    public static int status(int maxUses, int usedUses) {
        int left = remaining(maxUses, usedUses);
        if (maxUses <= 0 || left == 0) return 3;
        long percent = left * 100L / maxUses;
        return percent >= 75 ? 0 : percent >= 50 ? 1 : percent >= 25 ? 2 : 3;
    }

    public static int availabilityText(int maxUses, int usedUses, boolean dark) {
        return switch (status(maxUses, usedUses)) {
            case 0 -> dark ? 0xFFBFFFBF : 0xFF1D5921;
            case 1 -> dark ? 0xFFFFFFB5 : 0xFF654900;
            case 2 -> dark ? 0xFFFFD7A3 : 0xFF7C3907;
            default -> dark ? 0xFFFFC0C0 : 0xFF901818;
        };
    }

    /**
     * Any id other than 2 to 5 falls back to grey.
     */
    public static int rarityOnLight(int id) {
        return switch (id) {
            case 2 -> 0xFF1D5921;
            case 3 -> 0xFF25449B;
            case 4 -> 0xFF852480;
            case 5 -> 0xFF714106;
            default -> 0xFF404040;
        };
    }

    public static int rarityOnDark(int id) {
        return switch (id) {
            case 2 -> 0xFFBFFFBF;
            case 3 -> 0xFF9DB9FF;
            case 4 -> 0xFFFFA9FF;
            case 5 -> 0xFFFFC470;
            default -> 0xFFE0E0E0;
        };
    }
}
