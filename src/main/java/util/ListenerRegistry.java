package util;

import java.util.concurrent.CopyOnWriteArrayList;

import source.SourceEventListener;

/** The listeners a media source reports its load events to; registered on the playback thread. */
public final class ListenerRegistry {
    public final CopyOnWriteArrayList<SourceEventListener> listeners = new CopyOnWriteArrayList<>();

    public void register(SourceEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
