/*
 * Checks protection, feather falling, depth strider, quick charge and the armor maximum beyond
 * their vanilla limits. It first goes through the game's own damage, water travel and crossbow
 * charge methods on a test player, then calls the pure helpers in ExpandedEnchantmentRules and the
 * two scope classes. The fields give each test its own TestWorld and player. Tests that change
 * EnchanterConfig or the armor attribute restore them in finally blocks, because both are global.
 */
package com.velnono.enchantergoblin.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velnono.enchantergoblin.Fixtures;
import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.compat.ExpandedAttributeLimits;
import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.mixin.RangedAttributeAccessor;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Enchantment effects past the vanilla limits, through the hooked game methods. */
class ExpandedEffectsTest {
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.player;

    /**
     * Each call builds a new DamageSource object for the registered type. The identity test below
     * relies on that, because two equal sources are still different objects.
     */
    private DamageSource source(ResourceKey<DamageType> type) {
        return new DamageSource(world.server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(type));
    }

    private void wear(Holder<Enchantment> enchantment, int level) {
        // Puts a new iron chestplate carrying the enchantment in each of the four armor slots, so
        // the enchantment is counted four times.
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            player.setItemSlot(slot, Fixtures.enchanted(new ItemStack(Items.IRON_CHESTPLATE), enchantment, level));
        }
    }

    @Test
    void protectionAndFeatherFallingPastTheCap() {
        // Four pieces of Protection VI: 24 points, cap 21.25 instead of vanilla's 20.
        wear(world.enchantment(Enchantments.PROTECTION), 6);
        // Protection's reduction is points / 25, so the 21.25 cap gives 10 × (1 − 21.25/25) = 1.5.
        // Vanilla's cap of 20 would leave 2.
        assertEquals(1.5f, player.getDamageAfterMagicAbsorb(source(DamageTypes.GENERIC), 10), 1e-4);
        // Protection I on each piece (4) and Feather Falling VI (18): 22 points under a cap of 22.5.
        wear(world.enchantment(Enchantments.PROTECTION), 1);
        // Adds Feather Falling to the boots already worn, so they keep their Protection I.
        Fixtures.enchanted(player.getItemBySlot(EquipmentSlot.FEET), world.enchantment(Enchantments.FEATHER_FALLING), 6);
        // The 22 points stay under the 22.5 cap: 10 × (1 − 22/25) = 1.2.
        assertEquals(1.2f, player.getDamageAfterMagicAbsorb(source(DamageTypes.FALL), 10), 1e-4);
        // With the expanded feather falling turned off, the cap drops back to 20 and the damage is
        // 10 × (1 − 20/25) = 2.
        EnchanterConfig.EXPANDED_FEATHER_FALLING.set(false);
        try {
            assertEquals(2f, player.getDamageAfterMagicAbsorb(source(DamageTypes.FALL), 10), 1e-4);
        } finally {
            EnchanterConfig.EXPANDED_FEATHER_FALLING.set(true);
        }
    }

    @Test
    void moddedProtectionPastItsMaxRaisesTheCeiling() {
        // Native max 4, one point a level; level 6 is two past it, tier 2, ceiling 22.5.
        Holder<Enchantment> warding = Fixtures.enchantment(world, "warding", 4, LevelBasedValue.perLevel(1, 1));
        // Six points on each of four pieces gives 24, held to 22.5: 10 × (1 − 22.5/25) = 1.0.
        wear(warding, 6);
        // Vanilla's 20-point limit would leave 2.
        assertEquals(1.0f, player.getDamageAfterMagicAbsorb(source(DamageTypes.GENERIC), 10), 1e-4);
    }

    @Test
    void depthStriderAndQuickCharge() {
        // Sets a fixed base water movement efficiency so the speed the test sees after one water
        // step comes from the boots.
        player.setBaseAttribute(Attributes.WATER_MOVEMENT_EFFICIENCY, 1);
        player.setItemSlot(EquipmentSlot.FEET, Fixtures.enchanted(new ItemStack(Items.IRON_BOOTS), world.enchantment(Enchantments.DEPTH_STRIDER), 5));
        player.travelInWater(new Vec3(0, 0, 1));
        assertEquals(0.03, player.getDeltaMovement().z(), 1e-6);
        Holder<Enchantment> quickCharge = world.enchantment(Enchantments.QUICK_CHARGE);
        // At level 4 the crossbow keeps its 5-tick charge. Level 5 is expected to charge in 2
        // ticks instead.
        assertEquals(2, CrossbowItem.getChargeDuration(Fixtures.enchanted(new ItemStack(Items.CROSSBOW), quickCharge, 5), player));
        assertEquals(5, CrossbowItem.getChargeDuration(Fixtures.enchanted(new ItemStack(Items.CROSSBOW), quickCharge, 4), player));
    }

    @Test
    void raisedArmorMaximumKeepsTheArmorFloorBound() {
        // The armor attribute is shared by every entity, so its maximum and the configured value
        // are saved for the finally block.
        RangedAttribute armor = (RangedAttribute) Attributes.ARMOR.value();
        double maximum = armor.getMaxValue(), configured = EnchanterConfig.MAXIMUM_ARMOR.get();
        try {
            EnchanterConfig.MAXIMUM_ARMOR.set(200.0);
            // Applies the raised limit of 200 first, so the next apply with 50 must leave that
            // maximum in place.
            ExpandedAttributeLimits.apply();
            // Maxima are only ever raised.
            EnchanterConfig.MAXIMUM_ARMOR.set(50.0);
            ExpandedAttributeLimits.apply();
            assertEquals(200, armor.getMaxValue());
            // 150 armor gives a floor of 30 points, which would turn 1000 damage into -200.
            player.setBaseAttribute(Attributes.ARMOR, 150);
            // The expected 200 equals 1000 × (1 − 20/25), so the armor term is held at 20 instead
            // of reaching the 30-point floor.
            assertEquals(200f, player.getDamageAfterArmorAbsorb(source(DamageTypes.GENERIC), 1000), 1e-3);
        } finally {
            EnchanterConfig.MAXIMUM_ARMOR.set(configured);
            ((RangedAttributeAccessor) armor).enchantergoblin$setMaxValue(maximum);
        }
    }

    @Test
    void capsAndLimits() {
        // The last column is the expected cap. Results run from vanilla's 20 through 20.625 and
        // 21.25 up to 22.5, depending on the other four arguments.
        Object[][] caps = {{0, 0, true, true, 20f}, {22, 0, true, true, 20.625f}, {30, 0, true, false, 21.25f},
                {24, 6, true, true, 22.5f}, {24, 5, true, true, 21.25f}, {24, 9, false, true, 22.5f}, {24, 6, false, false, 20f}};
        for (Object[] c : caps) {
            assertEquals((float) c[4], ExpandedEnchantmentRules.protectionCap((int) c[0], (int) c[1], (boolean) c[2], (boolean) c[3]));
        }
        // Negative protection points leave the damage unchanged instead of raising it.
        assertEquals(10f, ExpandedEnchantmentRules.reduceDamage(10, -5, 20));
        // Thirty points are held at the limit of 20, giving 10 × (1 − 20/25) = 2.
        assertEquals(2f, ExpandedEnchantmentRules.reduceDamage(10, 30, 20), 1e-4);
        float[] speeds = {1, 1, 1.25f, 1.5f, 1.5f};
        // Arguments 2 through 6 map to 1, 1, 1.25, 1.5 and 1.5, so the multiplier stays flat at
        // both ends.
        for (int i = 0; i < 5; i++) assertEquals(speeds[i], ExpandedEnchantmentRules.waterSpeedMultiplier(i + 2));
        // A negative duration at level 6 becomes 2 ticks, while 0 at level 4 and 5 at level 5 are
        // returned as given.
        assertEquals(2, ExpandedEnchantmentRules.safeChargeTicks(-5, 6));
        assertEquals(0, ExpandedEnchantmentRules.safeChargeTicks(0, 4));
        assertEquals(5, ExpandedEnchantmentRules.safeChargeTicks(5, 5));
    }

    @Test
    void evaluationsAndScopesNestByIdentity() {
        DamageSource generic = source(DamageTypes.GENERIC);
        // A second player in the same level, used to show that evaluations are looked up by entity
        // as well as by source.
        ServerPlayer other = new ServerPlayer(world.server, world.end);
        // An evaluation is found only for the exact entity and source objects it began with.
        // Closing an inner one makes the outer one current again.
        try (ProtectionEvaluation outer = ProtectionEvaluation.begin(player, generic)) {
            // An equal source that is another object does not match.
            assertNull(ProtectionEvaluation.current(player, source(DamageTypes.GENERIC)));
            try (ProtectionEvaluation inner = ProtectionEvaluation.begin(other, generic)) {
                assertNull(ProtectionEvaluation.current(player, generic));
                assertSame(inner, ProtectionEvaluation.current(other, generic));
            }
            assertSame(outer, ProtectionEvaluation.current(player, generic));
            outer.observe(1);
            outer.observe(3);
            outer.observe(-1);
            // After observing 1, 3 and −1 the tier is 2: neither the largest value nor the last
            // one is returned as is.
            assertEquals(2, outer.tier());
        }
        assertNull(ProtectionEvaluation.current(player, generic));
        // expand leaves 15 unchanged and raises 20 by 1.25 per tier of the innermost open scope.
        // After the last scope closes, 20 is returned unchanged.
        try (ProtectionCeilingScope outer = ProtectionCeilingScope.begin(1)) {
            assertEquals(15f, ProtectionCeilingScope.expand(15f));
            try (ProtectionCeilingScope inner = ProtectionCeilingScope.begin(2)) {
                assertEquals(22.5f, ProtectionCeilingScope.expand(20f));
            }
            assertEquals(21.25f, ProtectionCeilingScope.expand(20f));
        }
        assertEquals(20f, ProtectionCeilingScope.expand(20f));
    }
}
