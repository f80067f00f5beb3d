package steering;

/** A posted manifest refresh: kind 0 after a load, kind 1 after a failed one. */
public final class ManifestTask implements Runnable {
    public final ManifestTracker tracker;
    public final int kind;

    public ManifestTask(ManifestTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A tracker stopped in the meantime is not loaded again.
        if (tracker.active && tracker.reload != null) {
            tracker.reload.run();
        }
    }
}
