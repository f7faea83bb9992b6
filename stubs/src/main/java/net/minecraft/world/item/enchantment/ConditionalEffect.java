// Stand-in for Minecraft's conditional enchantment effect; the condition is a damage type tag the
// damage must carry.
package net.minecraft.world.item.enchantment;

import java.util.Optional;

import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public record ConditionalEffect<T>(T effect, Optional<TagKey<DamageType>> requirements) {
}
