package viewmodel;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The search keywords that led to a matched id, in the order they were added. */
public final class KeywordCache {
    private static final Map<String, Set<String>> keywords = new HashMap<>();

    public static synchronized void put(String id, String keyword) {
        Set<String> set = keywords.get(id);
        if (set == null) {
            set = new LinkedHashSet<>();
            keywords.put(id, set);
        }
        set.add(keyword);
    }
}
