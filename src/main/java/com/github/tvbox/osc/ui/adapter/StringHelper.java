package com.github.tvbox.osc.ui.adapter;

/**
 * Small string joins shared by messages.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /** The prefix followed by the number, e.g. "RTMP error: " and 5 give "RTMP error: 5". */
    public static String join(int value, String prefix) {
        return prefix + value;
    }
}
