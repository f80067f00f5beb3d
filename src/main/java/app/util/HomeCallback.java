package app.util;

/**
 * The home screen's retry hook: the error layout's retry button calls it.
 */
public interface HomeCallback {
    void onRetry();

    /** Called on each tick of the clock (SwitchRunnable kind 15); nothing to redo by default. */
    default void refresh() {
    }
}
