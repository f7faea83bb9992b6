// Stand-in for Minecraft's attribute modifiers component: modifiers an item gives in a slot group.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());
    private static final Codec<Entry> ENTRY_CODEC = Codec.of((entry, ops) -> {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", entry.attribute().unwrapKey().orElseThrow().identifier().toString());
        out.put("id", entry.modifier().id().toString());
        out.put("amount", entry.modifier().amount());
        out.put("operation", entry.modifier().operation().name().toLowerCase(Locale.ROOT));
        out.put("slot", entry.slot().name().toLowerCase(Locale.ROOT));
        return out;
    }, (tree, ops) -> {
        Map<?, ?> map = (Map<?, ?>) tree;
        // orElseThrow throws on an unknown attribute id, where Minecraft's codec gives a decode
        // error result instead.
        Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.get(Identifier.parse((String) map.get("type"))).orElseThrow();
        return new Entry(attribute, new AttributeModifier(Identifier.parse((String) map.get("id")), ((Number) map.get("amount")).doubleValue(),
                AttributeModifier.Operation.valueOf(((String) map.get("operation")).toUpperCase(Locale.ROOT))),
                map.containsKey("slot") ? EquipmentSlotGroup.valueOf(((String) map.get("slot")).toUpperCase(Locale.ROOT)) : EquipmentSlotGroup.ANY);
    });
    public static final Codec<ItemAttributeModifiers> CODEC = ENTRY_CODEC.listOf().xmap(ItemAttributeModifiers::new, ItemAttributeModifiers::modifiers);

    /** Replaces any modifier with the same attribute and id. */
    public ItemAttributeModifiers withModifierAdded(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        List<Entry> list = new ArrayList<>(modifiers);
        list.removeIf(entry -> entry.attribute().equals(attribute) && entry.modifier().id().equals(modifier.id()));
        list.add(new Entry(attribute, modifier, slot));
        return new ItemAttributeModifiers(List.copyOf(list));
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
    }
}
