/*
 * Holds one shared model layer location, the mod's trader identifier paired with layer name
 * "main", as a constant; the private constructor stops instantiation.
 */
package com.velnono.enchantergoblin.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

public final class GoblinModelLayers {
    /**
     * Registered layer location for the enchanter goblin model.
     */
    public static final ModelLayerLocation ENCHANTER_GOBLIN_TRADER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("enchantergoblin", "enchanter_goblin_trader"), "main");

    private GoblinModelLayers() {
    }
}
