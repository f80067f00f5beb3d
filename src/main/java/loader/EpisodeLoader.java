/*
 * Turns session and load callbacks into analytics events. Each callback builds an EventTime from
 * the player's timeline, position and buffered duration plus its own window index and period id.
 * sendEvent then hands the event and a numeric type to every registered listener. The player may
 * be null, which gives an empty timeline and zero positions.
 */
package loader;

import android.os.SystemClock;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import java.util.concurrent.CopyOnWriteArrayList;

import app.dispatch.IncludeSideBarBinding;
import track.QueueTracker;

/** Collects the player's analytics events, stamps each with its event time and hands it on. */
public final class EpisodeLoader implements IncludeSideBarBinding {

    public interface Listener {
        void onEvent(EventTime time, int type, Object event);
    }

    public Player player;
    public final QueueTracker queueTracker = new QueueTracker();
    /**
     * Copy-on-write, so a listener added or removed during sendEvent does not disturb the loop,
     * which sees the list as it was when iteration began.
     */
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /** The event time of the period being read. */
    public EventTime nextEventTime() {
        // Uses the current media item index as the window and takes the period id from the
        // tracker's reading period instead of from a caller.
        return eventTime(player == null ? 0 : player.getCurrentMediaItemIndex(), queueTracker.readingItem);
    }

    private EventTime eventTime(int windowIndex, MediaPeriodId item) {
        Timeline timeline = player == null ? Timeline.EMPTY : player.getCurrentTimeline();
        long position = player == null ? 0 : player.getCurrentPosition();
        int current = player == null ? 0 : player.getCurrentMediaItemIndex();
        long buffered = player == null ? 0 : player.getTotalBufferedDuration();
        // The event and "current" halves share one timeline snapshot and one position. They differ
        // only in window index and period id, where the current half always uses the tracker's
        // current period.
        return new EventTime(SystemClock.elapsedRealtime(), timeline, windowIndex, item, position, timeline, current,
                queueTracker.currentItem, position, buffered);
    }

    public void sendEvent(EventTime time, int type, Object event) {
        for (Listener listener : listeners) {
            listener.onEvent(time, type, event);
        }
    }

    /** Downstream format changed (1004). */
    @Override
    public void onSessionInfo(int windowIndex, MediaPeriodId item, MediaLoadData info) {
        sendEvent(eventTime(windowIndex, item), 1004, info);
    }

    /** DRM session manager error (1024). */
    @Override
    public void onSessionError(int windowIndex, MediaPeriodId item, Exception error) {
        sendEvent(eventTime(windowIndex, item), 1024, error);
    }

    /** DRM session acquired (1022). */
    @Override
    public void onSessionAcquired(int windowIndex, MediaPeriodId item, int state) {
        sendEvent(eventTime(windowIndex, item), 1022, state);
    }

    /** A media load event of the given type, with its load data. */
    public void onLoaded(int windowIndex, MediaPeriodId item, Object loadInfo, MediaLoadData data, int type) {
        // loadInfo is not forwarded; only the media load data goes to the listeners, under the
        // type the caller passes.
        sendEvent(eventTime(windowIndex, item), type, data);
    }
}
