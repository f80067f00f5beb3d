package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a block of request headers given as JSON text, e.g. {"User-Agent":"x","Referer":"y"},
 * as found after "@Headers=" in an image URL. URL-encoded text is decoded first.
 */
public final class HeaderParser {
    private HeaderParser() {
    }

    /** The parsed block; text that is no JSON object gives an empty object. */
    public static JsonObject parse(String text) {
        for (int attempt = 0; attempt < 2 && text != null; attempt++) {
            try {
                JsonElement element = JsonParser.parseString(text);
                if (element.isJsonObject()) return element.getAsJsonObject();
            } catch (Exception ignored) {
            }
            try {
                text = URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                break;
            }
        }
        return new JsonObject();
    }

    /** Header name to value, in the block's order; nulls are skipped, objects kept as JSON text. */
    public static Map<String, String> toMap(JsonObject object) {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) continue;
            headers.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return headers;
    }
}
