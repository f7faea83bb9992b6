/*
 * Extends the armed-entity render state with public pose and status fields (head tilt, arm angle,
 * squared movement speed, sitting, item use, stun progress and rotation, alive) in one object.
 */
package com.velnono.enchantergoblin.client.renderer.entity.Model;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

public class EnchanterGoblinTraderRenderState extends ArmedEntityRenderState {
    public float headTilt;
    public float armAngle;
    public float movementSpeedSqr;
    public boolean sitting;
    public boolean usingItem;
    public boolean stunned;
    public boolean alive;
    public float stunProgress;
    public float stunRotation;
}
