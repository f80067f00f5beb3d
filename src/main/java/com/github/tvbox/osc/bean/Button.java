/*
 * Defines the six fixed home buttons, whose ids are their positions 0 to 5. It reads two
 * comma-joined id lists from the preferences: a sort order, which sortedAll applies, and a shown
 * set, which getButtonsMap filters by. Equality by id lets these lists be matched against the
 * fixed buttons.
 */
package com.github.tvbox.osc.bean;

import android.text.TextUtils;

import com.bumptech.glide.d_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A home-screen shortcut button. The shown buttons and their order are kept in the preferences as
 * comma-joined ids ("home_buttons", "home_button_sort").
 */
public final class Button {
    private static final String KEY_SAVED = "home_buttons";
    private static final String KEY_SORT = "home_button_sort";

    private final int id;
    private final String name;

    public Button(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    private static List<Button> all() {
        // Each id is the name's index here, so reordering this array changes which saved id means
        // which button.
        String[] names = {"搜索", "直播", "历史", "收藏", "推送", "设置"};
        List<Button> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) list.add(new Button(i, names[i]));
        return list;
    }

    private static List<Integer> ids(String key) {
        List<Integer> ids = new ArrayList<>();
        String value = d_2.D(key, null);
        // Null means nothing was ever saved, which is different from an empty list.
        if (value == null) return null;
        for (String part : TextUtils.split(value, ",")) {
            try {
                // Parts that are not numbers are skipped, so "1,x,3" gives [1, 3].
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    /** Every button, in the saved order; buttons missing from the saved order follow at the end. */
    public static List<Button> sortedAll() {
        List<Button> all = all();
        List<Integer> order = ids(KEY_SORT);
        if (order == null) return all;
        List<Button> sorted = new ArrayList<>();
        for (Integer id : order) {
            for (Button button : all) {
                // Unknown ids match no button, and repeated ids are ignored by the contains check.
                if (button.id == id && !sorted.contains(button)) sorted.add(button);
            }
        }
        for (Button button : all) {
            // Example: a saved order of "5,0" gives 设置, 搜索, then 直播, 历史, 收藏, 推送.
            if (!sorted.contains(button)) sorted.add(button);
        }
        return sorted;
    }

    /** The saved (shown) buttons by id, in order; all buttons before anything is saved. */
    public static Map<Integer, Button> getButtonsMap() {
        List<Integer> saved = ids(KEY_SAVED);
        Map<Integer, Button> map = new LinkedHashMap<>();
        for (Button button : sortedAll()) {
            // A saved empty string splits into no ids, so no button is shown, while a missing key
            // shows all of them.
            if (saved == null || saved.contains(button.id)) map.put(button.id, button);
        }
        return map;
    }

    public static Map<Integer, Button> getMap(List<Button> list) {
        Map<Integer, Button> map = new LinkedHashMap<>();
        for (Button button : list) map.put(button.id, button);
        return map;
    }

    public static void save(Map<Integer, Button> map) {
        // The map's key order becomes the saved string, so pass a LinkedHashMap to keep the order.
        d_2.M(TextUtils.join(",", map.keySet()), KEY_SAVED);
    }

    public static void saveSorted(Map<Integer, Button> map) {
        d_2.M(TextUtils.join(",", map.keySet()), KEY_SORT);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id counts: two buttons with the same id and different names are equal.
        return obj instanceof Button && ((Button) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
