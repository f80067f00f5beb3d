package config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Reads a site's ext JSON. */
public abstract class ExtConfigReader {
    /** Throws Gson's JsonSyntaxException on text that is not JSON. */
    public static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    /** Anything but an object reads as an empty object. */
    public static JsonObject asObject(JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }
}
