// Stand-in for Minecraft's entity render state: what a renderer needs of an entity for one frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
}
