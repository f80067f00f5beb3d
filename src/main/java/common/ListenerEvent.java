package common;

/** One event handed to a listener of a listener set. */
public interface ListenerEvent {
    void invoke(Object listener);
}
