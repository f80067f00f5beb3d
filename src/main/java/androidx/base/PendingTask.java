package androidx.base;

/**
 * A progress/parse step the older play flow posts on the main handler and may take back
 * (Handler.removeCallbacks) when playback stops or a newer episode starts.
 */
public interface PendingTask extends Runnable {
}
