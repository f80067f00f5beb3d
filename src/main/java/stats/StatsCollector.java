package stats;

import java.util.concurrent.CopyOnWriteArrayList;

/** Collects the player's analytics events and hands each to its listeners with its type. */
public final class StatsCollector {

    public interface Listener {
        void onEvent(SegmentParser time, int type, Object event);
    }

    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public SegmentParser currentEventTime() {
        return SegmentParser.now();
    }

    public void report(SegmentParser time, int type, Object event) {
        for (Listener listener : listeners) {
            listener.onEvent(time, type, event);
        }
    }
}
