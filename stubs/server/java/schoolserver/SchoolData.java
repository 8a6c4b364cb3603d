// The stand-in school server's data: the seed file (stubs/server/seed/school.json) held as Gson trees.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The seed has one object "school" and top-level arrays (teachers, classes, sections, subjects,
 * students, notifications, ...). Every id is a string. Handlers read and change these trees
 * directly; reset() in SchoolServer loads a fresh copy.
 */
public class SchoolData {

    private final JsonObject root;

    public SchoolData(File seedFile) throws IOException {
        root = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public JsonObject school() {
        return root.getAsJsonObject("school");
    }

    /** The top-level array of that name; an empty one is added if the seed has none. */
    public JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** First entry of the list whose key equals value, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** All entries of the list whose key equals value, in seed order. */
    public List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** One more than the largest numeric id under idKey in the list, as a string. */
    public String nextId(String list, String idKey) {
        long max = 0;
        for (JsonElement e : list(list)) {
            max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), idKey)));
        }
        return String.valueOf(max + 1);
    }

    /** The value as a string, "" when the key is missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
