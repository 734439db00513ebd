// Stand-in server's in-memory store: named collections of JSON records, seeded from stubs/server/seed.json.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    private final JsonObject data;
    private int nextId = 10000;

    Store(JsonObject data) {
        this.data = data;
    }

    /**
     * The seed: stubs/server/seed.json plus each area's stubs/server/seed-*.json (their collections are
     * joined), relative to the project folder the server runs in.
     */
    static Store seeded() {
        JsonObject data = new JsonObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server"), "seed*.json")) {
            for (Path file : files) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonArray() && data.has(e.getKey())) {
                            data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                        } else {
                            data.add(e.getKey(), e.getValue());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed files", e);
        }
        return new Store(data);
    }

    /** A collection by name, created empty when missing. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    public JsonObject find(String name, String id) {
        List<JsonObject> found = where(name, o -> id != null && id.equals(str(o, "id")));
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject user(String id) {
        return find("users", id);
    }

    public JsonObject add(String name, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", newId());
        }
        list(name).add(record);
        return record;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** Whether a JSON array field of the record holds the value. */
    public static boolean holds(JsonObject o, String key, String value) {
        if (!o.has(key)) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(key)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
