/*
 * Registers client-side rendering for the enchanter goblin trader. The annotation subscribes both
 * static handlers on the client dist for the "enchantergoblin" mod: one binds the entity type to
 * its renderer, and the other registers the model's body layer under its layer key.
 */
package com.velnono.enchantergoblin.client;

import com.velnono.enchantergoblin.client.renderer.entity.EnchanterGoblinTraderRenderer;
import com.velnono.enchantergoblin.client.renderer.entity.GoblinModelLayers;
import com.velnono.enchantergoblin.client.renderer.entity.Model.EnchanterGoblinTraderModel;
import com.velnono.enchantergoblin.core.ModEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "enchantergoblin", value = Dist.CLIENT)
public final class ClientHandler {
    private ClientHandler() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The entity type is resolved through get(), so registration must already have happened
        // when this event fires.
        event.registerEntityRenderer(
                ModEntities.ENCHANTER_GOBLIN_TRADER.get(),
                EnchanterGoblinTraderRenderer::new
        );
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(
                GoblinModelLayers.ENCHANTER_GOBLIN_TRADER,
                EnchanterGoblinTraderModel::createBodyLayer
        );
    }
}
