// Stand-in for Minecraft's component codec: {"translate": key, "with": [texts]} or {"text": text},
// with an optional "color" naming a chat formatting.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.of((component, ops) -> {
        Map<String, Object> out = new LinkedHashMap<>();
        if (component.getContents() instanceof TranslatableContents t) {
            out.put("translate", t.getKey());
            if (!t.args().isEmpty()) out.put("with", t.args().stream().map(String::valueOf).toList());
        } else {
            out.put("text", component.getContents().text());
        }
        if (component instanceof MutableComponent m && m.getFormatting() != null) {
            out.put("color", m.getFormatting().name().toLowerCase(Locale.ROOT));
        }
        return out;
    }, (tree, ops) -> {
        // Only a map decodes here; the game's codec also reads a bare string or a list as a
        // component.
        Map<?, ?> map = (Map<?, ?>) tree;
        MutableComponent component = map.containsKey("translate")
                ? Component.translatable((String) map.get("translate"), map.containsKey("with") ? ((List<?>) map.get("with")).toArray() : new Object[0])
                : Component.literal((String) map.get("text"));
        if (map.get("color") instanceof String color) component.withStyle(ChatFormatting.valueOf(color.toUpperCase(Locale.ROOT)));
        return component;
    });

    private ComponentSerialization() {
    }
}
