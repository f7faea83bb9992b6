/*
 * Checks when despawn checks remove goblins that are out of a player's reach. Each case spawns a
 * goblin 100 blocks away, applies one setup step, and runs a single checkDespawn. Settings from
 * this mod's config and from Goblin Traders' Config are changed between cases, and both are reset
 * after each test. A plain mob at 200 blocks checks that other mobs still despawn as before.
 */
package com.velnono.enchantergoblin.spawn;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.Fixtures;
import com.velnono.enchantergoblin.TestWorld;
import com.mrcrayfish.goblintraders.Config;
import com.mrcrayfish.goblintraders.core.ModEntities;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Mob.checkDespawn on goblins 100 blocks from the player, whose despawn delay has run out. */
class GoblinDespawnRulesTest {
    private final TestWorld world = new TestWorld();
    private final EntityType<? extends AbstractGoblinEntity> enchanter = com.velnono.enchantergoblin.core.ModEntities.ENCHANTER_GOBLIN_TRADER.get();
    private final EntityType<? extends AbstractGoblinEntity> goblin = ModEntities.GOBLIN_TRADER.get();
    private final EntityType<? extends AbstractGoblinEntity> vein = ModEntities.VEIN_GOBLIN_TRADER.get();
    /**
     * The name alone is what keeps a goblin, depending on the named settings.
     */
    private final Consumer<AbstractGoblinEntity> named = g -> g.setCustomName(Component.literal("Grimble"));
    /**
     * Records a trade on the first offer, then clears the trading player so that an open trade
     * does not keep the goblin.
     */
    private final Consumer<AbstractGoblinEntity> traded = g -> {
        g.setTradingPlayer(world.player);
        g.notifyTrade(g.getOffers().getFirst());
        g.setTradingPlayer(null);
    };

    @AfterEach
    void defaults() {
        Fixtures.config("");
        // Goblin Traders' own setting is changed by the first test, so it is restored here as
        // well.
        Config.ENTITIES.preventDespawnIfNamed.set(true);
    }

    private boolean removed(EntityType<? extends AbstractGoblinEntity> type, Consumer<AbstractGoblinEntity> setup) {
        // Spawns at x = 100. One check then decides, and isRemoved reports the outcome.
        AbstractGoblinEntity entity = type.spawn(world.end, new BlockPos(100, 61, 0), EntitySpawnReason.EVENT);
        setup.accept(entity);
        entity.checkDespawn();
        return entity.isRemoved();
    }

    @Test
    void goblinsDespawnUnlessAConditionKeepsThem() {
        // Vanilla keeps mobs with a player within 128 blocks; the goblin rules remove them past 64.
        assertTrue(removed(enchanter, g -> { }));
        assertTrue(removed(vein, g -> { }));
        // By default a past trade does not keep the enchanter.
        assertTrue(removed(enchanter, traded));
        // A despawn delay that has not yet run out keeps the goblin.
        assertFalse(removed(enchanter, g -> g.setDespawnDelay(1)));
        assertFalse(removed(enchanter, g -> g.setTradingPlayer(world.player)));
        assertFalse(removed(enchanter, Mob::setPersistenceRequired));
        assertFalse(removed(enchanter, named));
        assertFalse(removed(goblin, named));

        // Goblin Traders' own setting also decides for its goblins, not for the enchanter.
        Config.ENTITIES.preventDespawnIfNamed.set(false);
        // The enchanter follows this mod's named setting and stays, while the regular goblin now
        // despawns.
        assertFalse(removed(enchanter, named));
        assertTrue(removed(goblin, named));

        // The enchanter now despawns when named and stays after a trade. Despawning is off for
        // regular goblins, and a 128-block distance keeps the vein goblin at 100 blocks.
        Fixtures.config("[despawning.enchanter]\nnamed = false\ntraded = true\n"
                + "[despawning.goblin]\nenabled = false\n[despawning.vein]\ndistance = 128.0\n");
        assertTrue(removed(enchanter, named));
        assertFalse(removed(enchanter, traded));
        assertFalse(removed(goblin, g -> { }));
        assertFalse(removed(vein, g -> { }));
    }

    @Test
    void otherMobsKeepVanillaDespawning() {
        // An anonymous subclass with empty save hooks. Past 128 blocks it must still be removed.
        Mob mob = new Mob(Player.TYPE, world.end) {
            @Override
            protected void addAdditionalSaveData(ValueOutput output) {
            }

            @Override
            protected void readAdditionalSaveData(ValueInput input) {
            }
        };
        mob.setPos(200, 61, 0);
        world.end.addFreshEntity(mob);
        mob.checkDespawn();
        assertTrue(mob.isRemoved());
    }
}
