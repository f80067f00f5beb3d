package app.player;

import android.util.Log;

/**
 * Player diagnostics: recovery, frame-drop and stall notes go to the log under one tag.
 */
public final class PlayerLog {
    public static final String TAG = "PlayerLog";

    private PlayerLog() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
