// Stand-in for NeoForge's item attribute modifier event: the modifiers a stack gives, which
// listeners may change.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final List<ItemAttributeModifiers.Entry> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack) {
        this.modifiers = new ArrayList<>(stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers());
    }

    public List<ItemAttributeModifiers.Entry> getModifiers() {
        // A copy taken now that won't show later changes; NeoForge's event returns an unmodifiable
        // live view instead.
        return List.copyOf(modifiers);
    }

    /** False when the attribute already has a modifier with that id. */
    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        if (modifiers.stream().anyMatch(e -> e.attribute().equals(attribute) && e.modifier().id().equals(modifier.id()))) return false;
        return modifiers.add(new ItemAttributeModifiers.Entry(attribute, modifier, slot));
    }

    public boolean removeModifier(Holder<Attribute> attribute, Identifier id) {
        return modifiers.removeIf(e -> e.attribute().equals(attribute) && e.modifier().id().equals(id));
    }
}
