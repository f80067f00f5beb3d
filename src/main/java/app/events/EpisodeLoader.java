/*
 * Sends playback events to listeners whose callbacks run on the given looper, and stamps events
 * with the boot clock.
 */
package app.events;

import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;

/**
 * Sends playback events, stamped with the time they happen, to its listeners.
 */
public class EpisodeLoader {

    public final ListenerSet<Object> listeners;

    public EpisodeLoader(Looper looper) {
        listeners = new ListenerSet<>(looper, Clock.DEFAULT, (listener, flags) -> { });
    }

    public Long currentEventTime() {
        // This is milliseconds since boot, including deep sleep, so timestamps keep increasing
        // even when the wall clock changes.
        return SystemClock.elapsedRealtime();
    }

    public void sendEvent(Object eventTime, int eventFlag, ListenerSet.Event<Object> event) {
        listeners.sendEvent(eventFlag, event);
    }
}
