/*
 * Sets an Activity window's background from the saved wallpaper file, falling back to the page
 * color when no file exists. A decoded Bitmap is held in static fields shared by every Activity
 * and is reused only when its key, built from the file's modification time and the blur setting,
 * matches. Otherwise a placeholder color is shown and a WallpaperDecodeTask is queued.
 * refreshWallpaper drops the cached Bitmap and key before queueing its own task.
 */
package com.github.tvbox.osc.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;

import androidx.base.NamedThreadFactory2;
import androidx.base.ResourceToastRunnable;
import androidx.base.WallpaperDecodeTask;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.github.tvbox.osc.R;
import app.base.BaseActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 首页壁纸背景管理器。
 */
public final class WallpaperBackground {

    // 主线程 Handler（用于调度 UI 更新任务）
    public static final Handler mainHandler = AppExecutors.mainHandler;
    /**
     * Runs on a single worker thread, so decode tasks from applyWallpaper and refreshWallpaper
     * execute one at a time, in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory2("wallpaper-bg", new AtomicInteger(0)));

    // 最后一次加载的 Bitmap 缓存（跨 Activity 复用，Volatile 保证可见性）
    public static volatile Bitmap cachedBitmap;
    public static volatile String cachedKey; // key = mTime|blurEnabled，变化时触发重新解码

    /**
     * 将当前壁纸设置为 Activity 窗口背景（是否模糊由设置决定）。
     * 优先使用内存缓存的 Bitmap，缓存未命中时异步解码。
     * 若无壁纸则回退到纯色背景。
     *
     * @param activity 目标 Activity
     */
    public static void applyWallpaper(BaseActivity activity) {
        // Returns before touching files or the executor when the Activity is finishing or has no
        // window, so no decode is queued for it.
        if (activity.isFinishing()) return;
        Window window = activity.getWindow();
        if (window == null) return;

        File file = WallpaperHelper.getWallpaperFile();
        if (!file.exists()) file = null;

        if (file == null) {
            // Solid color background when wallpaper is removed
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.bg_page)));
            return;
        }

        // Build cache key and check Bitmap cache
        boolean blur = WallpaperHelper.isBlurEnabled();
        String cacheKey = buildCacheKey(file, blur);
        // The volatile field is read once into a local, so a concurrent write cannot swap the
        // Bitmap between the checks and the draw. A recycled Bitmap counts as a cache miss.
        Bitmap cached = cachedBitmap;
        if (cached != null && !cached.isRecycled() && cacheKey.equals(cachedKey)) {
            // Cache hit - use directly
            BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), cached);
            bitmapDrawable.setGravity(Gravity.FILL);
            int bgColor = ContextCompat.getColor(activity, R.color.bg_page);
            // A translucent page-color layer sits over the image: 0x80 (about half opacity) when
            // blurred, 0x40 (about a quarter) otherwise.
            int alpha = blur ? 0x80 : 0x40;
            ColorDrawable colorOverlay = new ColorDrawable(ColorUtils.setAlphaComponent(bgColor, alpha));
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, colorOverlay});
            window.setBackgroundDrawable(layerDrawable);
            return;
        }

        // Show solid color placeholder while decoding
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.bg_page)));

        // Async decode on background thread
        final String finalPath = file.getAbsolutePath();
        executor.execute(new WallpaperDecodeTask(finalPath, cacheKey, blur));
    }

    public static void refreshWallpaper() {
        // Invalidate cache to force re-decode
        cachedBitmap = null;
        cachedKey = null;
        File file = WallpaperHelper.getWallpaperFile();
        if (!file.exists()) file = null;
        // With no wallpaper file, nothing is decoded, and a toast runnable is posted to the main
        // thread instead.
        if (file == null) {
            mainHandler.post(new ResourceToastRunnable(9));
            return;
        }
        boolean blur = WallpaperHelper.isBlurEnabled();
        final String finalPath = file.getAbsolutePath();
        final String cacheKey = buildCacheKey(file, blur);
        executor.execute(new WallpaperDecodeTask(finalPath, cacheKey, blur));
    }

    /**
     * 构造缓存 key，包含修改时间和模糊开关状态。
     * 格式："修改时间|模糊状态"
     *
     * @param file       壁纸文件
     * @param blurEnabled 是否启用模糊
     * @return 缓存 key 字符串
     */
    public static String buildCacheKey(File file, boolean blurEnabled) {
        // lastModified gives milliseconds, or 0 if the file is missing, so a file stamped 12345
        // with blur on yields "12345|true". Replacing the file or toggling blur changes the key
        // and forces a new decode.
        return file.lastModified() + "|" + blurEnabled;
    }

}
