// Stand-in for Minecraft's merchant offer: costs, result, uses and the trade's rewards and price
// adjustments.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    public static final Codec<MerchantOffer> CODEC = Codec.of((offer, ops) -> {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("buy", ItemCost.CODEC.encode(offer.baseCostA, ops));
        offer.costB.ifPresent(cost -> out.put("buyB", ItemCost.CODEC.encode(cost, ops)));
        out.put("sell", ItemStack.CODEC.encode(offer.result, ops));
        out.put("uses", offer.uses);
        out.put("maxUses", offer.maxUses);
        out.put("rewardExp", offer.rewardExp);
        out.put("specialPrice", offer.specialPriceDiff);
        out.put("demand", offer.demand);
        out.put("priceMultiplier", offer.priceMultiplier);
        out.put("xp", offer.xp);
        return out;
    }, (tree, ops) -> {
        Map<?, ?> map = (Map<?, ?>) tree;
        return new MerchantOffer(ItemCost.CODEC.decode(map.get("buy"), ops),
                Optional.ofNullable(map.get("buyB")).map(b -> ItemCost.CODEC.decode(b, ops)),
                ItemStack.CODEC.decode(map.get("sell"), ops), Codec.INT.decode(map.get("uses"), ops),
                Codec.INT.decode(map.get("maxUses"), ops), Codec.BOOL.decode(map.get("rewardExp"), ops),
                Codec.INT.decode(map.get("specialPrice"), ops), Codec.INT.decode(map.get("demand"), ops),
                Codec.FLOAT.decode(map.get("priceMultiplier"), ops), Codec.INT.decode(map.get("xp"), ops));
    });

    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final boolean rewardExp;
    private int specialPriceDiff;
    private int demand;
    private final float priceMultiplier;
    private final int xp;

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, boolean rewardExp,
                         int specialPriceDiff, int demand, float priceMultiplier, int xp) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.rewardExp = rewardExp;
        this.specialPriceDiff = specialPriceDiff;
        this.demand = demand;
        this.priceMultiplier = priceMultiplier;
        this.xp = xp;
    }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, costB, result, uses, maxUses, true, 0, 0, priceMultiplier, xp);
    }

    public ItemCost getItemCostA() {
        return baseCostA;
    }

    public Optional<ItemCost> getItemCostB() {
        return costB;
    }

    /** The first cost with the special price applied, never below one item. */
    public ItemStack getCostA() {
        // Unlike Minecraft, which also adds a demand surcharge (count times demand times
        // priceMultiplier, floored, at least zero) and caps the total at the item's max stack
        // size, this stub counts only the special price; a base count of 10 with a diff of -12
        // gives 1.
        return baseCostA.itemStack().copyWithCount(Math.max(1, baseCostA.count() + specialPriceDiff));
    }

    public ItemStack getCostB() {
        return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY);
    }

    public ItemStack getResult() {
        return result;
    }

    public int getUses() {
        return uses;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public void increaseUses() {
        uses++;
    }

    public void resetUses() {
        uses = 0;
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }

    public int getXp() {
        return xp;
    }

    public int getDemand() {
        return demand;
    }

    public boolean shouldRewardExp() {
        return rewardExp;
    }

    public int getSpecialPriceDiff() {
        return specialPriceDiff;
    }

    public void setSpecialPriceDiff(int diff) {
        this.specialPriceDiff = diff;
    }

    public float getPriceMultiplier() {
        return priceMultiplier;
    }
}
