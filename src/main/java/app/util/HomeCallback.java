package app.util;

/**
 * The home screen's retry hook: the error layout's retry button calls it.
 */
public interface HomeCallback {
    void onRetry();
}
