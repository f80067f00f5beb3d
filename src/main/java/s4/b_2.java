package s4;

import android.util.Log;

/**
 * Tagged logger: b(tag) gives a logger for one tag, D(priority, message) writes at an
 * android.util.Log priority; c(format, args) writes a formatted debug line.
 */
public final class b_2 {
    public final String tag;

    public b_2(String tag) {
        this.tag = tag;
    }

    public static b_2 b(String tag) {
        return new b_2(tag);
    }

    public static void c(String format, Object... args) {
        Log.d("Player", String.format(format, args));
    }

    public final void D(int priority, String message) {
        Log.println(priority, tag, message);
    }
}
