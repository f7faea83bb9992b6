// Stand-in for Collective's GlobalVariables: the list of modded villagers that Villager Names reads.
package com.natamus.collective_common_neoforge.data;

import java.util.ArrayList;
import java.util.List;

public final class GlobalVariables {
    public static List<String> moddedvillagers = new ArrayList<>();

    private GlobalVariables() {
    }
}
