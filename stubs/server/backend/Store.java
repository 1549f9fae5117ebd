// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Store: the in-memory state, loaded from the seed files (seed/*.json, one per area). Every
// top-level array of objects in a seed file (or empty array) becomes a table (a list of
// JsonObject, rows of the same table in several files are joined); any other top-level value is
// read-only config.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final JsonObject config = new JsonObject();
    /** Access tokens handed out by SchoolLineService/token: token → UserId. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Where uploaded files go; served under /files/. */
    public final Path uploads;

    Store(Path seedDir, Path uploads) throws IOException {
        this.uploads = uploads;
        List<Path> files;
        try (Stream<Path> all = Files.list(seedDir)) {
            files = all.filter(f -> f.toString().endsWith(".json")).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonArray() && (v.getAsJsonArray().size() == 0 || v.getAsJsonArray().get(0).isJsonObject())) {
                    for (JsonElement row : v.getAsJsonArray()) table(e.getKey()).add(row.getAsJsonObject());
                } else {
                    config.add(e.getKey(), v);
                }
            }
        }
    }

    /** The rows of a table (created empty if the seed has none); the list itself is the state. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A read-only seed value that is not a table (e.g. "school_id"); null if absent. */
    public JsonElement config(String name) {
        return config.get(name);
    }

    /** The first row whose key equals value (as text, ignoring case, as GUIDs come in both cases). */
    public JsonObject find(String table, String key, String value) {
        for (JsonObject row : table(table)) if (matches(row, key, value)) return row;
        return null;
    }

    public List<JsonObject> findAll(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (matches(row, key, value)) out.add(row);
        return out;
    }

    /** The next integer id of a table (one more than the highest "id"). */
    public int nextId(String table) {
        int next = 1;
        for (JsonObject row : table(table)) {
            if (row.has("id") && row.get("id").isJsonPrimitive()) next = Math.max(next, row.get("id").getAsInt() + 1);
        }
        return next;
    }

    /** The row's value for key as text ("" when absent or null). */
    public static String str(JsonObject row, String key) {
        JsonElement v = row == null ? null : row.get(key);
        return v == null || v.isJsonNull() ? "" : (v.isJsonPrimitive() ? v.getAsString() : v.toString());
    }

    private static boolean matches(JsonObject row, String key, String value) {
        return value != null && row.has(key) && !row.get(key).isJsonNull() && str(row, key).equalsIgnoreCase(value);
    }
}
