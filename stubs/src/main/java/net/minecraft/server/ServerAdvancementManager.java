// Stand-in for Minecraft's advancement manager: advancements are read by id from
// data/<namespace>/advancement/<path>.json on the class path, as the game loads them from data
// packs.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, Optional<AdvancementHolder>> loaded = new HashMap<>();

    /** Null when no such advancement exists. */
    public AdvancementHolder get(Identifier id) {
        return loaded.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    private static Optional<AdvancementHolder> load(Identifier id) {
        String path = "/data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        try (InputStream stream = ServerAdvancementManager.class.getResourceAsStream(path)) {
            if (stream == null) return Optional.empty();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject display = json.getAsJsonObject("display");
            return Optional.of(new AdvancementHolder(id, new Advancement(
                    Optional.ofNullable(json.get("parent")).map(p -> Identifier.parse(p.getAsString())),
                    Optional.ofNullable(display).map(d -> ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, d.get("title")).getOrThrow()),
                    List.copyOf(json.getAsJsonObject("criteria").keySet()))));
        } catch (IOException e) {
            throw new IllegalStateException("Could not read advancement " + id, e);
        }
    }
}
