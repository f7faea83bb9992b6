/*
 * Lets mod code read the goblin's restockDelay field and call its getMaxRestockDelay method. The
 * mod-side names call these the elapsed and maximum restock values.
 */
package com.velnono.enchantergoblin.mixin;

import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = AbstractGoblinEntity.class, remap = false)
public interface GoblinRestockAccessor {
    @Accessor("restockDelay")
    int enchantergoblin$getRestockElapsed();

    @Invoker("getMaxRestockDelay")
    int enchantergoblin$getRestockMaximum();
}
