package androidx.base;

import com.github.tvbox.osc.util.WallpaperHelper;

/**
 * Downloads the wallpaper; the result is reported only if no newer download (token) has started
 * and the screen is still there.
 */
public final class WallpaperDownloadTask implements Runnable {
    public final long token;
    public final String url;
    public final WallpaperHelper.Callback callback;

    public WallpaperDownloadTask(long token, String url, WallpaperHelper.Callback callback) {
        this.token = token;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        WallpaperCallbackRunnable result;
        try {
            WallpaperHelper.downloadWallpaper(url);
            result = new WallpaperCallbackRunnable(callback, 1);
        } catch (Exception e) {
            result = new WallpaperCallbackRunnable(callback, 0, "壁纸下载失败：" + e.getMessage());
        }
        if (token == WallpaperHelper.sequence.get()) WallpaperHelper.mainHandler.post(result);
    }
}
