/*
 * Chooses despawn settings for each goblin type and decides on a server tick whether an idle
 * goblin is far enough from every player to be removed. settings maps a mob to the Enchanter,
 * Goblin Trader or Vein Goblin settings, or to null. check takes those settings and discards the
 * goblin only after every keep-alive condition fails.
 */
package com.velnono.enchantergoblin.spawn;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;
import com.velnono.enchantergoblin.mixin.GoblinDespawnAccessor;
import com.mrcrayfish.goblintraders.Config;
import com.mrcrayfish.goblintraders.core.ModEntities;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public final class GoblinDespawnRules {
    private GoblinDespawnRules() {
    }

    /**
     * The Enchanter type is tested first, before the AbstractGoblinEntity type comparisons. Other
     * mobs and unrecognised goblin types get null, and check must not be called with that null
     * because it reads the settings directly.
     */
    public static EnchanterConfig.DespawnSettings settings(Mob entity) {
        if (entity instanceof EnchanterGoblinTrader) {
            return EnchanterConfig.ENCHANTER_DESPAWNING;
        }
        if (!(entity instanceof AbstractGoblinEntity)) {
            return null;
        }
        if (entity.getType() == ModEntities.GOBLIN_TRADER.get()) {
            return EnchanterConfig.GOBLIN_DESPAWNING;
        }
        if (entity.getType() == ModEntities.VEIN_GOBLIN_TRADER.get()) {
            return EnchanterConfig.VEIN_DESPAWNING;
        }
        return null;
    }

    public static void check(AbstractGoblinEntity goblin,
                             EnchanterConfig.DespawnSettings settings) {
        // Goblins are left alone off the server, when dead, when the rule is off, when persistent,
        // while trading, when riding or when leashed.
        if (!(goblin.level() instanceof ServerLevel level) || !goblin.isAlive()
                || !settings.enabled().get() || goblin.isPersistenceRequired()
                || goblin.hasCustomer() || goblin.isPassenger() || goblin.isLeashed()) {
            return;
        }
        // Names protect an Enchanter whenever the named option is on. Other goblins also need the
        // goblin mod's own preventDespawnIfNamed option.
        if (goblin.hasCustomName() && settings.named().get()
                && (goblin instanceof EnchanterGoblinTrader
                || Config.ENTITIES.preventDespawnIfNamed.get())) {
            return;
        }
        GoblinDespawnAccessor accessor = (GoblinDespawnAccessor) goblin;
        // A nonzero despawn delay means the goblin's own timer is still running. With the traded
        // option on, any remembered trading customer keeps it as well.
        if (accessor.enchantergoblin$getDespawnDelay() != 0
                || (settings.traded().get() && !accessor.enchantergoblin$getTradedCustomers().isEmpty())) {
            return;
        }
        // A range of -1.0 places no cap on the search. With no player in the level, the goblin
        // stays.
        Player player = level.getNearestPlayer(goblin, -1.0D);
        if (player == null) {
            return;
        }
        double despawnDistance = settings.distance().get();
        // Squared distances avoid a square root. A distance of 64 means removal beyond 4096
        // squared blocks.
        if (player.distanceToSqr(goblin) > despawnDistance * despawnDistance) {
            goblin.discard();
        }
    }
}
