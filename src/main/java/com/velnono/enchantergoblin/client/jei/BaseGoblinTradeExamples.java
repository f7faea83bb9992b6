/*
 * Builds the JEI preview trades for the base goblin traders by reading a bundled JSON array from
 * the classpath and decoding each entry with the game's item codecs. Entries whose "kind" does not
 * match the requested trader are skipped. For matching entries, the decoded result may get an
 * optional second cost, durability scaling and extra attribute modifiers before it becomes a
 * GoblinTradeEntry. A bad entry is logged and skipped. A failure reading the file is logged and
 * returns what was gathered so far.
 */
package com.velnono.enchantergoblin.client.jei;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnono.enchantergoblin.trade.TradeRarity;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class BaseGoblinTradeExamples {
    private BaseGoblinTradeExamples() {}

    /**
     * Convenience overload that takes the registries from the client level.
     */
    public static List<GoblinTradeEntry> create(ClientLevel level, boolean vein) {
        return create(level.registryAccess(), vein);
    }

    public static List<GoblinTradeEntry> create(RegistryAccess registries, boolean vein) {
        List<GoblinTradeEntry> trades = new ArrayList<>();
        // The chosen string does two jobs: it is the translation-key suffix for the trader title,
        // and it is the value compared with each entry's "kind".
        String path = vein ? "vein_goblin_trader" : "goblin_trader";
        MutableComponent trader = Component.translatable("entity.goblintraders." + path);
        // Registry-aware JSON ops let the codecs resolve registry-backed values such as items and
        // attributes while decoding.
        RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
        try (InputStream stream = BaseGoblinTradeExamples.class
                .getResourceAsStream("/assets/enchantergoblin/jei_trade_previews.json")) {
            // If the resource is absent, the empty working list is returned directly.
            if (stream == null) {
                return trades;
            }
            JsonArray examples = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonArray();
            for (JsonElement value : examples) {
                JsonObject example = value.getAsJsonObject();
                // An entry with no "kind" throws here, outside the per-entry catch, so reading
                // stops and only the earlier trades are kept.
                if (!path.equals(example.get("kind").getAsString())) {
                    continue;
                }
                try {
                    ItemStack first = ItemStack.CODEC.parse(ops, example.get("first")).getOrThrow();
                    ItemStack second = example.has("second")
                            ? ItemStack.CODEC.parse(ops, example.get("second")).getOrThrow()
                            : ItemStack.EMPTY;
                    ItemStack result = ItemStack.CODEC.parse(ops, example.get("result")).getOrThrow();
                    // The multiplier scales max damage and truncates it, e.g. 250 × 1.5 gives 375
                    // and 250 × 0.33 gives 82. Items with no durability (max damage 0) are left
                    // unchanged.
                    if (example.has("durability") && result.getMaxDamage() > 0) {
                        result.set(DataComponents.MAX_DAMAGE, (int) (result.getMaxDamage()
                                * example.get("durability").getAsDouble()));
                    }
                    // Decoded modifiers are added one by one on top of whatever the result already
                    // carries, or on top of an empty set, and then written back as one component.
                    if (example.has("attributes")) {
                        ItemAttributeModifiers added = ItemAttributeModifiers.CODEC
                                .parse(ops, example.get("attributes")).getOrThrow();
                        ItemAttributeModifiers modifiers = result.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS,
                                ItemAttributeModifiers.EMPTY);
                        for (ItemAttributeModifiers.Entry modifier : added.modifiers()) {
                            modifiers = modifiers.withModifierAdded(modifier.attribute(), modifier.modifier(),
                                    modifier.slot());
                        }
                        result.set(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
                    }
                    // Trades with an empty first cost or an empty result are dropped. "rarity"
                    // must name a TradeRarity constant, or valueOf throws and the catch below
                    // handles it.
                    if (!first.isEmpty() && !result.isEmpty()) {
                        trades.add(new GoblinTradeEntry(trader,
                                TradeRarity.valueOf(example.get("rarity").getAsString()),
                                first,
                                second,
                                result,
                                true));
                    }
                } catch (RuntimeException ex) {
                    // A failed entry is logged with its result JSON, and the loop moves on to the
                    // next entry.
                    LogUtils.getLogger().warn("Could not decode a Goblin Traders JEI "
                            + "trade preview: {}", example.get("result"), ex);
                }
            }
        } catch (Exception ex) {
            // Covers I/O errors and a top-level value that is not an array.
            LogUtils.getLogger().warn("Could not read Goblin Traders JEI trade previews", ex);
        }
        // Callers get an unmodifiable copy.
        return List.copyOf(trades);
    }
}
