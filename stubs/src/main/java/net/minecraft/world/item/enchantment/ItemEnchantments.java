// Stand-in for Minecraft's item enchantments component: enchantments with their levels, saved as
// {"namespace:id": level} and resolved against the enchantment registry of the registry ops.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.of((enchantments, ops) -> {
        Map<String, Object> out = new LinkedHashMap<>();
        enchantments.levels.forEach((holder, level) -> out.put(holder.unwrapKey().orElseThrow().identifier().toString(), level));
        return out;
    }, (tree, ops) -> {
        // Levels are read as any number, truncated to an int, with no range check, whereas
        // Minecraft's codec accepts only levels from 1 to 255.
        var registry = ((RegistryOps<?>) ops).registries().lookupOrThrow(Registries.ENCHANTMENT);
        Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();
        ((Map<?, ?>) tree).forEach((id, level) -> levels.put(registry.get(Identifier.parse((String) id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown enchantment " + id)), ((Number) level).intValue()));
        return new ItemEnchantments(levels);
    });

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = levels;
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments e && e.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return levels.toString();
    }

    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments enchantments) {
            this.levels = new LinkedHashMap<>(enchantments.levels);
        }

        /** A level of 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            // Unlike Minecraft, which caps a stored level at 255, any positive level is kept as
            // given.
            if (level <= 0) levels.remove(enchantment);
            else levels.put(enchantment, level);
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > getLevel(enchantment)) set(enchantment, level);
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            return levels.getOrDefault(enchantment, 0);
        }

        public Set<Holder<Enchantment>> keySet() {
            return levels.keySet();
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(new LinkedHashMap<>(levels));
        }
    }
}
