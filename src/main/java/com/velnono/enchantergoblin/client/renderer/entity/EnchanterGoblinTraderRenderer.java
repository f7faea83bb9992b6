/*
 * Draws the enchanter goblin trader. On each frame, extractRenderState copies entity data into an
 * EnchanterGoblinTraderRenderState, and the model and setupRotations then read only that state.
 * The constructor bakes the model from its layer and adds a held-item layer. setupRotations lowers
 * a sitting or item-using goblin and tips a stunned, living one over.
 */
package com.velnono.enchantergoblin.client.renderer.entity;

import com.velnono.enchantergoblin.client.renderer.entity.Model.EnchanterGoblinTraderModel;
import com.velnono.enchantergoblin.client.renderer.entity.Model.EnchanterGoblinTraderRenderState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;

public class EnchanterGoblinTraderRenderer
        extends MobRenderer<AbstractGoblinEntity, EnchanterGoblinTraderRenderState, EnchanterGoblinTraderModel> {
    /**
     * One texture is returned for every render state.
     */
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "enchantergoblin", "textures/entity/enchanter_goblin_trader.png");

    public EnchanterGoblinTraderRenderer(EntityRendererProvider.Context context) {
        // The 0.5F is the shadow radius passed to MobRenderer.
        super(context, new EnchanterGoblinTraderModel(
                context.bakeLayer(GoblinModelLayers.ENCHANTER_GOBLIN_TRADER)), 0.5F);
        this.addLayer(new ItemInHandLayer<>(this));
    }

    public EnchanterGoblinTraderRenderState createRenderState() {
        return new EnchanterGoblinTraderRenderState();
    }

    public Identifier getTextureLocation(EnchanterGoblinTraderRenderState renderState) {
        return TEXTURE;
    }

    public void extractRenderState(AbstractGoblinEntity entity, EnchanterGoblinTraderRenderState renderState, float partialTick) {
        super.extractRenderState(entity, renderState, partialTick);
        // Fills the hand item states that the ItemInHandLayer added in the constructor draws.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, renderState, this.itemModelResolver);
        renderState.attackTime = entity.getAttackAnim(partialTick);
        // The right hand holds the main-hand item when the main arm is RIGHT, and the off-hand
        // item otherwise.
        renderState.holdingRightItem = !entity.getItemBySlot(entity.getMainArm() == HumanoidArm.RIGHT ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND).isEmpty();
        renderState.headTilt = entity.getHeadTilt(partialTick);
        renderState.armAngle = entity.getArmAngle(partialTick);
        renderState.movementSpeedSqr = (float)entity.getDeltaMovement().lengthSqr();
        renderState.sitting = entity.isSitting();
        renderState.usingItem = entity.isUsingItem();
        renderState.stunned = entity.isStunned();
        renderState.alive = entity.isAlive();
        // The fall counter plus the partial tick is capped at 10 and scaled to 0..1. For example,
        // a counter of 4 at a partial tick of 0.5 gives 0.45.
        renderState.stunProgress = Math.min(10.0F, entity.getFallCounter() + partialTick) / 10.0F;
        renderState.stunRotation = entity.getStunRotation();
    }

    protected void setupRotations(EnchanterGoblinTraderRenderState renderState, PoseStack poseStack, float bodyRot, float scale) {
        super.setupRotations(renderState, poseStack, bodyRot, scale);
        if (renderState.sitting || renderState.usingItem) {
            poseStack.translate(0.0, -0.17, 0.0);
        }

        // The X tilt is wrapped in opposite Y turns, so stunRotation picks the fall direction
        // without changing the final facing. At a progress of 1 the body lies flat at 90 degrees.
        if (renderState.stunned && renderState.alive) {
            poseStack.mulPose(Axis.YP.rotationDegrees(-renderState.stunRotation));
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F * renderState.stunProgress));
            poseStack.mulPose(Axis.YP.rotationDegrees(renderState.stunRotation));
        }
    }

}
