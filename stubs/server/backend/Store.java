/*
 * Part of the replacement backend (see Server): its data, as tables of JSON records. The
 * starting data comes from data.json; what the app stores lives in memory while it runs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Store {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private long nextId = System.currentTimeMillis() / 1000;
    /** Scalar settings of data.json (e.g. the app version). */
    public final JsonObject settings = new JsonObject();

    static Store load(String file) throws IOException {
        Store store = new Store();
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    store.table(entry.getKey()).add(row.getAsJsonObject());
                }
            } else {
                store.settings.add(entry.getKey(), entry.getValue());
            }
        }
        return store;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).collect(Collectors.toCollection(ArrayList::new));
    }

    public JsonObject first(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    public JsonObject byId(String table, String id) {
        return first(table, "_id", id);
    }

    /** Adds a record under a new _id, which it returns. */
    public synchronized String insert(String table, JsonObject row) {
        String id = String.format("%024x", nextId++);
        row.addProperty("_id", id);
        table(table).add(row);
        return id;
    }

    public void remove(String table, JsonObject row) {
        table(table).remove(row);
    }

    /** A random code of the given number of digits (verification, reset). */
    public static String code(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    /** A random secret (auth tokens). */
    public static String secret() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
