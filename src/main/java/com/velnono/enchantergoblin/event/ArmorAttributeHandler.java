/*
 * Rewrites two specific attribute modifiers on armour so they carry this mod's own ids. It copies
 * each matching armour or knockback-resistance modifier on a head, chest, legs or feet slot under
 * an id of the form enchantergoblin:goblin_tuned/<bonus>/<slot>, with the same amount and
 * operation, then removes the old one. The new ids carry the prefix that TunedAnvilEligibility
 * recognises as explicitly tuned.
 */
package com.velnono.enchantergoblin.event;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

public final class ArmorAttributeHandler {

    // GoblinTraders source ids.
    private static final Identifier ARMOR_ID =
            Identifier.fromNamespaceAndPath(
                    "goblintraders",
                    "goblins_armour");

    /**
     * Matched only together with the KNOCKBACK_RESISTANCE attribute. The same id on another
     * attribute is ignored.
     */
    private static final Identifier KNOCKBACK_ID =
            Identifier.fromNamespaceAndPath(
                    "goblintraders",
                    "goblins_knockback_resistance");

    private ArmorAttributeHandler() {
    }

    public static void onItemAttributeModifiers(ItemAttributeModifierEvent event) {
        // Iterates over a snapshot because the loop adds and removes modifiers on the event while
        // walking them.
        for (var entry : List.copyOf(event.getModifiers())) {
            AttributeModifier original = entry.modifier();
            String bonus;

            if (entry.attribute().equals(Attributes.ARMOR) &&
                    original.id().equals(ARMOR_ID)) {
                bonus = "armor";
            } else if (entry.attribute()
                    .equals(Attributes.KNOCKBACK_RESISTANCE) &&
                    original.id().equals(KNOCKBACK_ID)) {
                bonus = "knockback_resistance";
            } else {
                continue;
            }

            // Only the four armour slots get a replacement. Hand, body and other slots map to null
            // and are left as they are.
            String slot = switch (entry.slot()) {
                case HEAD -> "head";
                case CHEST -> "chest";
                case LEGS -> "legs";
                case FEET -> "feet";
                default -> null;
            };

            if (slot == null) continue;

            // Example: an armour bonus on the chest slot becomes
            // enchantergoblin:goblin_tuned/armor/chest. Including the slot keeps the ids distinct
            // per slot.
            Identifier replacementId =
                    Identifier.fromNamespaceAndPath(
                            "enchantergoblin",
                            "goblin_tuned/" + bonus + "/" + slot);

            AttributeModifier replacement =
                    new AttributeModifier(
                            replacementId,
                            original.amount(),
                            original.operation());

            // The original is only removed once the replacement was added.
            if (event.addModifier(entry.attribute(), replacement, entry.slot())) {
                event.removeModifier(entry.attribute(), original.id());
            }
        }
    }
}
