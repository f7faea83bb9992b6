/*
 * Keeps a rarity id for each goblin offer in an int array that runs parallel to the offer list,
 * and trusts it only while its length equals the offer count. Each addOffersFromTradeSet call
 * records the list size at its start and, on return, marks every newly added offer with that trade
 * set's rarity. Saving writes the array only when it matches the offers. Loading reads it back,
 * unless an enchanter goblin on a server rebuilt its offers through SavedEnchanterOffers; in that
 * case the rebuilt rarities are held until the read returns and the offers field is set.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;
import com.velnono.enchantergoblin.trade.GoblinTradeRarityData;
import com.velnono.enchantergoblin.trade.SavedEnchanterOffers;
import com.velnono.enchantergoblin.trade.TradeRarity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.serialization.Codec;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractGoblinEntity.class, remap = false)
public abstract class GoblinTradeRarityMixin implements GoblinTradeRarityData {
    @Shadow private MerchantOffers offers;

    /**
     * Index i holds the rarity id of offer i; any length mismatch makes the getter answer 0 for
     * every index.
     */
    @Unique private int[] enchantergoblin$rarities = new int[0];
    /**
     * Offer count captured at the HEAD of addOffersFromTradeSet and read again at its RETURN.
     */
    @Unique private int enchantergoblin$tradeSetStart;
    /**
     * Non-null only from a successful recovery until the RETURN of readAdditionalSaveData.
     */
    @Unique private int[] enchantergoblin$recoveredRarities;

    @Inject(method = "readAdditionalSaveData", at = @At("HEAD"))
    private void enchantergoblin$beginOfferLoad(ValueInput valueInput, CallbackInfo callback) {
        // Cleared at the start of every load so a later ordinary load never adopts rarities left
        // over from an earlier recovery.
        enchantergoblin$recoveredRarities = null;
    }

    // Lets enchanter goblins rebuild saved offers (and their rarities) before the default codec reads them.
    @WrapOperation(method = "readAdditionalSaveData",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/storage/ValueInput;read(Ljava/lang/String;Lcom/mojang/serialization/Codec;)Ljava/util/Optional;"),
            remap = false)
    private Optional<MerchantOffers> enchantergoblin$recoverMissingBooks(
            ValueInput valueInput,
            String key,
            Codec<MerchantOffers> codec,
            Operation<Optional<MerchantOffers>> original
    ) {
        // Only the "Offers" read of an enchanter goblin in a server level is intercepted; every
        // other read passes straight through.
        if ("Offers".equals(key)
                && (Object) this instanceof EnchanterGoblinTrader enchanter
                && enchanter.level() instanceof ServerLevel) {
            Optional<SavedEnchanterOffers.Recovery> recovery =
                    SavedEnchanterOffers.recover(valueInput, enchanter.level().registryAccess(), enchanter.getRandom());
            if (recovery.isPresent()) {
                SavedEnchanterOffers.Recovery saved = recovery.get();
                // Held rather than applied, because the offers field is only assigned after this
                // read returns; the RETURN hook applies them.
                enchantergoblin$recoveredRarities = saved.rarities();
                enchanter.acceptSavedBookRecovery(saved.changes());
                return Optional.of(saved.offers());
            }
        }
        return original.call(valueInput, key, codec);
    }

    @Inject(method = "addOffersFromTradeSet", at = @At("HEAD"))
    private void enchantergoblin$startTradeSet(ServerLevel level, MerchantOffers offers, ResourceKey<TradeSet> tradeSet, CallbackInfo callback) {
        enchantergoblin$tradeSetStart = offers.size();
    }

    @Inject(method = "addOffersFromTradeSet", at = @At("RETURN"))
    private void enchantergoblin$finishTradeSet(ServerLevel level, MerchantOffers offers, ResourceKey<TradeSet> tradeSet, CallbackInfo callback) {
        // Example: 3 offers before the set and 7 after gives start 3 and end 7, so indexes 3 to 6
        // get the set's rarity.
        enchantergoblin$markTradeRarity(enchantergoblin$tradeSetStart, offers.size(), TradeRarity.fromTradeSet(tradeSet));
    }

    @Override
    public void enchantergoblin$markTradeRarity(int start, int end, TradeRarity rarity) {
        // Empty or inverted ranges leave the array as it is.
        if (start < 0 || end <= start) return;
        // Resizes to exactly end, zero-filling new slots and dropping any entries past end; length
        // 3 with end 7 gives length 7 before the fill.
        enchantergoblin$rarities = Arrays.copyOf(enchantergoblin$rarities, end);
        Arrays.fill(enchantergoblin$rarities, start, end, rarity.id);
    }

    @Override
    public int enchantergoblin$getTradeRarityId(int index) {
        // Answers 0 for a missing offer list, an out-of-range index or an array out of step with
        // the offers.
        if (offers == null || index < 0 || index >= offers.size() || offers.size() != enchantergoblin$rarities.length) return 0;
        return TradeRarity.byId(enchantergoblin$rarities[index]).id;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
    private void enchantergoblin$saveTradeRarities(ValueOutput valueOutput, CallbackInfo callback) {
        // Empty or out-of-step arrays are not written, so a later load finds no key and falls back
        // to an empty array.
        if (offers != null && offers.size() == enchantergoblin$rarities.length && offers.size() > 0) {
            valueOutput.putIntArray("EnchanterGoblinTradeRarities", enchantergoblin$rarities);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
    private void enchantergoblin$loadTradeRarities(ValueInput valueInput, CallbackInfo callback) {
        if (enchantergoblin$recoveredRarities != null) {
            // Recovered rarities are kept only if their count matches the offers that were loaded.
            enchantergoblin$rarities = offers != null && offers.size() == enchantergoblin$recoveredRarities.length
                    ? enchantergoblin$recoveredRarities : new int[0];
            enchantergoblin$recoveredRarities = null;
            // Returning here skips the stored EnchanterGoblinTradeRarities array, so a recovered
            // load never mixes in old saved ids.
            return;
        }

        int[] loaded = valueInput.getIntArray("EnchanterGoblinTradeRarities").orElseGet(() -> new int[0]);
        // A missing key gives an empty array, and a saved array whose length differs from the
        // offers is discarded.
        enchantergoblin$rarities = offers != null && loaded.length == offers.size() ? loaded : new int[0];
    }
}
