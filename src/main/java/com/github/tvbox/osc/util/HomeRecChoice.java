/*
 * Loads, saves and labels the home recommendation choice as a set drawn from types 0, 1 and 2.
 * Selections are stored as a comma list under HOME_RECOMMEND plus "_multi"; when that is absent or
 * of an unusable type, the older single HOME_RECOMMEND value is mapped to a set.
 */
package com.github.tvbox.osc.util;

import com.orhanobut.hawk.Hawk;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * 首页推荐多选解析
 */
public final class HomeRecChoice {

    public static HashSet loadSelectedTypes() {
        // A blank stored string yields an empty set, meaning all off, and does not fall back to
        // the legacy value.
        Object saved = Hawk.get(HawkConfig.HOME_RECOMMEND + "_multi", null);
        HashSet parsed = parseTypes(saved);
        if (parsed != null) return parsed;
        return loadLegacyTypes();
    }

    public static HashSet loadLegacyTypes() {
        // Legacy 1 maps to {1}, 2 to the empty set, and any other value to all three types.
        int legacy = Hawk.get(HawkConfig.HOME_RECOMMEND, 0);
        switch (legacy) {
            case 1:
                return selectedTypes(1);
            case 2:
                return new HashSet();
            default:
                LinkedHashSet<Integer> all = new LinkedHashSet<>();
                all.add(2);
                all.add(1);
                all.add(0);
                return all;
        }
    }

    public static void saveTypes(HashSet types) {
        LinkedHashSet<Integer> normalized = normalizeTypes(types);
        StringBuilder value = new StringBuilder();
        // Example: {0, 2} is saved as "2,0" with legacy 0; an empty set saves a blank string with
        // legacy 2, which loadLegacyTypes also reads as empty.
        for (int type : normalizeTypes(normalized)) {
            if (value.length() > 0) value.append(',');
            value.append(type);
        }
        Hawk.put(HawkConfig.HOME_RECOMMEND + "_multi", value.toString());
        Hawk.put(HawkConfig.HOME_RECOMMEND, normalized.isEmpty() ? 2 : 0);
    }

    public static String describeTypes(HashSet types) {
        // An empty set returns a fixed label; otherwise typeName labels are joined in 2, 1, 0
        // order.
        if (types.isEmpty()) return "\u5173\u95ed";
        LinkedHashSet<Integer> normalized = normalizeTypes(types);
        StringBuilder name = new StringBuilder();
        for (int t : normalized) {
            if (name.length() > 0) name.append(" \u00b7 ");
            name.append(typeName(t));
        }
        return name.toString();
    }

    public static HashSet parseTypes(Object saved) {
        if (saved == null) return null;
        if (saved instanceof String) {
            String value = (String) saved;
            HashSet target = new HashSet();
            if (value.trim().isEmpty()) return target;
            // Example: "1, x,5,0" keeps 1 and 0, dropping the unparsable and out-of-range parts,
            // and returns them ordered [1, 0].
            for (String part : value.split(",")) {
                Integer type = toInteger(part);
                if (type != null && (type == 2 || type == 1 || type == 0)) target.add(type);
            }
            return normalizeTypes(target);
        }
        if (saved instanceof Collection) {
            HashSet target = new HashSet();
            for (Object item : (Collection) saved) {
                Integer type = toInteger(item);
                if (type != null && (type == 2 || type == 1 || type == 0)) target.add(type);
            }
            return normalizeTypes(target);
        }
        // Any other type returns null, so loadSelectedTypes falls back to the legacy value.
        return null;
    }

    public static Integer toInteger(Object value) {
        // Numbers are truncated by intValue, so 1.9 becomes 1; strings are trimmed, and anything
        // unparsable gives null.
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    private static HashSet selectedTypes(int exclusiveType) {
        HashSet types = new HashSet();
        types.add(exclusiveType);
        return types;
    }

    /**
     * Returns a LinkedHashSet, itself a HashSet, holding only those of 2, 1, 0 present in the
     * input, in that order.
     */
    public static LinkedHashSet<Integer> normalizeTypes(HashSet types) {
        LinkedHashSet<Integer> ordered = new LinkedHashSet<>();
        if (types.contains(2)) ordered.add(2);
        if (types.contains(1)) ordered.add(1);
        if (types.contains(0)) ordered.add(0);
        return ordered;
    }

    private static String typeName(int type) {
        switch (type) {
            case 0:
                return "\u8c46\u74e3\u70ed\u64ad";
            case 1:
                return "\u7ad9\u70b9\u63a8\u8350";
            case 2:
                return "\u5386\u53f2\u89c2\u770b";
            default:
                return "";
        }
    }
}
