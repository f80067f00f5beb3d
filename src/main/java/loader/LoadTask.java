package loader;

/** A load in progress and what processes its result. */
public final class LoadTask {
    public final Object requestProcessor;

    public LoadTask(Object requestProcessor) {
        this.requestProcessor = requestProcessor;
    }
}
