/*
 * Feeds advancement checks from the goblin's trade, interaction and teleport methods, and keeps
 * per-goblin state between the paired HEAD and RETURN hooks. The trade hooks use a per-visit flag
 * so only the first trade of a visit is reported as first. The mobInteract hooks decide at HEAD
 * whether the click could be a feeding and confirm it at RETURN. On a confirmed feeding they store
 * the feeder's UUID and a deadline in persistent data, which GoblinFeedingAdvancementMixin reads
 * when eating completes. The teleport hooks pick the nearest player before a move into the
 * Overworld and award once the goblin has arrived there.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.advancement.GoblinAdvancements;
import com.velnono.enchantergoblin.entity.GoblinFavouriteFoods;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds per-goblin state for advancements: whether the current visitor has traded yet, whether an
 * interaction is a feeding, and which player escorted the goblin into the Overworld. The food a
 * goblin takes to eat is handed over without chorus fruit's random teleport.
 */
@Mixin(value = AbstractGoblinEntity.class, remap = false)
public abstract class GoblinAdvancementMixin {

    /**
     * True once a trade has been reported for the current trading player; reset whenever that
     * player changes.
     */
    @Unique private boolean enchantergoblin$tradedThisVisit;
    /**
     * Set by the mobInteract HEAD hook and always cleared by the RETURN hook, so it only lives for
     * one interaction.
     */
    @Unique private boolean enchantergoblin$feeding;
    /**
     * Player chosen before a qualifying teleport; null means no award is pending.
     */
    @Unique private UUID enchantergoblin$transportPlayer;

    @Unique
    private AbstractGoblinEntity enchantergoblin$self() { return (AbstractGoblinEntity) (Object) this; }

    @Inject(method = "setTradingPlayer(Lnet/minecraft/world/entity/player/Player;)V", at = @At("HEAD"))
    private void enchantergoblin$newVisit(Player player, CallbackInfo ci) {
        // Compared before the original method replaces the trading player. Clearing the player
        // (null) also counts as a change, so closing and reopening the trade screen starts a new
        // visit.
        if (player != enchantergoblin$self().getTradingPlayer()) {
            enchantergoblin$tradedThisVisit = false;
        }
    }

    @Inject(method = "notifyTrade(Lnet/minecraft/world/item/trading/MerchantOffer;)V", at = @At("RETURN"))
    private void enchantergoblin$trade(MerchantOffer offer, CallbackInfo ci) {
        AbstractGoblinEntity g = enchantergoblin$self();
        if (g.getTradingPlayer() instanceof ServerPlayer p) {
            // The flag is passed before it is set, so three trades in one visit report true,
            // false, false. Trades on a client-side entity, or by a non-server player, are not
            // reported and leave the flag alone.
            GoblinAdvancements.trade(p, g, offer, !enchantergoblin$tradedThisVisit);
            enchantergoblin$tradedThisVisit = true;
        }
    }

    @Inject(method = "mobInteract(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;)Lnet/minecraft/world/InteractionResult;", at = @At("HEAD"))
    private void enchantergoblin$interactionStart(Player p, InteractionHand hand,
                                                  CallbackInfoReturnable<InteractionResult> cir) {
        AbstractGoblinEntity g = enchantergoblin$self();
        // Decided before the original method runs, because afterwards the goblin's main hand may
        // already hold the food. A feeding needs an empty main hand and the player's hand holding
        // the favourite food's item.
        enchantergoblin$feeding = p instanceof ServerPlayer
                && g.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty()
                && p.getItemInHand(hand).is(g.getFavouriteFood().getItem());
    }

    @ModifyArg(method = "mobInteract(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;)Lnet/minecraft/world/InteractionResult;",
            at = @At(value = "INVOKE", target = "Lcom/mrcrayfish/goblintraders/entity/AbstractGoblinEntity;setItemSlot(Lnet/minecraft/world/entity/EquipmentSlot;Lnet/minecraft/world/item/ItemStack;)V"),
            index = 1)
    private ItemStack enchantergoblin$prepareFood(ItemStack food) {
        // The food taken into the hand is eaten without chorus fruit's random teleport.
        return GoblinFavouriteFoods.prepareForEating(food);
    }

    @Inject(method = "mobInteract(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;)Lnet/minecraft/world/InteractionResult;", at = @At("RETURN"))
    private void enchantergoblin$interactionEnd(Player p, InteractionHand hand,
                                                CallbackInfoReturnable<InteractionResult> cir) {
        AbstractGoblinEntity g = enchantergoblin$self();
        // Discovery and feeding are only recorded when the original interaction consumed the
        // action.
        if (p instanceof ServerPlayer sp && cir.getReturnValue().consumesAction()) {
            GoblinAdvancements.discover(sp, g);
            // Checking the main hand now confirms the goblin actually took the food, not only that
            // the player offered it.
            if (enchantergoblin$feeding
                    && g.getItemBySlot(EquipmentSlot.MAINHAND).is(g.getFavouriteFood().getItem())) {
                g.getPersistentData().putString("enchantergoblin_feeder", sp.getUUID().toString());
                // 600 ticks is 30 seconds at 20 ticks per second; eating that completes after this
                // game time is not credited to the feeder.
                g.getPersistentData().putLong("enchantergoblin_feed_until", g.level().getGameTime() + 600L);
            }
        }
        // Cleared on every path so a stale flag cannot leak into the next interaction.
        enchantergoblin$feeding = false;
    }

    @Inject(method = "teleport(Lnet/minecraft/world/level/portal/TeleportTransition;)Lnet/minecraft/world/entity/Entity;", at = @At("HEAD"))
    private void enchantergoblin$transportStart(TeleportTransition transition, CallbackInfoReturnable<Entity> cir) {
        // Cleared first so a teleport that fails the checks below cannot reuse a player chosen for
        // an earlier teleport.
        enchantergoblin$transportPlayer = null;
        AbstractGoblinEntity g = enchantergoblin$self();
        String kind = GoblinAdvancements.kind(g);
        // Only goblins whose kind is "vein" or "enchanter" count toward this award.
        if (!kind.equals("vein") && !kind.equals("enchanter")) return;
        // Only server-side moves from a non-Overworld dimension into the Overworld qualify.
        if (!(g.level() instanceof ServerLevel source) || source.dimension().equals(Level.OVERWORLD)
                || !transition.newLevel().dimension().equals(Level.OVERWORLD)) return;
        // 256 is a squared distance, so only players within 16 blocks count.
        double closest = 256;
        for (ServerPlayer p : source.players()) {
            // The bound shrinks to each match, so the nearest non-spectator wins. Because the
            // comparison is <=, a later player at an equal distance replaces an earlier one.
            if (!p.isSpectator() && p.distanceToSqr(g) <= closest) {
                closest = p.distanceToSqr(g);
                enchantergoblin$transportPlayer = p.getUUID();
            }
        }
    }

    @Inject(method = "teleport(Lnet/minecraft/world/level/portal/TeleportTransition;)Lnet/minecraft/world/entity/Entity;", at = @At("RETURN"))
    private void enchantergoblin$transportEnd(TeleportTransition transition, CallbackInfoReturnable<Entity> cir) {
        if (enchantergoblin$transportPlayer != null
                && cir.getReturnValue() instanceof AbstractGoblinEntity arrived
                && arrived.level() instanceof ServerLevel level
                && level.dimension().equals(Level.OVERWORLD)) {
            // The player is looked up by UUID through the returned entity's server. A player who
            // has disconnected yields null, and no award is given.
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(enchantergoblin$transportPlayer);
            if (p != null) {
                GoblinAdvancements.award(p, "coming_home");
                GoblinAdvancements.aggregate(p);
            }
        }
        // Reset after every teleport, awarded or not.
        enchantergoblin$transportPlayer = null;
    }
}
