/*
 * Listens to each player break-speed event and, when the expanded Miners Fervor option is on,
 * raises a speed sitting exactly at the Miners Fervor per-hardness cap to just past the
 * instant-break speed. Cheap filters run first: config, game mode, held stack, block hardness and
 * current speed. Only then does it resolve the enchantment level on the main-hand stack, check
 * tool and harvest conditions, and ask MinersFervorRules for the new speed. Every rejected case
 * leaves the event's speed untouched.
 */
package com.velnono.enchantergoblin.compat;

import com.velnono.enchantergoblin.config.EnchanterConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "enchantergoblin")
public final class ApothicMinersFervorCompat {
    /**
     * Resolved on each event through the player's registry access, so a world without this
     * enchantment exits at the null check below.
     */
    private static final ResourceKey<Enchantment> MINERS_FERVOR = ResourceKey.create(
            Registries.ENCHANTMENT,
            Identifier.fromNamespaceAndPath("apothic_enchanting", "miners_fervor")
    );

    private ApothicMinersFervorCompat() {
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (event.isCanceled() || !EnchanterConfig.EXPANDED_MINERS_FERVOR.get()) {
            return;
        }

        Player player = event.getEntity();
        if (player.isCreative() || player.isSpectator()) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty() || !stack.isEnchanted()) {
            return;
        }

        BlockPos pos = event.getPosition().orElse(null);
        if (pos == null) {
            return;
        }

        BlockState state = event.getState();
        float hardness = state.getDestroySpeed(player.level(), pos);
        // Hardness 3.0 is the largest limit hardnessLimit can return, so harder blocks,
        // zero-hardness blocks and negative (unbreakable) ones all leave here.
        if (!Float.isFinite(hardness) || hardness <= 0f || hardness > 3.0f) {
            return;
        }

        float speed = event.getNewSpeed();
        if (!Float.isFinite(speed) || speed <= 0f) {
            return;
        }

        // Quick pre-check against the widest expanded limit before looking up the enchantment.
        if (!MinersFervorRules.canLift(speed, hardness, 5, 7, true, true)) {
            // canLift with nativeMax 5 and level 7 applies the widest 3.0 limit but still requires
            // the speed to equal 29.9999 times hardness exactly, so any other speed stops here.
            return;
        }

        HolderLookup.RegistryLookup<Enchantment> lookup = player.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT);
        Holder.Reference<Enchantment> fervor = lookup.get(MINERS_FERVOR).orElse(null);
        if (fervor == null) {
            return;
        }

        int nativeMax = fervor.value().definition().maxLevel();
        int level = EnchantmentHelper.getItemEnchantmentLevel(fervor, stack);
        // Level 0 (no Fervor) or a native max other than 5 gives a limit of 0, which rejects every
        // block; level 6 allows hardness up to 1.5, and level 7 or above up to 3.0.
        if (hardness > MinersFervorRules.hardnessLimit(nativeMax, level)) {
            return;
        }

        // The held tool must be effective on the block.
        if (!(stack.getDestroySpeed(state) > 1.0f)) {
            return;
        }

        if (state.requiresCorrectToolForDrops() && !stack.isCorrectToolForDrops(state)) {
            return;
        }

        if (!state.canHarvestBlock(player.level(), pos, player)) {
            return;
        }

        // The tool and harvest checks above have already passed, so both flags are true. For
        // example, hardness 1.5 at the cap speed becomes the next float above 45.
        float upgraded = MinersFervorRules.expand(speed, hardness, nativeMax, level, true, true);
        if (upgraded > speed) {
            event.setNewSpeed(upgraded);
        }
    }
}
