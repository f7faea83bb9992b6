// Stand-in for Mojang's pose stack: a stack of JOML 4x4 transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Matrix4f());
    }

    /**
     * Gives the bare matrix with no normal matrix; Minecraft's gives a Pose.
     */
    public Matrix4f last() {
        return poses.peek();
    }

    public void pushPose() {
        poses.push(new Matrix4f(last()));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        last().translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        last().scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        last().rotate(rotation);
    }
}
