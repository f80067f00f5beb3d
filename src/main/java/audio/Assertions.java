package audio;

import android.media.AudioManager;

/** The app's AudioManager, fetched once (off the main thread when asked from a player thread). */
public final class Assertions {
    public static volatile AudioManager audioManager;

    private Assertions() {
    }
}
