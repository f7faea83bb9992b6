/*
 * Accessor interface for overwriting a ranged attribute's maxValue. @Mutable permits the write
 * even though the field is final.
 */
package com.velnono.enchantergoblin.mixin;

import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = RangedAttribute.class, remap = false)
public interface RangedAttributeAccessor {
    @Mutable @Accessor("maxValue") void enchantergoblin$setMaxValue(double maxValue);
}
