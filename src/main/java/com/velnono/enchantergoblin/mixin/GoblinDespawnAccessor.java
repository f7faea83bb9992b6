/*
 * Gives mod code read access to two private goblin fields: the despawnDelay counter and the
 * tradedCustomers set of player UUIDs. Both getters are generated by Mixin.
 */
package com.velnono.enchantergoblin.mixin;

import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import java.util.Set;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = AbstractGoblinEntity.class, remap = false)
public interface GoblinDespawnAccessor {

    @Accessor("despawnDelay")
    int enchantergoblin$getDespawnDelay();

    @Accessor("tradedCustomers")
    Set<UUID> enchantergoblin$getTradedCustomers();
}
