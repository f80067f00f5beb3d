package analytics;

import android.util.SparseArray;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * Collects a player's analytics events: the latest event time of each event kind, handed to the
 * listeners with the flags of the events of one iteration.
 */
public final class EventCollector {
    public final SparseArray<AnalyticsListener.EventTime> eventTimes = new SparseArray<>();
}
