/*
 * Picks a player when a vein or enchanter goblin changes dimension, and awards that player when
 * the goblin arrives in the Overworld. The HEAD injection runs only when the source is not the
 * Overworld and the destination is. It stores the UUID of the nearest non-spectator player in the
 * source level. The RETURN injection reads and clears that UUID. It then awards "coming_home" and
 * calls aggregate for that player, provided the returned entity is a goblin in the Overworld.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.advancement.GoblinAdvancements;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.util.ITeleporter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A vein or enchanter goblin brought back to the Overworld awards Coming Home to the nearest player. */
@Mixin(Entity.class)
public abstract class GoblinTransportAdvancementMixin
{
    /**
     * Set at the start of changeDimension and consumed at its return on the same entity, so the
     * two injections must run as a pair.
     */
    @Unique
    private UUID enchantergoblin$transportPlayer;

    @Inject(method = "changeDimension(Lnet/minecraft/server/level/ServerLevel;Lnet/neoforged/neoforge/common/util/ITeleporter;)Lnet/minecraft/world/entity/Entity;", at = @At("HEAD"))
    private void enchantergoblin$transportStart(ServerLevel destination, ITeleporter teleporter, CallbackInfoReturnable<Entity> cir)
    {
        // Cleared first so that a value from an earlier transport never survives into this one
        // when one of the early returns below is taken.
        this.enchantergoblin$transportPlayer = null;
        if(!(((Entity) (Object) this) instanceof AbstractGoblinEntity g)) return;
        String kind = GoblinAdvancements.kind(g);
        if(!kind.equals("vein") && !kind.equals("enchanter")) return;
        if(!(((Entity) (Object) this).level() instanceof ServerLevel source)) return;
        // Only a trip from another dimension into the Overworld counts, for example Nether to
        // Overworld; Overworld to Nether, or End to Nether, returns here.
        if(source.dimension().equals(Level.OVERWORLD) || !destination.dimension().equals(Level.OVERWORLD)) return;
        // Squared distance: nearest non-spectator within 16 blocks
        double closest = 256.0;
        // The limit starts at 256, which is 16 squared. With `<=`, a player at exactly 16 blocks
        // qualifies, and on equal distances the later player in the list replaces the earlier one.
        for(ServerPlayer p : source.players())
        {
            if(!p.isSpectator() && p.distanceToSqr(g) <= closest)
            {
                closest = p.distanceToSqr(g);
                this.enchantergoblin$transportPlayer = p.getUUID();
            }
        }
    }

    @Inject(method = "changeDimension(Lnet/minecraft/server/level/ServerLevel;Lnet/neoforged/neoforge/common/util/ITeleporter;)Lnet/minecraft/world/entity/Entity;", at = @At("RETURN"))
    private void enchantergoblin$transportEnd(ServerLevel destination, ITeleporter teleporter, CallbackInfoReturnable<Entity> cir)
    {
        // Copied to a local and cleared before any check, so an early return below still leaves
        // the field empty.
        UUID playerId = this.enchantergoblin$transportPlayer;
        this.enchantergoblin$transportPlayer = null;
        // The field lives on the departing entity but the check uses the returned entity. A null
        // return from changeDimension leaves the award unmade.
        if(playerId == null || !(cir.getReturnValue() instanceof AbstractGoblinEntity arrived)) return;
        if(!(arrived.level() instanceof ServerLevel level) || !level.dimension().equals(Level.OVERWORLD)) return;
        // The player is looked up server-wide by UUID, so they need not have travelled with the
        // goblin; a player who is no longer online gives null and is skipped.
        ServerPlayer p = level.getServer().getPlayerList().getPlayer(playerId);
        if(p != null)
        {
            GoblinAdvancements.award(p, "coming_home");
            GoblinAdvancements.aggregate(p);
        }
    }
}
