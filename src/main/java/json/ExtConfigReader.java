/*
 * Reads fields from parsed JSON config objects without throwing on gaps. A null object, a missing
 * key or a JSON null all give an empty result, and getStringList builds on getElementList.
 */
package json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/** 读取配置 JSON 的字段：缺省时给空值，单个值与数组同样读成列表 */
public final class ExtConfigReader {

    /** 解析 JSON 文本，不合法时抛出 Gson 的 JsonSyntaxException */
    public static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    public static String getString(JsonObject obj, String key) {
        JsonElement el = obj == null ? null : obj.get(key);
        if (el == null || el.isJsonNull()) return "";
        // Primitives come back trimmed, so the number 5 gives "5" and " a " gives "a"; an object
        // or array comes back as its JSON text, untrimmed.
        return el.isJsonPrimitive() ? el.getAsString().trim() : el.toString();
    }

    public static ArrayList<JsonElement> getElementList(JsonObject obj, String key) {
        ArrayList<JsonElement> list = new ArrayList<>();
        JsonElement el = obj == null ? null : obj.get(key);
        if (el == null || el.isJsonNull()) return list;
        if (el.isJsonArray()) {
            for (JsonElement e : el.getAsJsonArray()) list.add(e);
        } else {
            list.add(el);
        }
        return list;
    }

    public static ArrayList<String> getStringList(JsonObject obj, String key) {
        ArrayList<String> list = new ArrayList<>();
        for (JsonElement e : getElementList(obj, key)) {
            // Objects, arrays and nulls inside the list are dropped and strings are not trimmed,
            // so ["a", {"b":1}, 2] gives [a, 2].
            if (e.isJsonPrimitive()) list.add(e.getAsString());
        }
        return list;
    }
}
