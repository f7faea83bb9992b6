// Stand-in for Minecraft's item: its default data components, and a plain mining tool rule (a kind
// of block it mines fast and harvests).
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final DataComponentMap components;
    private final String toolKind;
    private final float toolSpeed;
    final EntityType<?> spawnType;

    public Item(Properties properties) {
        this.components = properties.components.build();
        this.toolKind = properties.toolKind;
        this.toolSpeed = properties.toolSpeed;
        this.spawnType = properties.spawnType;
    }

    public DataComponentMap components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    /**
     * Mining speed comes from a tool kind string here, not from the tool data component that
     * Minecraft's items read.
     */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return toolKind != null && toolKind.equals(state.getBlock().toolKind()) ? toolSpeed : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return toolKind != null && toolKind.equals(state.getBlock().toolKind());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { };
    }

    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);
        private String toolKind;
        private float toolSpeed;
        private EntityType<?> spawnType;

        public Properties setId(ResourceKey<Item> id) {
            // The key is ignored here, while Minecraft's properties keep it, and building an item
            // without one fails.
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int durability) {
            return stacksTo(1).component(DataComponents.MAX_DAMAGE, durability).component(DataComponents.DAMAGE, 0);
        }

        public Properties tool(String kind, float speed) {
            this.toolKind = kind;
            this.toolSpeed = speed;
            return this;
        }

        public Properties spawnEgg(EntityType<?> type) {
            this.spawnType = type;
            return this;
        }
    }
}
