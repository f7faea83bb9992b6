// Stand-in for Minecraft's advancement manager: advancements are read by id from
// data/<namespace>/advancement/<path>.json on the class path, as the game loads them from data
// packs, and all of them are found by walking those directories.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, Optional<AdvancementHolder>> loaded = new HashMap<>();

    /** Null when no such advancement exists. */
    public AdvancementHolder get(Identifier id) {
        // Each id is read from the class path on first request and cached, misses included; the
        // game instead holds the advancements loaded when data packs reload.
        return loaded.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    /** Every advancement of every data directory on the class path, in path order. */
    public List<AdvancementHolder> getAllAdvancements() {
        List<AdvancementHolder> all = new ArrayList<>();
        try {
            for (URL url : Collections.list(ServerAdvancementManager.class.getClassLoader().getResources("data"))) {
                Path data = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        // <namespace>/advancement/<path>.json
                        Path relative = data.relativize(file);
                        if (relative.getNameCount() < 3 || !relative.getName(1).toString().equals("advancement")) continue;
                        String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/');
                        all.add(get(Identifier.fromNamespaceAndPath(relative.getName(0).toString(), path.substring(0, path.length() - 5))));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not list the advancements", e);
        }
        return all;
    }

    private static Optional<AdvancementHolder> load(Identifier id) {
        String path = "/data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        try (InputStream stream = ServerAdvancementManager.class.getResourceAsStream(path)) {
            if (stream == null) return Optional.empty();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject display = json.getAsJsonObject("display");
            // Only the parent, the display title and the criteria names are read here, whereas the
            // game decodes the whole advancement, rewards and requirements included, through its
            // codec.
            return Optional.of(new AdvancementHolder(id, new Advancement(
                    Optional.ofNullable(json.get("parent")).map(p -> Identifier.parse(p.getAsString())),
                    Optional.ofNullable(display).map(d -> ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, d.get("title")).getOrThrow()),
                    List.copyOf(json.getAsJsonObject("criteria").keySet()))));
        } catch (IOException e) {
            throw new IllegalStateException("Could not read advancement " + id, e);
        }
    }
}
