// Stand-in for Minecraft's damage types: keys, and a registry bootstrap with their tags.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    public static void bootstrap(Registry<DamageType> registry) {
        // Only seven of the game's damage types are registered.
        for (ResourceKey<DamageType> key : new ResourceKey[]{GENERIC, FALL, IN_FIRE, EXPLOSION, ARROW, GENERIC_KILL, PLAYER_ATTACK}) {
            registry.register(key, new DamageType(key.identifier().getPath()));
        }
        // Each tag is bound to a single type here, whereas the game's tags list several, so
        // is_fire holds in_fire but not lava.
        registry.bindTag(DamageTypeTags.IS_FALL, registry.getOrThrow(FALL).value());
        registry.bindTag(DamageTypeTags.IS_FIRE, registry.getOrThrow(IN_FIRE).value());
        registry.bindTag(DamageTypeTags.IS_EXPLOSION, registry.getOrThrow(EXPLOSION).value());
        registry.bindTag(DamageTypeTags.IS_PROJECTILE, registry.getOrThrow(ARROW).value());
        registry.bindTag(DamageTypeTags.BYPASSES_INVULNERABILITY, registry.getOrThrow(GENERIC_KILL).value());
    }
}
