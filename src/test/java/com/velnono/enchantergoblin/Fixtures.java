/*
 * Puts the mod's static settings and the test server's data into known states. config pushes a
 * TOML text through the real SPEC, tiers writes all five trade tiers at once, enchantment
 * registers a test protection enchantment, enchanted puts it on a stack, and rarities reads back
 * the rarity id recorded per offer. The settings are static, so values set by one call stay for
 * later code until set again.
 */
package com.velnono.enchantergoblin;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.trade.GoblinTradeRarityData;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ConditionalEffect;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.item.enchantment.effects.AddValue;

/** Settings and data a test sets up the way a server gets them. */
public final class Fixtures {
    private Fixtures() {
    }

    /** Loads the settings from a TOML text, as from enchantergoblin-entities.toml; "" gives the defaults. */
    public static void config(String toml) {
        try {
            // A fresh temp file per call, removed when the JVM exits, so no real config directory
            // is touched.
            Path file = Files.createTempFile("enchantergoblin-entities", ".toml");
            file.toFile().deleteOnExit();
            Files.writeString(file, toml);
            // SPEC.load fills the same static handles that the get() calls on EnchanterConfig's
            // values read.
            EnchanterConfig.SPEC.load(file);
        } catch (IOException e) {
            // Rethrown unchecked so tests call config without a throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** Sets every trade tier's include chance and trade counts. */
    public static void tiers(double chance, int min, int max) {
        for (EnchanterConfig.TradeTier tier : List.of(EnchanterConfig.COMMON, EnchanterConfig.UNCOMMON,
                EnchanterConfig.RARE, EnchanterConfig.EPIC, EnchanterConfig.LEGENDARY)) {
            // The same numbers go to every tier: tiers(1.0, 1, 1) makes each tier always offered
            // with exactly one trade.
            tier.includeChance().set(chance);
            tier.minAmount().set(min);
            tier.maxAmount().set(max);
        }
    }

    /** Registers testmod:<path> for chestplates, whose damage protection follows the value. */
    public static Holder.Reference<Enchantment> enchantment(TestWorld world, String path, int maxLevel, LevelBasedValue protection) {
        // Its supported items are only the netherite chestplate, its exclusive set is empty, and
        // it carries one unconditional DAMAGE_PROTECTION effect adding the given level-based
        // value.
        return world.server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).register(
                ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("testmod", path)),
                new Enchantment(Component.literal(path), new Enchantment.EnchantmentDefinition(
                        HolderSet.direct(List.of(Items.NETHERITE_CHESTPLATE.builtInRegistryHolder())), maxLevel),
                        HolderSet.direct(List.of()), DataComponentMap.builder().set(EnchantmentEffectComponents.DAMAGE_PROTECTION,
                        List.of(new ConditionalEffect<>(new AddValue(protection), Optional.empty()))).build()));
    }

    /** The stack with the enchantment added at the level. */
    public static ItemStack enchanted(ItemStack stack, Holder<Enchantment> enchantment, int level) {
        // Starts from the stack's current enchantments, so any already present are kept; set
        // replaces the level if this enchantment is there.
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        enchantments.set(enchantment, level);
        stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        return stack;
    }

    /** The rarity id the mod keeps for each offer. */
    public static int[] rarities(AbstractGoblinEntity goblin) {
        // Index i of the result is offer i; the cast relies on the goblin implementing
        // GoblinTradeRarityData.
        int[] ids = new int[goblin.getOffers().size()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((GoblinTradeRarityData) goblin).enchantergoblin$getTradeRarityId(i);
        return ids;
    }
}
