/*
 * Decides whether Goblin Tuned data moves from one equipment stack to a crafted or upgraded
 * result, and builds the upgraded stack. A stack counts as tuned through a translatable lore key,
 * searched through nested siblings, or through modifier ids with set prefixes. The crafting entry
 * scans the grid for exactly one tuned, same-family, fully consumed source before calling
 * transfer; the upgrade entries call transfer directly. Transfer works on a copy of the result and
 * merges lore, enchantments, durability, rarity, glint, swing animation, custom name and tuned
 * attribute modifiers. It returns the result untouched when preconditions fail and EMPTY when a
 * merge is refused.
 */
package com.velnono.enchantergoblin.compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Conservative item-family inheritance for GoblinTraders' Goblin Tuned data.
 */
public final class GoblinTunedTransfer {
    /**
     * Lore translation key whose presence anywhere in a stack's lore marks the stack as tuned.
     */
    private static final String TUNED_KEY = "custom.goblintraders.tuned";
    /**
     * Lore translation key that makes transfer scale the result's base durability tenfold.
     */
    private static final String DURABILITY_KEY = "custom.goblintraders.durability_buff";

    private GoblinTunedTransfer() {
    }

    /**
     * Recurses depth-first through siblings, so a key nested inside a styled lore line still
     * matches; only translatable contents count, never literal text.
     */
    private static boolean hasKey(Component line, String key) {
        if (line.getContents() instanceof TranslatableContents translatable && key.equals(translatable.getKey())) {
            return true;
        }
        return line.getSiblings().stream().anyMatch(child -> hasKey(child, key));
    }

    /**
     * A stack with no lore component is read as having empty lore, giving false.
     */
    private static boolean hasLore(ItemStack stack, String key) {
        return stack.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines()
                .stream().anyMatch(line -> hasKey(line, key));
    }

    /**
     * Because && binds tighter than ||, each namespace pairs with its own prefix:
     * "goblintraders:goblins_armor" matches, "enchantergoblin:goblins_armor" does not.
     */
    private static boolean tunedModifier(ItemAttributeModifiers.Entry entry) {
        var id = entry.modifier().id();
        return id.getNamespace().equals("goblintraders") && id.getPath().startsWith("goblins_")
                || id.getNamespace().equals("enchantergoblin") && id.getPath().startsWith("goblin_tuned/");
    }

    /**
     * Detects either the tuned lore line or a tuned attribute modifier.
     */
    public static boolean isTuned(ItemStack stack) {
        // Empty stacks are rejected first; missing attribute modifiers are read as an empty list.
        return !stack.isEmpty() && (hasLore(stack, TUNED_KEY)
                || stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                .modifiers().stream().anyMatch(GoblinTunedTransfer::tunedModifier));
    }

    /**
     * Equipment means unstackable and damageable; an item with stack size 1 but no durability is
     * excluded.
     */
    private static boolean equipment(ItemStack stack) {
        return !stack.isEmpty() && stack.getMaxStackSize() == 1 && stack.getMaxDamage() > 0;
    }

    /**
     * Checks the item's default components, so a stack whose glider component was removed still
     * counts, as does any item whose registry path contains "elytra".
     */
    private static boolean isGlider(ItemStack stack) {
        return stack.getPrototype().has(DataComponents.GLIDER)
                || BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().contains("elytra");
    }

    /**
     * sameFamily(x, x) is true only for gliders, armor-slot equippables and stacks in one of the
     * listed tags, which transfer uses to ask whether a stack belongs to any family.
     */
    private static boolean sameFamily(ItemStack source, ItemStack result) {
        if (isGlider(source) || isGlider(result)) {
            // A glider only matches another glider, even when the other side is armor or a tool.
            return isGlider(source) && isGlider(result);
        }
        Equippable sourceEquippable = source.getPrototype().get(DataComponents.EQUIPPABLE);
        Equippable resultEquippable = result.getPrototype().get(DataComponents.EQUIPPABLE);
        // Both sides need an armor slot and the same slot, so a helmet never feeds chestplate;
        // non-armor equippables fall through to the tag check.
        if (sourceEquippable != null && resultEquippable != null && sourceEquippable.slot().isArmor()
                && sourceEquippable.slot() == resultEquippable.slot()) {
            return true;
        }
        // Both stacks must share one tag: sword to sword matches, sword to axe does not.
        return List.of(ItemTags.SWORDS, ItemTags.AXES, ItemTags.PICKAXES, ItemTags.SHOVELS,
                ItemTags.HOES, ItemTags.BOW_ENCHANTABLE, ItemTags.CROSSBOW_ENCHANTABLE,
                ItemTags.TRIDENT_ENCHANTABLE, ItemTags.FISHING_ENCHANTABLE)
                .stream().anyMatch(tag -> source.is(tag) && result.is(tag));
    }

    /**
     * Exactly one same-family tuned source may burn its slot and donate its payload.
     */
    public static ItemStack crafting(CraftingRecipe recipe, CraftingInput input, ItemStack result) {
        // Only a single-count equipment result can receive data; anything else passes through
        // unchanged.
        if (!equipment(result) || result.getCount() != 1) {
            return result;
        }
        // Computed once because it depends only on the recipe and is reused for every slot and the
        // transfer.
        boolean safeElytraCustomization = isSafeElytraCustomization(recipe);
        // Index of the single tuned source slot, or -1 while none has been found.
        int source = -1;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (isTuned(stack)) {
                // Any second tuned stack, tuned non-equipment, same-item craft outside the listed
                // customization recipes, or cross-family source cancels the transfer, not the
                // craft.
                if (source != -1 || !equipment(stack)
                        || stack.getItem() == result.getItem() && !safeElytraCustomization
                        || !sameFamily(stack, result)) {
                    return result;
                }
                source = slot;
            }
        }
        if (source == -1) {
            return result;
        }
        // The source must be consumed: its remainder slot must exist and be empty, otherwise the
        // tuned data would exist twice.
        NonNullList<ItemStack> remainders = recipe.getRemainingItems(input);
        if (source >= remainders.size() || !remainders.get(source).isEmpty()) {
            return result;
        }
        // A tuned item left behind as a remainder makes the source ambiguous.
        if (remainders.stream().anyMatch(GoblinTunedTransfer::isTuned)) {
            return result;
        }
        // Passes the same flag used in the scan, so transfer's same-item check agrees with the one
        // already applied above.
        return transfer(input.getItem(source), result, safeElytraCustomization);
    }

    /**
     * Matches exact class names as strings, so no compile-time dependency is needed; subclasses or
     * any other class give false.
     */
    private static boolean isSafeElytraCustomization(CraftingRecipe recipe) {
        return switch (recipe.getClass().getName()) {
            case "com.hidoni.customizableelytra.recipe.ElytraDyeRecipe",
                    "com.hidoni.customizableelytra.recipe.ElytraBannerRecipe",
                    "com.hidoni.customizableelytra.recipe.ElytraMiscellaneousCustomizationRecipe" -> true;
            default -> false;
        };
    }

    /**
     * Transfers even when source and result are the same item.
     */
    public static ItemStack customStationUpgrade(ItemStack source, ItemStack result) {
        return transfer(source, result, true);
    }

    /**
     * Transfers only between different items.
     */
    public static ItemStack upgrade(ItemStack source, ItemStack result) {
        return transfer(source, result, false);
    }

    /**
     * Returns the same result instance when the source is untuned, either side is not equipment, a
     * count is not 1, or the same item is disallowed.
     */
    private static ItemStack transfer(ItemStack source, ItemStack result, boolean allowSameItem) {
        if (!isTuned(source) || !equipment(source) || !equipment(result)
                || source.getCount() != 1 || result.getCount() != 1
                || !allowSameItem && source.getItem() == result.getItem()) {
            return result;
        }
        if (!sameFamily(source, result)) {
            // A cross-family craft whose result is already tuned yields nothing.
            if (sameFamily(source, source) && sameFamily(result, result) && isTuned(result)) {
                return ItemStack.EMPTY;
            }
            return result;
        }
        // All edits go to this copy, so the EMPTY returns below leave the caller's result
        // untouched.
        ItemStack upgraded = result.copy();
        // Source lines come first and are never trimmed, so only result lines are capped: source
        // [A,B,C] with result [B,D] gives [A,B,C,D].
        var lore = new ArrayList<>(source.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines());
        // Append result lore lines not already present, up to 256 lines.
        for (var line : result.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines()) {
            if (!lore.contains(line) && lore.size() < 256) {
                lore.add(line);
            }
        }
        // With no lore on either side, the copy keeps whatever lore component it already had.
        if (!lore.isEmpty()) {
            upgraded.set(DataComponents.LORE, new ItemLore(List.copyOf(lore)));
        }

        var enchantments = source.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        var resultEnchantments = result.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (!enchantments.keySet().isEmpty()) {
            // The merge starts from the result's enchantments, so enchantments only the result has
            // are kept.
            var merged = new ItemEnchantments.Mutable(resultEnchantments);
            // upgrade keeps the higher level of the two: result Sharpness 3 plus source Sharpness
            // 5 gives 5, while source 2 leaves 3.
            for (Holder<Enchantment> enchantment : enchantments.keySet()) {
                boolean added = merged.getLevel(enchantment) == 0;
                if (added) {
                    // An enchantment the result cannot hold, or one conflicting with any already
                    // merged entry, refuses the whole transfer rather than dropping that
                    // enchantment.
                    if (!result.supportsEnchantment(enchantment)) {
                        return ItemStack.EMPTY;
                    }
                    if (merged.keySet().stream().anyMatch(other -> !Enchantment.areCompatible(enchantment, other))) {
                        return ItemStack.EMPTY;
                    }
                }
                // Form the complete merged map before committing any result mutation.
                merged.upgrade(enchantment, enchantments.getLevel(enchantment));
            }
            upgraded.set(DataComponents.ENCHANTMENTS, merged.toImmutable());
        }

        // Base durability comes from item defaults; 0 means the item has none, and both sides must
        // be positive.
        int baseDurability = source.getPrototype().getOrDefault(DataComponents.MAX_DAMAGE, 0);
        int resultBaseDurability = result.getPrototype().getOrDefault(DataComponents.MAX_DAMAGE, 0);
        if (baseDurability > 0 && resultBaseDurability > 0) {
            // A durability-buffed source scales the result's base durability tenfold.
            long multiplier = hasLore(source, DURABILITY_KEY) ? 10L : 1L;
            // Multiplying in long and clamping to Integer.MAX_VALUE avoids overflow, e.g. a buffed
            // base of 432 becomes 4320.
            long multiplied = (long) resultBaseDurability * multiplier;
            int scaledDurability = (int) Math.min(Integer.MAX_VALUE, multiplied);
            int recipeDurability = result.getMaxDamage();
            // A maximum copied over from a different source item falls back to the
            // result's base durability.
            if (source.getItem() != result.getItem() && recipeDurability == source.getMaxDamage()) {
                recipeDurability = resultBaseDurability;
            }
            // The larger value wins, so a result already above its scaled base keeps its higher
            // maximum.
            upgraded.set(DataComponents.MAX_DAMAGE, Math.max(scaledDurability, recipeDurability));
            // The same item keeps the higher wear of both sides; a different item
            // keeps the result's own damage.
            int damage = source.getItem() == result.getItem()
                    ? Math.max(source.getDamageValue(), result.getDamageValue())
                    : result.getDamageValue();
            // Damage is clamped so it never exceeds the new maximum.
            upgraded.setDamageValue(Math.min(damage, upgraded.getMaxDamage()));
        }
        // A missing rarity counts as COMMON on either side; comparison uses enum order.
        var rarity = source.getOrDefault(DataComponents.RARITY, Rarity.COMMON);
        var destinationRarity = result.getOrDefault(DataComponents.RARITY, Rarity.COMMON);
        // A lower source rarity never lowers the destination value.
        if (rarity.ordinal() > destinationRarity.ordinal()) {
            upgraded.set(DataComponents.RARITY, rarity);
        }
        // Only an explicit true override is copied; false or absent on the source changes nothing.
        if (Boolean.TRUE.equals(source.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE))) {
            upgraded.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        // The source needs a non-default swing animation; it overwrites the result's only when the
        // result has the default or both are swords.
        if (source.hasNonDefault(DataComponents.SWING_ANIMATION)
                && source.has(DataComponents.SWING_ANIMATION)
                && (!result.hasNonDefault(DataComponents.SWING_ANIMATION)
                || source.is(ItemTags.SWORDS) && result.is(ItemTags.SWORDS))) {
            upgraded.set(DataComponents.SWING_ANIMATION,
                    source.get(DataComponents.SWING_ANIMATION));
        }
        // Carry over a custom name unless the result has its own.
        if (source.has(DataComponents.CUSTOM_NAME) && !result.has(DataComponents.CUSTOM_NAME)) {
            upgraded.set(DataComponents.CUSTOM_NAME,
                    source.get(DataComponents.CUSTOM_NAME));
        }
        // If the result merely inherited the source's modifiers, start again from the
        // result item's defaults; then copy the tuned modifiers over.
        var oldModifiers = source.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS,
                ItemAttributeModifiers.EMPTY);
        var newModifiers = result.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS,
                ItemAttributeModifiers.EMPTY);
        var oldDefaults = source.getPrototype()
                .getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                .modifiers();
        var newDefaults = result.getPrototype()
                .getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                .modifiers();
        // Differing items with identical modifier components mean the result carried the source's
        // list rather than its own.
        boolean repairOldDefaults = source.getItem() != result.getItem()
                && newModifiers.equals(oldModifiers);
        // Starts from the result item's defaults when repairing, otherwise from the result's
        // current modifiers.
        var merged = new ArrayList<>(repairOldDefaults ? newDefaults : newModifiers.modifiers());
        if (repairOldDefaults) {
            // Drop defaults the source item also had but the source stack no longer carries.
            merged.removeIf(entry -> oldDefaults.stream().anyMatch(old -> sameKey(old, entry))
                    && oldModifiers.modifiers().stream().noneMatch(current -> sameKey(current, entry)));
        }
        for (var entry : oldModifiers.modifiers()) {
            // Only tuned modifiers transfer, replacing any entry with the same key.
            if (oldDefaults.contains(entry) && !tunedModifier(entry)
                    || !tunedModifier(entry)) {
                continue;
            }
            // Removing by key before adding makes a tuned modifier replace, not duplicate, a
            // matching entry; a later source entry with the same key wins.
            merged.removeIf(current -> sameKey(current, entry));
            merged.add(entry);
        }
        // The component is set only when the list changed, so an unaffected result keeps its
        // modifiers exactly as they were.
        if (!merged.equals(newModifiers.modifiers())) {
            upgraded.set(DataComponents.ATTRIBUTE_MODIFIERS,
                    new ItemAttributeModifiers(List.copyOf(merged)));
        }
        return upgraded;
    }

    /**
     * Keys compare attribute and modifier id only; the same id with a different amount or
     * operation still counts as one key.
     */
    private static boolean sameKey(ItemAttributeModifiers.Entry a, ItemAttributeModifiers.Entry b) {
        return a.attribute().equals(b.attribute())
                && a.modifier().id().equals(b.modifier().id());
    }
}
