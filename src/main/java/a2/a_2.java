package a2;

import android.app.Activity;

import java.io.Serializable;

/**
 * Crash-screen config, carried in the crash screen's intent: the activity a restart opens.
 */
public final class a_2 implements Serializable {
    public Class<? extends Activity> restartActivity;
}
