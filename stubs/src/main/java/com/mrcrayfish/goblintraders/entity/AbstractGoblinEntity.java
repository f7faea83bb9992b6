// Stand-in for Goblin Traders' goblin: a trading mob. Offers are made on first use from the
// trader's trade data; goblins take their favourite food from a player's hand and eat it, count
// down to despawning, restock their trades, and save offers and timers. A player's hit stuns a
// goblin for 20 ticks (synced to the client copies), and it falls over as its fall counter climbs.
package com.mrcrayfish.goblintraders.entity;

import com.mrcrayfish.goblintraders.inventory.GoblinMerchantMenu;
import com.mrcrayfish.goblintraders.trades.GoblinMerchantOffer;
import com.mrcrayfish.goblintraders.trades.GoblinTradeSets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractGoblinEntity extends Mob implements Merchant {
    public static final EntityDataAccessor<Boolean> STUNNED = SynchedEntityData.defineId();
    public static final EntityDataAccessor<Float> STUN_ROTATION = SynchedEntityData.defineId();
    private MerchantOffers offers;
    private Player tradingPlayer;
    private int despawnDelay;
    private int restockDelay;
    private int stunDelay;
    private int fallCounter;
    private final Set<UUID> tradedCustomers = new HashSet<>();

    protected AbstractGoblinEntity(EntityType<?> type, Level level) {
        super(type, level);
        entityData.define(STUNNED, false);
        entityData.define(STUN_ROTATION, 0.0F);
    }

    protected abstract void populateTradeData(ServerLevel level);

    public abstract ItemStack getFavouriteFood();

    /** Draws the set's amount of offers from the set, as goblin offers. */
    protected void addOffersFromTradeSet(ServerLevel level, MerchantOffers offers, ResourceKey<TradeSet> tradeSet) {
        TradeSet set = GoblinTradeSets.get(tradeSet);
        List<MerchantOffer> pool = new ArrayList<>(set.offers());
        for (int i = 0; i < set.amount() && !pool.isEmpty(); i++) {
            offers.add(new GoblinMerchantOffer(pool.remove(getRandom().nextInt(pool.size()))));
        }
    }

    @Override
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            if (level() instanceof ServerLevel level) populateTradeData(level);
        }
        return offers;
    }

    @Override
    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    @Override
    public void setTradingPlayer(Player player) {
        this.tradingPlayer = player;
    }

    public boolean hasCustomer() {
        return tradingPlayer != null;
    }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        if (tradingPlayer != null) tradedCustomers.add(tradingPlayer.getUUID());
    }

    public void setDespawnDelay(int delay) {
        this.despawnDelay = delay;
    }

    /** -1 disables restocking. */
    protected int getMaxRestockDelay() {
        return 24000;
    }

    public boolean canAttackBack() {
        return true;
    }

    public boolean isStunned() {
        return entityData.get(STUNNED);
    }

    public int getFallCounter() {
        return fallCounter;
    }

    /** The facing of the player whose hit stunned the goblin. */
    public float getStunRotation() {
        return entityData.get(STUN_ROTATION);
    }

    /**
     * At rest here: Goblin Traders sits goblins down and makes them curious in idle goals, and eases
     * the head and arm tilts toward those and the held item each tick.
     */
    public boolean isSitting() {
        return false;
    }

    public float getHeadTilt(float partialTick) {
        return 0.0F;
    }

    public float getArmAngle(float partialTick) {
        return 0.0F;
    }

    /** Feeding: an empty-handed goblin takes one favourite food and eats it; otherwise trading opens. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (getItemBySlot(EquipmentSlot.MAINHAND).isEmpty() && held.is(getFavouriteFood().getItem())) {
            ItemStack food = held.copyWithCount(1);
            held.shrink(1);
            setItemSlot(EquipmentSlot.MAINHAND, food);
            startUsingItem(InteractionHand.MAIN_HAND);
            return InteractionResult.SUCCESS;
        }
        if (hasCustomer() || getOffers().isEmpty()) return InteractionResult.PASS;
        setTradingPlayer(player);
        player.containerMenu = new GoblinMerchantMenu(0, player.getInventory(), this);
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt && source.getEntity() instanceof Player player) {
            entityData.set(STUNNED, true);
            entityData.set(STUN_ROTATION, player.getYRot());
            stunDelay = 20;
        }
        return hurt;
    }

    @Override
    public Entity teleport(TeleportTransition transition) {
        return super.teleport(transition);
    }

    @Override
    public void tick() {
        super.tick();
        if (stunDelay > 0 && --stunDelay == 0) entityData.set(STUNNED, false);
        // Each side counts the fall itself, up to 10 ticks.
        fallCounter = isStunned() ? Math.min(10, fallCounter + 1) : 0;
        if (despawnDelay > 0 && !hasCustomer()) despawnDelay--;
        if (getMaxRestockDelay() != -1 && ++restockDelay >= getMaxRestockDelay()) {
            restockDelay = 0;
            if (offers != null) offers.forEach(MerchantOffer::resetUses);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (offers != null) output.store("Offers", MerchantOffers.CODEC, offers);
        output.putInt("DespawnDelay", despawnDelay);
        output.putInt("RestockDelay", restockDelay);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.read("Offers", MerchantOffers.CODEC).ifPresent(saved -> {
            offers = new MerchantOffers();
            saved.forEach(offer -> offers.add(new GoblinMerchantOffer(offer)));
        });
        despawnDelay = input.getIntOr("DespawnDelay", 0);
        restockDelay = input.getIntOr("RestockDelay", 0);
    }
}
