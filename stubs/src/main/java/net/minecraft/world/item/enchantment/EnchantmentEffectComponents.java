// Stand-in for Minecraft's enchantment effect component types and the codec of an effect map.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.effects.EnchantmentValueEffect;

public final class EnchantmentEffectComponents {
    private static final Codec<ConditionalEffect<EnchantmentValueEffect>> CONDITIONAL = Codec.of((effect, ops) -> {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("effect", EnchantmentValueEffect.CODEC.encode(effect.effect(), ops));
        // Requirements are written here as a damage_type_tag entry, while Minecraft writes them as
        // a loot condition object.
        effect.requirements().ifPresent(tag -> out.put("requirements", Map.of("damage_type_tag", tag.location().toString())));
        return out;
    }, (tree, ops) -> {
        Map<?, ?> map = (Map<?, ?>) tree;
        return new ConditionalEffect<>(EnchantmentValueEffect.CODEC.decode(map.get("effect"), ops),
                Optional.ofNullable((Map<?, ?>) map.get("requirements"))
                        .map(r -> TagKey.create(Registries.DAMAGE_TYPE, Identifier.parse((String) r.get("damage_type_tag")))));
    });
    public static final DataComponentType<List<ConditionalEffect<EnchantmentValueEffect>>> DAMAGE_PROTECTION =
            new DataComponentType<>("minecraft:damage_protection", CONDITIONAL.listOf());
    private static final List<DataComponentType<?>> TYPES = List.of(DAMAGE_PROTECTION);

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Codec<DataComponentMap> CODEC = Codec.of((map, ops) -> {
        Map<String, Object> out = new LinkedHashMap<>();
        map.asMap().forEach((type, value) -> out.put(type.id(), ((Codec) type.codec()).encode(value, ops)));
        return out;
    }, (tree, ops) -> {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        ((Map<?, ?>) tree).forEach((id, value) -> {
            // Only damage protection is known here, so any other effect id throws, while Minecraft
            // knows many effect types.
            DataComponentType type = TYPES.stream().filter(t -> t.id().equals(id)).findFirst().orElseThrow();
            builder.set(type, type.codec().decode(value, ops));
        });
        return builder.build();
    });

    private EnchantmentEffectComponents() {
    }
}
