// Stand-in for Minecraft's item stack: an item, a count and its data components (the item's defaults
// plus this stack's changes). Saved as {id, count, components} with only the changed components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.extensions.ItemInstanceExtension;

public final class ItemStack implements DataComponentGetter, ItemInstanceExtension {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Codec<ItemStack> CODEC = Codec.of((stack, ops) -> {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        out.put("count", stack.count);
        Map<String, Object> changed = new LinkedHashMap<>();
        stack.components.forEach((type, value) -> {
            // Removed components are not saved here, while Minecraft's component patch records
            // them with a leading "!".
            if (type.codec() != null && stack.hasNonDefault(type)) changed.put(type.id(), ((Codec) type.codec()).encode(value, ops));
        });
        if (!changed.isEmpty()) out.put("components", changed);
        return out;
    }, (tree, ops) -> {
        Map<?, ?> map = (Map<?, ?>) tree;
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse((String) map.get("id")));
        if (item == null || item == Items.AIR) throw new IllegalArgumentException("Unknown item " + map.get("id"));
        // Any count is read here, while Minecraft's codec accepts only 1 to 99 and defaults to 1.
        ItemStack stack = new ItemStack(item, map.containsKey("count") ? ((Number) map.get("count")).intValue() : 1);
        if (map.get("components") instanceof Map<?, ?> changed) {
            changed.forEach((id, value) -> {
                DataComponentType type = DataComponents.BY_ID.get(id);
                if (type == null || type.codec() == null) throw new IllegalArgumentException("Unknown component " + id);
                stack.components.put(type, type.codec().decode(value, ops));
            });
        }
        return stack;
    });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new HashMap<>(this.item.components().asMap());
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && item.builtInRegistryHolder().is(tag);
    }

    public DataComponentMap getPrototype() {
        return item.components();
    }

    @Override
    public Map<DataComponentType<?>, Object> asMap() {
        return components;
    }

    /** True when this stack's value differs from the item's default. */
    public boolean hasNonDefault(DataComponentType<?> type) {
        return !Objects.equals(components.get(type), getPrototype().get(type));
    }

    /** A null value removes the component. */
    public <T> T set(DataComponentType<T> type, T value) {
        @SuppressWarnings("unchecked")
        T previous = (T) (value == null ? components.remove(type) : components.put(type, value));
        return previous;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() || a.components.equals(b.components));
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    /**
     * Only the lower bound is kept here, while Minecraft's also caps the damage at the max damage.
     */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, damage));
    }

    public boolean isEnchanted() {
        return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    public boolean supportsEnchantment(Holder<Enchantment> enchantment) {
        return enchantment.value().isSupportedItem(this);
    }

    public float getDestroySpeed(BlockState state) {
        return item.getDestroySpeed(this, state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return item.isCorrectToolForDrops(this, state);
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.translatable(item.getDescriptionId());
    }

    /** The name, then the lore lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Only the name and lore appear here, while Minecraft's tooltip also lists enchantments,
        // attribute modifiers and more.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        lines.addAll(getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines());
        return lines;
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
