// Stand-in for Minecraft's random source.
package net.minecraft.util;

import java.util.Random;

/**
 * The game's RandomSource is an interface.
 */
public class RandomSource extends Random {
    public static RandomSource create() {
        return new RandomSource();
    }

    public int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }
}
