package androidx.base;

import android.graphics.Bitmap;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.event.WallpaperChangedEvent;
import com.github.tvbox.osc.util.BitmapBlur;
import com.github.tvbox.osc.util.WallpaperBackground;

import org.greenrobot.eventbus.EventBus;

/**
 * Decodes the wallpaper file (blurred if asked) for the screen width, caches it under its key on
 * the main thread and tells the screens.
 */
public final class WallpaperDecodeTask implements Runnable {
    public final String path;
    public final String cacheKey;
    public final boolean blur;

    public WallpaperDecodeTask(String path, String cacheKey, boolean blur) {
        this.path = path;
        this.cacheKey = cacheKey;
        this.blur = blur;
    }

    @Override
    public void run() {
        int width = App.instance.getResources().getDisplayMetrics().widthPixels;
        Bitmap bitmap = BitmapBlur.decodeBlurredFile(width, path, blur);
        if (bitmap == null) return;
        WallpaperBackground.mainHandler.post(() -> {
            WallpaperBackground.cachedBitmap = bitmap;
            WallpaperBackground.cachedKey = cacheKey;
            EventBus.getDefault().post(WallpaperChangedEvent.INSTANCE);
        });
    }
}
