// Stand-in for Minecraft's enchantments: their keys, and plain vanilla definitions (max level,
// supported items, exclusive groups, protection effects) registered into a world's registry.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.effects.AddValue;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = key("fire_protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling");
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection");
    public static final ResourceKey<Enchantment> RESPIRATION = key("respiration");
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = key("aqua_affinity");
    public static final ResourceKey<Enchantment> THORNS = key("thorns");
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = key("depth_strider");
    public static final ResourceKey<Enchantment> FROST_WALKER = key("frost_walker");
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");
    public static final ResourceKey<Enchantment> SOUL_SPEED = key("soul_speed");
    public static final ResourceKey<Enchantment> SWIFT_SNEAK = key("swift_sneak");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = key("bane_of_arthropods");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> PUNCH = key("punch");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea");
    public static final ResourceKey<Enchantment> LURE = key("lure");
    public static final ResourceKey<Enchantment> LOYALTY = key("loyalty");
    public static final ResourceKey<Enchantment> IMPALING = key("impaling");
    public static final ResourceKey<Enchantment> RIPTIDE = key("riptide");
    public static final ResourceKey<Enchantment> CHANNELING = key("channeling");
    public static final ResourceKey<Enchantment> MULTISHOT = key("multishot");
    public static final ResourceKey<Enchantment> QUICK_CHARGE = key("quick_charge");
    public static final ResourceKey<Enchantment> PIERCING = key("piercing");
    public static final ResourceKey<Enchantment> DENSITY = key("density");
    public static final ResourceKey<Enchantment> BREACH = key("breach");
    public static final ResourceKey<Enchantment> WIND_BURST = key("wind_burst");
    public static final ResourceKey<Enchantment> LUNGE = key("lunge");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse");

    private static final Map<String, Predicate<ItemStack>> ITEMS = Map.of(
            "armor", stack -> stack.has(DataComponents.EQUIPPABLE) && stack.get(DataComponents.EQUIPPABLE).slot().isArmor(),
            "head", stack -> worn(stack, EquipmentSlot.HEAD),
            "legs", stack -> worn(stack, EquipmentSlot.LEGS),
            "feet", stack -> worn(stack, EquipmentSlot.FEET),
            "sword", stack -> stack.is(ItemTags.SWORDS),
            "sharp", stack -> stack.is(ItemTags.SWORDS) || stack.is(ItemTags.AXES),
            "mining", stack -> stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.AXES) || stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.HOES),
            "durability", stack -> stack.getMaxDamage() > 0,
            "bow", stack -> stack.is(ItemTags.BOW_ENCHANTABLE));
    private static final Map<String, Predicate<ItemStack>> WEAPONS = Map.of(
            "fishing", stack -> stack.is(ItemTags.FISHING_ENCHANTABLE),
            "trident", stack -> stack.is(ItemTags.TRIDENT_ENCHANTABLE),
            "crossbow", stack -> stack.is(ItemTags.CROSSBOW_ENCHANTABLE),
            "mace", stack -> stack.is(Items.MACE),
            "spear", stack -> stack.is(Items.DIAMOND_SPEAR));

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }

    private static boolean worn(ItemStack stack, EquipmentSlot slot) {
        return stack.has(DataComponents.EQUIPPABLE) && stack.get(DataComponents.EQUIPPABLE).slot() == slot;
    }

    private static DataComponentMap protection(float base, float perLevel, TagKey<DamageType> requirement) {
        return DataComponentMap.builder().set(EnchantmentEffectComponents.DAMAGE_PROTECTION,
                List.of(new ConditionalEffect<>(new AddValue(LevelBasedValue.perLevel(base, perLevel)), Optional.ofNullable(requirement)))).build();
    }

    /** Items are matched by the group's rule; enchantments of one exclusive group exclude each other. */
    private static void register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, int maxLevel, String items,
                                 String exclusive, DataComponentMap effects) {
        Predicate<ItemStack> rule = ITEMS.containsKey(items) ? ITEMS.get(items) : WEAPONS.get(items);
        TagKey<Enchantment> group = TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("exclusive_set/" + exclusive));
        // Supported items are fixed here by testing each registered item once, when this runs,
        // while Minecraft points at item tags that follow later changes to those tags.
        registry.register(key, new Enchantment(Component.translatable("enchantment.minecraft." + key.identifier().getPath()),
                new Enchantment.EnchantmentDefinition(HolderSet.direct(BuiltInRegistries.ITEM.listElements()
                        .filter(item -> rule.test(new ItemStack(item.value()))).toList()), maxLevel),
                exclusive.equals("-") ? HolderSet.direct(List.of()) : HolderSet.named(registry, group),
                effects == null ? DataComponentMap.EMPTY : effects));
        if (!exclusive.equals("-")) registry.bindTag(group, registry.getOrThrow(key).value());
    }

    public static void bootstrap(Registry<Enchantment> registry) {
        // Protection counts here for every damage source, while Minecraft's version skips damage
        // that bypasses invulnerability.
        register(registry, PROTECTION, 4, "armor", "armor", protection(1.0F, 1.0F, null));
        // Only the protection value is set here, while Minecraft's Fire Protection also shortens
        // burning time and Blast Protection also cuts explosion knockback, through attribute
        // effects.
        register(registry, FIRE_PROTECTION, 4, "armor", "armor", protection(2.0F, 2.0F, DamageTypeTags.IS_FIRE));
        register(registry, FEATHER_FALLING, 4, "feet", "-", protection(3.0F, 3.0F, DamageTypeTags.IS_FALL));
        register(registry, BLAST_PROTECTION, 4, "armor", "armor", protection(2.0F, 2.0F, DamageTypeTags.IS_EXPLOSION));
        register(registry, PROJECTILE_PROTECTION, 4, "armor", "armor", protection(2.0F, 2.0F, DamageTypeTags.IS_PROJECTILE));
        register(registry, RESPIRATION, 3, "head", "-", null);
        register(registry, AQUA_AFFINITY, 1, "head", "-", null);
        register(registry, THORNS, 3, "armor", "-", null);
        register(registry, DEPTH_STRIDER, 3, "feet", "boots", null);
        register(registry, FROST_WALKER, 2, "feet", "boots", null);
        // Curse of Binding fits any damageable item here, while Minecraft limits it to equippable
        // items, carved pumpkins and heads included.
        register(registry, BINDING_CURSE, 1, "durability", "-", null);
        register(registry, SOUL_SPEED, 3, "feet", "-", null);
        register(registry, SWIFT_SNEAK, 3, "legs", "-", null);
        register(registry, SHARPNESS, 5, "sharp", "damage", null);
        // Smite and Bane of Arthropods fit only swords and axes here, while Minecraft also lets
        // the mace take them.
        register(registry, SMITE, 5, "sharp", "damage", null);
        register(registry, BANE_OF_ARTHROPODS, 5, "sharp", "damage", null);
        register(registry, KNOCKBACK, 2, "sword", "-", null);
        // Fire Aspect fits only swords here, while Minecraft also allows it on the mace.
        register(registry, FIRE_ASPECT, 2, "sword", "-", null);
        register(registry, LOOTING, 3, "sword", "-", null);
        register(registry, SWEEPING_EDGE, 3, "sword", "-", null);
        // Efficiency skips shears here, while Minecraft lets it enchant them.
        register(registry, EFFICIENCY, 5, "mining", "-", null);
        register(registry, SILK_TOUCH, 1, "mining", "mining", null);
        register(registry, UNBREAKING, 3, "durability", "-", null);
        register(registry, FORTUNE, 3, "mining", "mining", null);
        register(registry, POWER, 5, "bow", "-", null);
        register(registry, PUNCH, 2, "bow", "-", null);
        register(registry, FLAME, 1, "bow", "-", null);
        register(registry, INFINITY, 1, "bow", "bow", null);
        register(registry, LUCK_OF_THE_SEA, 3, "fishing", "-", null);
        register(registry, LURE, 3, "fishing", "-", null);
        register(registry, LOYALTY, 3, "trident", "riptide", null);
        register(registry, IMPALING, 5, "trident", "-", null);
        register(registry, RIPTIDE, 3, "trident", "riptide", null);
        register(registry, CHANNELING, 1, "trident", "riptide", null);
        register(registry, MULTISHOT, 1, "crossbow", "crossbow", null);
        register(registry, QUICK_CHARGE, 3, "crossbow", "-", null);
        register(registry, PIERCING, 4, "crossbow", "crossbow", null);
        register(registry, DENSITY, 5, "mace", "damage", null);
        register(registry, BREACH, 4, "mace", "damage", null);
        register(registry, WIND_BURST, 3, "mace", "-", null);
        // Only the diamond spear takes Lunge here, while Minecraft lets every spear take it.
        register(registry, LUNGE, 3, "spear", "-", null);
        register(registry, MENDING, 1, "durability", "bow", null);
        // Curse of Vanishing fits only damageable items here, while Minecraft also allows
        // compasses, carved pumpkins and heads.
        register(registry, VANISHING_CURSE, 1, "durability", "-", null);
        registry.bindTag(EnchantmentTags.CURSE, registry.getOrThrow(BINDING_CURSE).value(), registry.getOrThrow(VANISHING_CURSE).value());
    }
}
