package app.compat;

import android.content.Context;
import android.media.AudioManager;

/**
 * Looks up system services for the player.
 */
public final class Assertions {

    private Assertions() {
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
