// Stand-in for Minecraft's item combiner slot layout: two inputs and a result.
package net.minecraft.world.inventory;

public record ItemCombinerMenuSlotDefinition(int inputs) {
    public static final ItemCombinerMenuSlotDefinition TWO_INPUTS = new ItemCombinerMenuSlotDefinition(2);
}
