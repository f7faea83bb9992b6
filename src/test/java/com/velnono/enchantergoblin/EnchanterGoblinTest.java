/*
 * Checks what loading the mod leaves behind and how the mixin plugin reacts to Apothic mods. The
 * first test loads the mod through Start.load and inspects the written config file, the
 * registries, default attributes, spawn placement and the spawn egg tab; the second drives
 * EnchanterMixinPlugin through LoadingModList, which is shared static state and so is reset in a
 * finally block.
 */
package com.velnono.enchantergoblin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.compat.EnchanterMixinPlugin;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.core.ModItems;
import com.velnono.enchantergoblin.core.ModRecipes;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.junit.jupiter.api.Test;
import standin.Start;

/** What the mod sets up when NeoForge loads it. */
class EnchanterGoblinTest {
    @Test
    void loadingRegistersConfigEntriesAndSetup() throws Exception {
        Start.Loaded mod = Start.load();
        // The file must carry the entities name that ConfigLayoutMigration moves to, and the
        // spawnChance key shows the spawning section was written.
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("enchantergoblin-entities.toml")).contains("spawnChance"));
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("enchantergoblin", "enchanter_goblin_trader"));
        // assertSame: the registry must hold the very object the mod's holder returns.
        assertSame(ModEntities.ENCHANTER_GOBLIN_TRADER.get(), type);
        assertSame(ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get(),
                BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("enchantergoblin", "enchanter_goblin_trader_spawn_egg")));
        assertSame(ModRecipes.SOUL_ELYTRA.get(),
                BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.fromNamespaceAndPath("enchantergoblin", "soul_elytra")));
        // A null supplier would mean no default attributes were registered for the type.
        assertNotNull(DefaultAttributes.SUPPLIERS.get(type));

        // The placement keeps the enchanter on the ground.
        TestWorld world = new TestWorld();
        // Only y differs between the two positions, so the type's placement rule decides on height
        // alone in the test world's End.
        assertTrue(SpawnPlacements.isSpawnPositionOk(type, world.end, new BlockPos(0, 61, 0)));
        assertFalse(SpawnPlacements.isSpawnPositionOk(type, world.end, new BlockPos(0, 70, 0)));

        // post returns the event after the mod bus listeners ran, so its entries show what the mod
        // added to the spawn eggs tab.
        BuildCreativeModeTabContentsEvent tab = mod.modBus().post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.SPAWN_EGGS));
        assertTrue(tab.getEntries().stream().anyMatch(stack -> stack.is(ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get())));
    }

    /** Each Apothic mod in the loading list drops the combat mixin whose calculation it owns. */
    @Test
    void mixinPluginLeavesCombatRulesToApothicMods() {
        try {
            // Null and a list with only this mod keep all three; GoblinDespawnMixin is applied in
            // every case, showing that the plugin drops only the combat mixins.
            assertEquals(List.of(true, true, true), applied(null));
            assertEquals(List.of(true, true, true), applied(Set.of("enchantergoblin")));
            // apothic_enchanting drops only the protection ceiling mixin; apothic_attributes alone
            // drops only the armor floor mixin.
            assertEquals(List.of(false, true, true), applied(Set.of("enchantergoblin", "apothic_enchanting")));
            assertEquals(List.of(true, false, true), applied(Set.of("apothic_attributes")));
        } finally {
            LoadingModList.set(null);
        }
    }

    /**
     * Returns the plugin's decision for the three mixins, in the order named, all asked against
     * the CombatRules target.
     */
    private static List<Boolean> applied(Set<String> mods) {
        LoadingModList.set(mods);
        return Stream.of("CombatRulesModdedProtectionMixin", "CombatRulesArmorLimitMixin", "GoblinDespawnMixin")
                .map(mixin -> new EnchanterMixinPlugin().shouldApplyMixin("net.minecraft.world.damagesource.CombatRules",
                        "com.velnono.enchantergoblin.mixin." + mixin)).toList();
    }
}
