package com.bumptech.glide.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache keeping at most maxSize entries, dropping the least recently used one; a() clears it.
 */
public class t_2 extends LinkedHashMap<Object, Object> {

    private final int maxSize;

    public t_2(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > maxSize;
    }

    /** Drops every entry. */
    public void a() {
        clear();
    }
}
