// Stand-in for Minecraft's offer list, saved as {"Recipes": [offers]}.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Map;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public static final Codec<MerchantOffers> CODEC = Codec.of(
            (offers, ops) -> Map.of("Recipes", MerchantOffer.CODEC.listOf().encode(offers, ops)),
            (tree, ops) -> {
                MerchantOffers offers = new MerchantOffers();
                offers.addAll(MerchantOffer.CODEC.listOf().decode(((Map<?, ?>) tree).get("Recipes"), ops));
                return offers;
            });
}
