package listeners;

import androidx.media3.common.FlagSet;

/** One listener of SourceStatusDialog's listener set, with the event flags not yet delivered. */
public final class ListenerEntry {
    public final Object listener;
    public FlagSet.Builder flagsBuilder = new FlagSet.Builder();
    public boolean pending;
    public boolean released;

    public ListenerEntry(Object listener) {
        this.listener = listener;
    }
}
