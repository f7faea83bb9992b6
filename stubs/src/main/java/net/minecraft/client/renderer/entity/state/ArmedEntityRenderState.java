// Stand-in for Minecraft's armed entity render state: the held items and the swing.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public ItemStack rightHandItem = ItemStack.EMPTY;
    public ItemStack leftHandItem = ItemStack.EMPTY;
    public float attackTime;
    public boolean holdingRightItem;

    /**
     * This stub ignores the resolver and copies the stacks; Minecraft resolves each hand's item
     * model into the state.
     */
    public static void extractArmedEntityRenderState(LivingEntity entity, ArmedEntityRenderState state, ItemModelResolver resolver) {
        state.mainArm = entity.getMainArm();
        boolean right = state.mainArm == HumanoidArm.RIGHT;
        state.rightHandItem = (right ? entity.getMainHandItem() : entity.getOffhandItem()).copy();
        state.leftHandItem = (right ? entity.getOffhandItem() : entity.getMainHandItem()).copy();
    }
}
