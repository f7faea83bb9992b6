// Stand-in for Minecraft's translatable contents: a key and its arguments, shown through the
// language files found under assets/*/lang/en_us.json on the class path.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String key, List<Object> args) implements ComponentContents {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    static {
        try {
            // Only these three namespaces' English files are loaded, and a missing one is skipped;
            // the game loads the chosen language for every namespace.
            for (String namespace : List.of("minecraft", "goblintraders", "enchantergoblin")) {
                URL url = TranslatableContents.class.getResource("/assets/" + namespace + "/lang/en_us.json");
                if (url == null) continue;
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getKey() {
        return key;
    }

    @Override
    public String text() {
        Object[] shown = args.stream().map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        return String.format(LANGUAGE.getOrDefault(key, key), shown);
    }
}
