package androidx.base;

import android.util.Log;

/**
 * Process-wide uncaught exception guard. Kind 1 (danmaku): a crash on a danmaku worker thread
 * (named "danmaku…" by IndexedThreadFactory, or DanmakuFlameMaster's "DFM…" draw threads) is
 * logged and dropped, so a bad comment file cannot take the player down; every other crash goes
 * to the handler that was in place before.
 */
public final class UncaughtGuard implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous;
    public final int kind;

    public UncaughtGuard(Thread.UncaughtExceptionHandler previous, int kind) {
        this.previous = previous;
        this.kind = kind;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String name = t.getName();
        if (kind == 1 && name != null && (name.startsWith("danmaku") || name.startsWith("DFM"))) {
            Log.e("DanmakuFlow", "uncaught on " + name, e);
            return;
        }
        if (previous != null) previous.uncaughtException(t, e);
    }
}
