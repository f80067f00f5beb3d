/*
 * Carries one download outcome to the callback as a task, so it can be posted to a handler and run
 * there rather than on the download thread.
 */
package androidx.base;

import com.github.tvbox.osc.util.WallpaperHelper;

/**
 * Reports a wallpaper download on the main thread; type 1 success, otherwise failure.
 */
public final class WallpaperCallbackRunnable implements Runnable {
    public final WallpaperHelper.Callback callback;
    public final int type;
    public final String message;

    public WallpaperCallbackRunnable(WallpaperHelper.Callback callback, int type) {
        // The two-argument form supplies the "no wallpaper address" message, which reaches the
        // callback only when type is not 1.
        this(callback, type, "当前订阅没有壁纸地址");
    }

    public WallpaperCallbackRunnable(WallpaperHelper.Callback callback, int type, String message) {
        this.callback = callback;
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        if (type == 1) {
            callback.onSuccess();
        } else {
            callback.onFailure(message);
        }
    }
}
