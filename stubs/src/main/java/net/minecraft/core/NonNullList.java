// Stand-in for Minecraft's list without null elements.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Accepts nulls here, as a plain ArrayList does; Minecraft's NonNullList rejects them.
 */
public final class NonNullList<E> extends ArrayList<E> {
    public static <E> NonNullList<E> withSize(int size, E fill) {
        NonNullList<E> list = new NonNullList<>();
        list.addAll(Collections.nCopies(size, fill));
        return list;
    }
}
