package common;

/**
 * A value that is changed in place by mappers on a worker; each change is posted to the owner's
 * handler (a listeners.HandlerHolder) as a ValueUpdate.
 */
public final class TransformHolder {
    public volatile Object value;
    public final Object handlerHolder;
    /** Told of each new value on the handler's thread. */
    public volatile java.util.function.Consumer<Object> listener;

    public TransformHolder(Object value, Object handlerHolder) {
        this.value = value;
        this.handlerHolder = handlerHolder;
    }
}
