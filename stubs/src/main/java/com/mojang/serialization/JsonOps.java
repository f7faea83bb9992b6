// Stand-in for Mojang's codec library: the JSON format, over gson.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mojang's JsonOps builds and reads gson elements one value kind at a time through many DynamicOps
 * methods, while this stub only converts whole trees to and from plain Java values.
 */
public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    @Override
    public Object toJava(JsonElement input) {
        if (input == null || input.isJsonNull()) return null;
        if (input.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            input.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), toJava(e.getValue())));
            return map;
        }
        if (input.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            input.getAsJsonArray().forEach(e -> list.add(toJava(e)));
            return list;
        }
        JsonPrimitive primitive = input.getAsJsonPrimitive();
        return primitive.isNumber() ? primitive.getAsNumber() : primitive.isBoolean() ? primitive.getAsBoolean() : primitive.getAsString();
    }

    @Override
    public JsonElement fromJava(Object tree) {
        if (tree == null) return JsonNull.INSTANCE;
        if (tree instanceof Map<?, ?> map) {
            JsonObject object = new JsonObject();
            map.forEach((k, v) -> object.add((String) k, fromJava(v)));
            return object;
        }
        if (tree instanceof List<?> list) {
            JsonArray array = new JsonArray();
            list.forEach(v -> array.add(fromJava(v)));
            return array;
        }
        if (tree instanceof int[] ints) {
            JsonArray array = new JsonArray();
            for (int i : ints) array.add(i);
            return array;
        }
        if (tree instanceof Number n) return new JsonPrimitive(n);
        if (tree instanceof Boolean b) return new JsonPrimitive(b);
        return new JsonPrimitive((String) tree);
    }
}
