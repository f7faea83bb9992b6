package com.velnono.enchantergoblin.client.renderer.entity.Model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.HumanoidArm;

/**
 * A small humanoid: big head, short body, arms and legs. Posed each frame from the render state the
 * renderer fills; the stun fall is applied by the renderer.
 */
public class EnchanterGoblinTraderModel extends EntityModel<EnchanterGoblinTraderRenderState>
        implements ArmedModel<EnchanterGoblinTraderRenderState> {
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public EnchanterGoblinTraderModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /**
     * Parts are offset in pixels from the model origin; the texture is 64x64.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 16).addBox(-3.0F, 0.0F, -2.0F, 6, 7, 4),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(20, 16).addBox(-2.0F, -1.0F, -1.0F, 2, 6, 2),
                PartPose.offset(-3.0F, 11.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(28, 16).addBox(0.0F, -1.0F, -1.0F, 2, 6, 2),
                PartPose.offset(3.0F, 11.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 27).addBox(-1.0F, 0.0F, -1.0F, 2, 7, 2),
                PartPose.offset(-1.5F, 17.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(8, 27).addBox(-1.0F, 0.0F, -1.0F, 2, 7, 2),
                PartPose.offset(1.5F, 17.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(EnchanterGoblinTraderRenderState state) {
        super.setupAnim(state);
        this.head.zRot = state.headTilt;
        // Legs stride further the faster the goblin moves; sitting puts both legs forward.
        float stride = Math.min(1.0F, (float) Math.sqrt(state.movementSpeedSqr) * 4.0F);
        this.rightLeg.xRot = state.sitting ? -1.5708F : stride;
        this.leftLeg.xRot = state.sitting ? -1.5708F : -stride;
        if (state.usingItem) {
            // Both arms lift the item to the mouth.
            this.rightArm.xRot = -state.armAngle;
            this.leftArm.xRot = -state.armAngle;
        } else {
            // A held item raises the right arm a little; an attack swings it down over the swing.
            this.rightArm.xRot = (state.holdingRightItem ? -0.3F : 0.0F) - (float) Math.sin(state.attackTime * Math.PI) * 1.2F;
        }
    }

    @Override
    public void translateToHand(EnchanterGoblinTraderRenderState state, HumanoidArm arm, PoseStack poseStack) {
        ModelPart part = arm == HumanoidArm.RIGHT ? this.rightArm : this.leftArm;
        poseStack.translate(part.x / 16.0F, part.y / 16.0F, part.z / 16.0F);
    }
}
