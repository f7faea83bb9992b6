// Stand-in for Minecraft's NBT list tag.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Optional;

public final class ListTag extends ArrayList<Tag> implements Tag {
    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag compound ? Optional.of(compound) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return getCompound(index).orElseGet(CompoundTag::new);
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }
}
