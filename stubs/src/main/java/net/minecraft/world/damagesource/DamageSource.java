// Stand-in for Minecraft's damage source: the type of damage, read through its tags.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;

public class DamageSource {
    private final Holder<DamageType> type;

    public DamageSource(Holder<DamageType> type) {
        this.type = type;
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }
}
