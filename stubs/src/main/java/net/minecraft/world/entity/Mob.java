// Stand-in for Minecraft's mob: persistence, interaction and the despawn check.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private boolean persistenceRequired;

    protected Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean isLeashed() {
        return false;
    }

    public int getAmbientSoundInterval() {
        return 80;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Mobs that need not persist leave once no player is within 128 blocks. */
    public void checkDespawn() {
        // The game also removes idle mobs at random beyond 32 blocks; here only the 128-block
        // check applies.
        if (isPersistenceRequired()) return;
        if (level().getNearestPlayer(this, 128.0D) == null) discard();
    }
}
