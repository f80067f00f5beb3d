/*
 * Static cache mapping a string key to an insertion-ordered set of distinct string values, holding
 * at most eight keys.
 */
package app.live;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;

public abstract class TagCache {
    public static final LinkedHashMap cache = new LinkedHashMap();

    /**
     * Returns a copy, so callers may change the list freely; null or unknown keys give an empty
     * list.
     */
    public static ArrayList getCache(String key) {
        Set set;
        if (key == null) {
            set = null;
        } else {
            set = (Set) cache.get(key);
        }
        if (set == null) {
            return new ArrayList();
        }
        return new ArrayList(set);
    }

    public static void addToCache(String key, String value) {
        Set values;
        LinkedHashMap target;
        if (key == null) {
            return;
        }
        // Empty keys and null or empty values are ignored.
        if (!(key.isEmpty() || value == null || value.isEmpty())) {
            LinkedHashMap map = cache;
            Set set = (Set) map.get(key);
            if (set == null) {
                // The map keeps insertion order, not access order, so reading or adding to a key
                // does not protect it from eviction. Example: with eight keys present, a ninth new
                // key drops the first one inserted.
                int size = map.size();
                target = map;
                if (size >= 8) {
                    // Evict the oldest key to keep at most eight entries
                    map.remove(map.keySet().iterator().next());
                    target = map;
                }
                values = Collections.newSetFromMap(new LinkedHashMap());
                target.put(key, values);
            } else {
                values = set;
            }
            values.add(value);
        }
    }
}
