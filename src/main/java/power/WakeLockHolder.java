package power;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import player.DisplayRequest;

/**
 * A lock kept while media plays: the wake or Wi-Fi lock itself (created on first use, released on
 * its own thread), and the screen kept on through the view or surface the video is shown on.
 */
public final class WakeLockHolder {
    /** The PowerManager.WakeLock or WifiManager.WifiLock, or null before the first acquire. */
    public Object lock;

    public static void apply(Object displayTarget, DisplayRequest request) {
        if (displayTarget instanceof SurfaceView) {
            ((SurfaceView) displayTarget).getHolder().setKeepScreenOn(request.keepScreenOn);
        } else if (displayTarget instanceof SurfaceHolder) {
            ((SurfaceHolder) displayTarget).setKeepScreenOn(request.keepScreenOn);
        } else if (displayTarget instanceof View) {
            ((View) displayTarget).setKeepScreenOn(request.keepScreenOn);
        }
    }
}
