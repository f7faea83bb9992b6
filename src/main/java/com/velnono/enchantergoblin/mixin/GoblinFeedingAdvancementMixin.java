/*
 * Finishes the feeding flow that GoblinAdvancementMixin starts. Around
 * LivingEntity.completeUsingItem, the HEAD hook snapshots a goblin's health and the food's
 * nutrition, but only when every feeding precondition holds. The RETURN hook then heals the goblin
 * if eating did not, clears the feeder tags, and reports to GoblinAdvancements whether health
 * rose. The three fields carry state from one hook to the other on the same entity.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.advancement.GoblinAdvancements;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class GoblinFeedingAdvancementMixin {

    @Unique private float enchantergoblin$healthBeforeFood;
    @Unique private int enchantergoblin$nutrition;
    @Unique private boolean enchantergoblin$directFood;

    @Inject(method = "completeUsingItem()V", at = @At("HEAD"))
    private void enchantergoblin$beforeFood(CallbackInfo ci) {
        // Cleared first so an earlier eat that passed the checks cannot trigger the RETURN hook
        // for this one.
        enchantergoblin$directFood = false;
        if (!((Object) this instanceof AbstractGoblinEntity g) || !(g.level() instanceof ServerLevel)
                || GoblinAdvancements.kind(g).isEmpty()) return;
        ItemStack s = g.getUseItem();
        var food = s.get(DataComponents.FOOD);
        // Requires a food component, an item still in use, the use stack equal to the stack in the
        // hand being used, and that stack being the favourite food. It also needs a recorded
        // feeder and a game time no later than the deadline. A missing deadline defaults to 0, so
        // any positive game time fails.
        if (food == null || !g.isUsingItem() || !s.equals(g.getItemInHand(g.getUsedItemHand()))
                || !s.is(g.getFavouriteFood().getItem())
                || g.getPersistentData().getStringOr("enchantergoblin_feeder", "").isEmpty()
                || g.level().getGameTime() > g.getPersistentData().getLongOr("enchantergoblin_feed_until", 0L)) return;
        enchantergoblin$healthBeforeFood = g.getHealth();
        enchantergoblin$nutrition = food.nutrition();
        enchantergoblin$directFood = true;
    }

    @Inject(method = "completeUsingItem()V", at = @At("RETURN"))
    private void enchantergoblin$afterFood(CallbackInfo ci) {
        // If the goblin is still using an item, eating did not finish here; directFood stays set
        // for a later completion.
        if (!enchantergoblin$directFood || !((Object) this instanceof AbstractGoblinEntity g)
                || !(g.level() instanceof ServerLevel level) || g.isUsingItem()) return;
        enchantergoblin$directFood = false;
        // Heal by the food's nutrition if eating it did not already raise health.
        if (g.getHealth() <= enchantergoblin$healthBeforeFood && g.getHealth() < g.getMaxHealth()) {
            g.heal(Math.max(1, enchantergoblin$nutrition));
        }
        // The feeder is read before both tags are removed, so one feeding produces at most one
        // report.
        String feeder = g.getPersistentData().getStringOr("enchantergoblin_feeder", "");
        g.getPersistentData().remove("enchantergoblin_feeder");
        g.getPersistentData().remove("enchantergoblin_feed_until");
        // UUID.fromString throws IllegalArgumentException on a malformed stored string, and the
        // catch then skips the report.
        try {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(UUID.fromString(feeder));
            // Passes true when health ended above its value before eating, including through the
            // heal above. A goblin already at full health reports false.
            if (p != null) GoblinAdvancements.food(p, g, g.getHealth() > enchantergoblin$healthBeforeFood);
        } catch (IllegalArgumentException ignored) {}
    }
}
