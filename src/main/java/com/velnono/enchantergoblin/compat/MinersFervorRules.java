package com.velnono.enchantergoblin.compat;

public final class MinersFervorRules {
    // Native speed ceiling per point of hardness.
    private static final float ORIGINAL_CAP = 29.9999f;

    // Speed per point of hardness at which a block breaks instantly.
    private static final float CORRECT_TOOL_INSTANT_THRESHOLD = 30.0f;

    private MinersFervorRules() {
    }

    // Highest hardness the lift applies to for the given level; 0 when no lift applies.
    public static float hardnessLimit(int nativeMax, int level) {
        // nativeMax 5, level 6 gives 1.5; level 7 or more gives 3.0; any other native max, or a
        // level at or below 5, gives 0.
        if (nativeMax != 5 || level <= nativeMax) return 0.0f;
        return level == 6 ? 1.5f : 3.0f;
    }

    public static boolean canLift(
            float speed,
            float hardness,
            int nativeMax,
            int level,
            boolean effectiveTool,
            boolean harvestable
    ) {
        if (!effectiveTool || !harvestable || !Float.isFinite(speed) || !Float.isFinite(hardness)
                || hardness <= 0.0f || hardness > hardnessLimit(nativeMax, level)) return false;
        // Only speeds sitting exactly at the native cap are lifted.
        return speed > 0.0f && speed == ORIGINAL_CAP * hardness;
    }

    public static float expand(
            float speed,
            float hardness,
            int nativeMax,
            int level,
            boolean effectiveTool,
            boolean harvestable
    ) {
        if (!canLift(speed, hardness, nativeMax, level, effectiveTool, harvestable)) return speed;
        // Raise just past the instant-break speed.
        return Math.max(speed, Math.nextUp(CORRECT_TOOL_INSTANT_THRESHOLD * hardness));
    }
}
