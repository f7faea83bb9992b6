/*
 * Awards the weapons-plus advancements to a player based on what they carry. check is the entry
 * point: it stops early when the mod id is not loaded or the collection advancement is done, then
 * passes every inventory slot and the offhand to inspect. inspect tests a stack against the GEAR
 * entries with genuine; for a match it calls maxed and records the hit in a found array indexed
 * like GEAR. check then awards the intro for any genuine item, one advancement per found entry,
 * and the collection once every entry is found.
 */
package com.velnono.enchantergoblin.advancement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.fml.ModList;

public final class WeaponsPlusAdvancements {
    private static final String MOD_ID = "goblinweaponsplus";
    private static final String INTRO = "weapons_plus";
    private static final String COMPLETE = "weapons_plus_collection";

    /**
     * The id feeds both the identity check in genuine and the advancement name, so "bow" gives
     * "weapons_plus_bow". attributePerks means the stack must also carry an attribute modifier in
     * the mod id's namespace.
     */
    private record Gear(String id, Item item, boolean attributePerks) {
        String advancement() { return "weapons_plus_" + id; }
    }
    private static final List<Gear> GEAR = List.of(
            new Gear("mace", Items.MACE, true),
            new Gear("trident", Items.TRIDENT, true),
            new Gear("diamond_spear", Items.DIAMOND_SPEAR, true),
            new Gear("bow", Items.BOW, false),
            new Gear("crossbow", Items.CROSSBOW, false),
            new Gear("shears", Items.SHEARS, true),
            new Gear("fishing_rod", Items.FISHING_ROD, false),
            new Gear("shield", Items.SHIELD, true),
            new Gear("brush", Items.BRUSH, true));
    /**
     * These enchantments get a cap of their vanilla maximum plus two in maxed.
     */
    private static final Set<ResourceKey<Enchantment>> BOOSTED = Set.of(
            Enchantments.BANE_OF_ARTHROPODS, Enchantments.BREACH, Enchantments.DENSITY,
            Enchantments.EFFICIENCY, Enchantments.FIRE_ASPECT, Enchantments.IMPALING,
            Enchantments.KNOCKBACK, Enchantments.LOOTING, Enchantments.LOYALTY,
            Enchantments.LUCK_OF_THE_SEA, Enchantments.LUNGE, Enchantments.LURE,
            Enchantments.PIERCING, Enchantments.POWER, Enchantments.PUNCH,
            Enchantments.QUICK_CHARGE, Enchantments.RIPTIDE, Enchantments.SHARPNESS,
            Enchantments.SMITE, Enchantments.UNBREAKING, Enchantments.WIND_BURST);
    /**
     * Starts as a copy of BOOSTED; the static block appends five enchantments that keep their
     * vanilla cap.
     */
    private static final List<ResourceKey<Enchantment>> CHECK = new ArrayList<>(BOOSTED);

    static {
        CHECK.addAll(List.of(Enchantments.MENDING, Enchantments.CHANNELING, Enchantments.FLAME,
                Enchantments.INFINITY, Enchantments.MULTISHOT));
    }

    private WeaponsPlusAdvancements() {
    }

    /**
     * A stack counts only if it is the gear's item and has a custom-data entry under the mod id.
     * The marker's id, tier and schema, read as "" or 0 when absent, then go to the policy along
     * with the prototype's and the stack's max damage.
     */
    private static boolean genuine(ItemStack stack, Gear gear) {
        if (!stack.is(gear.item())) {
            return false;
        }
        CustomData custom = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        if (!custom.contains(MOD_ID)) {
            return false;
        }
        CompoundTag marker = custom.copyTag().getCompoundOrEmpty(MOD_ID);
        // When the gear has no attribute perks this is true without looking at the modifiers.
        boolean attributes = !gear.attributePerks() || stack.getOrDefault(
                DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                .modifiers().stream()
                .anyMatch(entry -> entry.modifier().id().getNamespace().equals(MOD_ID));
        return WeaponMasteryPolicy.validIdentity(gear.id(), marker.getStringOr("id", ""),
                marker.getStringOr("tier", ""), marker.getIntOr("schema", 0),
                stack.getPrototype().getOrDefault(DataComponents.MAX_DAMAGE, 0),
                stack.getMaxDamage(), true, attributes);
    }

    /**
     * Collects each CHECK enchantment that exists in the registry and supports this stack, then
     * lets the policy judge the stack's levels against per-enchantment caps and compatibility. For
     * example, Sharpness (vanilla max 5) is capped at 7, while Mending stays at 1.
     */
    private static boolean maxed(ServerPlayer player, ItemStack stack) {
        Registry<Enchantment> registry = player.level().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT);
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS,
                ItemEnchantments.EMPTY);
        List<Holder<Enchantment>> supported = new ArrayList<>();
        for (var key : CHECK) {
            // Keys missing from the registry are skipped instead of throwing.
            Holder<Enchantment> holder = registry.get(key).orElse(null);
            if (holder != null && holder.value().isSupportedItem(stack)) {
                supported.add(holder);
            }
        }
        // Boosted enchantments may go two levels past their vanilla maximum
        return WeaponMasteryPolicy.maximized(supported, enchantments::getLevel,
                holder -> holder.value().getMaxLevel() +
                        (BOOSTED.contains(holder.unwrapKey().orElseThrow()) ? 2 : 0),
                Enchantment::areCompatible);
    }

    public static void check(ServerPlayer player) {
        // A finished collection skips the inventory scan entirely.
        if (!ModList.get().isLoaded(MOD_ID) || GoblinAdvancements.done(player, COMPLETE)) {
            return;
        }
        // found[i] corresponds to GEAR.get(i) and only ever changes from false to true during the
        // scan.
        var found = new boolean[GEAR.size()];
        boolean obtained = false;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            obtained |= inspect(player, player.getInventory().getItem(slot), found);
        }
        obtained |= inspect(player, player.getOffhandItem(), found);
        // The intro needs only a genuine item, whether or not it is fully enchanted.
        if (obtained) {
            GoblinAdvancements.award(player, INTRO);
        }
        boolean all = true;
        for (int i = 0; i < GEAR.size(); i++) {
            if (found[i]) {
                GoblinAdvancements.award(player, GEAR.get(i).advancement());
            } else {
                all = false;
            }
        }
        // all stays true only if no GEAR index was missed, so the collection needs all nine items
        // in a maxed state at once.
        if (all) {
            GoblinAdvancements.award(player, COMPLETE);
        }
    }

    /**
     * Returns true for any genuine stack, maxed or not, and stops at the first matching gear.
     * maxed runs only while that gear is still unfound, so for two maces where only the second is
     * maxed, the second sets the flag.
     */
    private static boolean inspect(ServerPlayer player, ItemStack stack, boolean[] found) {
        if (stack.isEmpty()) {
            return false;
        }
        for (int i = 0; i < GEAR.size(); i++) {
            Gear gear = GEAR.get(i);
            if (!genuine(stack, gear)) {
                continue;
            }
            if (!found[i] && maxed(player, stack)) {
                found[i] = true;
            }
            return true;
        }
        return false;
    }
}
