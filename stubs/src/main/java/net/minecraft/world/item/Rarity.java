// Stand-in for Minecraft's item rarity.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.Locale;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC;

    /**
     * Any letter case decodes here, while Minecraft's codec accepts only the lowercase names.
     */
    public static final Codec<Rarity> CODEC = Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)),
            rarity -> rarity.name().toLowerCase(Locale.ROOT));
}
