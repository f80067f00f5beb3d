package sink;

import java.util.concurrent.ExecutorService;

/** The shared state of audio tracks released in the background: the executor and how many wait. */
public final class TrackReleaser {
    public static final Object lock = new Object();
    public static ExecutorService executor;
    public static int pendingCount;
}
