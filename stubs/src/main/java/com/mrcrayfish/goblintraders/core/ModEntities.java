// Stand-in for Goblin Traders' entity types, registered (with attributes and a ground spawn
// placement) when the class loads.
package com.mrcrayfish.goblintraders.core;

import com.mrcrayfish.goblintraders.entity.GoblinTrader;
import com.mrcrayfish.goblintraders.entity.VeinGoblinTrader;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.levelgen.Heightmap;

public final class ModEntities {
    public static final Supplier<EntityType<GoblinTrader>> GOBLIN_TRADER = register("goblin_trader", GoblinTrader::new);
    public static final Supplier<EntityType<VeinGoblinTrader>> VEIN_GOBLIN_TRADER = register("vein_goblin_trader", VeinGoblinTrader::new);

    private ModEntities() {
    }

    private static <T extends GoblinTrader> Supplier<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory) {
        Identifier id = Identifier.fromNamespaceAndPath("goblintraders", name);
        EntityType<T> type = EntityType.Builder.of(factory, MobCategory.CREATURE).build(ResourceKey.create(Registries.ENTITY_TYPE, id));
        Registry.register(BuiltInRegistries.ENTITY_TYPE, id, type);
        // In this stub the attributes go straight into the DefaultAttributes map, whereas NeoForge
        // mods supply attributes through EntityAttributeCreationEvent.
        DefaultAttributes.SUPPLIERS.put(type, GoblinTrader.createAttributes().build());
        SpawnPlacements.register(type, new SpawnPlacements.Data(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, level, reason, pos, random) -> true));
        return () -> type;
    }
}
