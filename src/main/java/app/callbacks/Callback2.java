package app.callbacks;

/**
 * A callback without arguments.
 */
public interface Callback2 {

    void invoke();
}
