package com.velnono.enchantergoblin.client.renderer.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.client.renderer.entity.Model.EnchanterGoblinTraderModel;
import com.velnono.enchantergoblin.client.renderer.entity.Model.EnchanterGoblinTraderRenderState;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Start;

class EnchanterGoblinTraderRendererTest {
    @Test
    void registeredRendererFillsStateAndPosesTheBakedModel() throws Exception {
        TestWorld world = new TestWorld();
        Client client = new Client(Start.load().modBus(), world.server);
        EnchanterGoblinTrader goblin = ModEntities.ENCHANTER_GOBLIN_TRADER.get().spawn(world.end, new BlockPos(2, 61, 2), EntitySpawnReason.EVENT);
        goblin.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOOK));
        var renderer = (EnchanterGoblinTraderRenderer) client.renderers.get(ModEntities.ENCHANTER_GOBLIN_TRADER.get()).create(client.context);
        assertInstanceOf(ItemInHandLayer.class, renderer.layers().getFirst());

        EnchanterGoblinTraderRenderState state = renderer.createRenderState(goblin, 0.5F);
        assertEquals(goblin.getX(), state.x);
        assertTrue(state.holdingRightItem && state.alive && !state.stunned);
        assertTrue(ItemStack.matches(new ItemStack(Items.BOOK), state.rightHandItem));
        // Fall counter 0 plus the partial tick, over 10.
        assertEquals(0.05F, state.stunProgress, 1e-6F);

        // The model's parts come from the baked layer; the held item raises the right arm.
        EnchanterGoblinTraderModel model = renderer.getModel();
        model.setupAnim(state);
        ModelPart arm = model.root().getChild("right_arm");
        assertEquals(-3.0F, arm.x);
        assertEquals(-0.3F, arm.xRot, 1e-6F);
        state.holdingRightItem = false;
        model.setupAnim(state);
        assertEquals(0.0F, arm.xRot, 1e-6F);
    }
}
