package warmup;

/** A spider warm-up run for one loaded config; the version tells when the config went stale. */
public final class WarmUpTask {
    public final Object config;
    public final int version;

    public WarmUpTask(Object config, int version) {
        this.config = config;
        this.version = version;
    }
}
