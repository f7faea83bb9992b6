// Stand-in for Minecraft's items: the ones the mod and the stand-ins name, with plain default data
// (durability, armor slots, food, tool kinds) and the item tags the mod reads.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.core.Holder;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.consume_effects.ConsumeEffect;
import net.minecraft.world.item.consume_effects.TeleportRandomlyConsumeEffect;
import net.minecraft.world.item.equipment.Equippable;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item BOOKSHELF = register("bookshelf", new Item.Properties());
    public static final Item CHORUS_FLOWER = register("chorus_flower", new Item.Properties());
    public static final Item CRAFTING_TABLE = register("crafting_table", new Item.Properties());
    public static final Item DRAGON_BREATH = register("dragon_breath", new Item.Properties());
    public static final Item DRAGON_HEAD = register("dragon_head", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    /**
     * Stacks to 64 here, while Minecraft's enchanted book stacks to 1.
     */
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties());
    public static final Item ENCHANTING_TABLE = register("enchanting_table", new Item.Properties());
    public static final Item ENDER_CHEST = register("ender_chest", new Item.Properties());
    public static final Item ENDER_EYE = register("ender_eye", new Item.Properties());
    /**
     * Stacks to 64 here, while Minecraft's ender pearl stacks to 16.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties());
    public static final Item END_CRYSTAL = register("end_crystal", new Item.Properties());
    public static final Item END_ROD = register("end_rod", new Item.Properties());
    public static final Item END_STONE = register("end_stone", new Item.Properties());
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item.Properties());
    public static final Item EYE_ARMOR_TRIM_SMITHING_TEMPLATE = register("eye_armor_trim_smithing_template", new Item.Properties());
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item.Properties());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item.Properties());
    public static final Item NAME_TAG = register("name_tag", new Item.Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties());
    public static final Item NETHER_STAR = register("nether_star", new Item.Properties());
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item POPPED_CHORUS_FRUIT = register("popped_chorus_fruit", new Item.Properties());
    public static final Item SHULKER_SHELL = register("shulker_shell", new Item.Properties());
    public static final Item SPIRE_ARMOR_TRIM_SMITHING_TEMPLATE = register("spire_armor_trim_smithing_template", new Item.Properties());
    public static final Item APPLE = register("apple", food(4, List.of()));
    public static final Item CARROT = register("carrot", food(3, List.of()));
    public static final Item CHORUS_FRUIT = register("chorus_fruit", food(4, List.of(new TeleportRandomlyConsumeEffect())));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item.Properties().durability(2031).tool("sword", 9.0F));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561).tool("sword", 8.0F));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item.Properties().durability(2031).tool("pickaxe", 9.0F));
    public static final Item NETHERITE_AXE = register("netherite_axe", new Item.Properties().durability(2031).tool("axe", 9.0F));
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", new Item.Properties().durability(2031).tool("shovel", 9.0F));
    public static final Item NETHERITE_HOE = register("netherite_hoe", new Item.Properties().durability(2031).tool("hoe", 9.0F));
    public static final Item BOW = register("bow", new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
    public static final Item TRIDENT = register("trident", new Item.Properties().durability(250));
    public static final Item FISHING_ROD = register("fishing_rod", new Item.Properties().durability(64));
    public static final Item SHEARS = register("shears", new Item.Properties().durability(238));
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336));
    public static final Item BRUSH = register("brush", new Item.Properties().durability(64));
    public static final Item MACE = register("mace", new Item.Properties().durability(500));
    public static final Item DIAMOND_SPEAR = register("diamond_spear", new Item.Properties().durability(1561));
    public static final Item ELYTRA = register("elytra", new Item.Properties().durability(432).component(DataComponents.GLIDER, true).component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST)));
    public static final Item LEATHER_HELMET = armor("leather_helmet", EquipmentSlot.HEAD, 55);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", EquipmentSlot.CHEST, 80);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", EquipmentSlot.LEGS, 75);
    public static final Item LEATHER_BOOTS = armor("leather_boots", EquipmentSlot.FEET, 65);
    public static final Item CHAINMAIL_HELMET = armor("chainmail_helmet", EquipmentSlot.HEAD, 165);
    public static final Item CHAINMAIL_CHESTPLATE = armor("chainmail_chestplate", EquipmentSlot.CHEST, 240);
    public static final Item CHAINMAIL_LEGGINGS = armor("chainmail_leggings", EquipmentSlot.LEGS, 225);
    public static final Item CHAINMAIL_BOOTS = armor("chainmail_boots", EquipmentSlot.FEET, 195);
    public static final Item COPPER_HELMET = armor("copper_helmet", EquipmentSlot.HEAD, 121);
    public static final Item COPPER_CHESTPLATE = armor("copper_chestplate", EquipmentSlot.CHEST, 176);
    public static final Item COPPER_LEGGINGS = armor("copper_leggings", EquipmentSlot.LEGS, 165);
    public static final Item COPPER_BOOTS = armor("copper_boots", EquipmentSlot.FEET, 143);
    public static final Item IRON_HELMET = armor("iron_helmet", EquipmentSlot.HEAD, 165);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", EquipmentSlot.CHEST, 240);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", EquipmentSlot.LEGS, 225);
    public static final Item IRON_BOOTS = armor("iron_boots", EquipmentSlot.FEET, 195);
    public static final Item GOLDEN_HELMET = armor("golden_helmet", EquipmentSlot.HEAD, 77);
    public static final Item GOLDEN_CHESTPLATE = armor("golden_chestplate", EquipmentSlot.CHEST, 112);
    public static final Item GOLDEN_LEGGINGS = armor("golden_leggings", EquipmentSlot.LEGS, 105);
    public static final Item GOLDEN_BOOTS = armor("golden_boots", EquipmentSlot.FEET, 91);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", EquipmentSlot.HEAD, 363);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", EquipmentSlot.CHEST, 528);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", EquipmentSlot.LEGS, 495);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", EquipmentSlot.FEET, 429);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", EquipmentSlot.HEAD, 407);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", EquipmentSlot.CHEST, 592);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", EquipmentSlot.LEGS, 555);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", EquipmentSlot.FEET, 481);

    static {
        // Each tool tag here holds only the netherite tool, plus the diamond sword in the sword
        // tag, while Minecraft's tool tags hold every tier.
        BuiltInRegistries.ITEM.bindTag(ItemTags.SWORDS, NETHERITE_SWORD, DIAMOND_SWORD);
        BuiltInRegistries.ITEM.bindTag(ItemTags.PICKAXES, NETHERITE_PICKAXE);
        BuiltInRegistries.ITEM.bindTag(ItemTags.AXES, NETHERITE_AXE);
        BuiltInRegistries.ITEM.bindTag(ItemTags.SHOVELS, NETHERITE_SHOVEL);
        BuiltInRegistries.ITEM.bindTag(ItemTags.HOES, NETHERITE_HOE);
        BuiltInRegistries.ITEM.bindTag(ItemTags.BOW_ENCHANTABLE, BOW);
        BuiltInRegistries.ITEM.bindTag(ItemTags.CROSSBOW_ENCHANTABLE, CROSSBOW);
        BuiltInRegistries.ITEM.bindTag(ItemTags.TRIDENT_ENCHANTABLE, TRIDENT);
        BuiltInRegistries.ITEM.bindTag(ItemTags.FISHING_ENCHANTABLE, FISHING_ROD);
    }

    private Items() {
    }

    public static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
    }

    private static Item register(String name, Item.Properties properties) {
        return register(name, new Item(properties));
    }

    /**
     * Armor here gets only durability and an equip slot, while Minecraft's armor items also carry
     * attribute modifiers for armor points, toughness and, for netherite, knockback resistance,
     * plus repair and enchantable data.
     */
    private static Item armor(String name, EquipmentSlot slot, int durability) {
        return register(name, new Item.Properties().durability(durability).component(DataComponents.EQUIPPABLE, new Equippable(slot)));
    }

    /**
     * Saturation is nutrition times 0.6 for every food here, so the apple gets 2.4 as in Minecraft
     * but the carrot gets 1.8 against Minecraft's 3.6. Chorus fruit is not always edible here,
     * though Minecraft's is.
     */
    private static Item.Properties food(int nutrition, List<ConsumeEffect> effects) {
        return new Item.Properties().component(DataComponents.FOOD, new FoodProperties(nutrition, nutrition * 0.6F, false))
                .component(DataComponents.CONSUMABLE, new Consumable(1.6F, ItemUseAnimation.EAT,
                        Holder.direct(new SoundEvent(Identifier.withDefaultNamespace("entity.generic.eat"))), true, effects));
    }
}
