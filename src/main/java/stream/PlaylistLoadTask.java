package stream;

import support.Holder;

/** A playlist load whose holder carries the tracker it reports to. */
public final class PlaylistLoadTask {
    public final Holder holder;

    public PlaylistLoadTask(Holder holder) {
        this.holder = holder;
    }
}
