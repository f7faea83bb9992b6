// Stand-in for Minecraft's submit node collector, where renderers hand in what a frame draws: it
// records each model with its texture and each item, at the pose each was handed in with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    public record ModelSubmit(Identifier texture, Matrix4f pose) {
    }

    public record ItemSubmit(ItemStack stack, Matrix4f pose) {
    }

    public final List<ModelSubmit> models = new ArrayList<>();
    public final List<ItemSubmit> items = new ArrayList<>();

    public void submitModel(Identifier texture, PoseStack poseStack) {
        models.add(new ModelSubmit(texture, new Matrix4f(poseStack.last())));
    }

    public void submitItem(ItemStack stack, PoseStack poseStack) {
        items.add(new ItemSubmit(stack, new Matrix4f(poseStack.last())));
    }
}
