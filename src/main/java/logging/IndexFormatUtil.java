package logging;

import android.util.Log;

/** Logs a position with its label. */
public final class IndexFormatUtil {

    public static void logIndex(int index, String label, String tag) {
        Log.d(tag, label + index);
    }
}
