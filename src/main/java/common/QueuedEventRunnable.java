package common;

import androidx.media3.common.util.ListenerSet;

import java.util.concurrent.CopyOnWriteArraySet;

import listeners.ListenerEntry;

/**
 * Kind 4: one queued event of SourceStatusDialog's listener set, sent to every listener of the
 * snapshot that is not released; its flag is recorded for the iteration-finished callback.
 */
public final class QueuedEventRunnable implements Runnable {
    public final CopyOnWriteArraySet listeners;
    public final int eventFlag;
    public final ListenerSet.Event event;
    public final int kind;

    public QueuedEventRunnable(CopyOnWriteArraySet listeners, int eventFlag, ListenerSet.Event event, int kind) {
        this.listeners = listeners;
        this.eventFlag = eventFlag;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) listeners) {
            if (entry.released) continue;
            // -1 means no flag, as with ListenerSet.
            if (eventFlag != -1) entry.flagsBuilder.add(eventFlag);
            entry.pending = true;
            event.invoke(entry.listener);
        }
    }
}
