/*
 * Fetches a wallpaper image over HTTP and installs it as the single file that WallpaperBackground
 * reads. downloadWallpaper runs on the calling thread: it streams the body into a temporary file
 * under a 20 MiB limit, checks that the header decodes as an image, then moves the file into
 * place. Its finally block removes the temporary file on every path. Size and decode failures show
 * a toast and surface as IOException.
 */
package com.github.tvbox.osc.util;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import androidx.base.IndexedThreadFactory;
import androidx.base.ToastUtils2;

import com.github.tvbox.osc.App;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads and persists the user's home wallpaper image.
 */
public final class WallpaperHelper {

    /**
     * 20 * 1024 * 1024 = 20971520 bytes; copyWithLimit stops as soon as the running total passes
     * this.
     */
    static final long MAX_IMAGE_SIZE = 20 * 1024 * 1024;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor(
            new IndexedThreadFactory(9));
    public static final AtomicLong sequence = new AtomicLong();

    /**
     * Download a remote image to local storage.
     *
     * @param url image URL
     */
    public static void downloadWallpaper(String url) throws IOException {
        File tmpFile = new File(App.instance.getFilesDir(), "home_wallpaper.jpg.tmp");
        // Any temporary file left from an earlier run is removed first, so the new download starts
        // from an empty file.
        deleteFile(tmpFile);
        try {
            try (Response response = new GetRequest<>(url)
                    .tag("wallpaper_download")
                    .execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("响应体为空");
                }
                try (InputStream is = body.byteStream();
                     FileOutputStream fos = new FileOutputStream(tmpFile)) {
                    copyWithLimit(is, fos);
                }
            }

            try {
                validateImage(tmpFile);
            } catch (IllegalStateException e) {
                // validateImage reports problems by IllegalStateException, which is rethrown here
                // as IOException so callers handle one checked type.
                throw new IOException(e.getMessage());
            }

            // Reached only after a successful download and validation, so a failed attempt leaves
            // the existing wallpaper in place.
            replaceWallpaper(tmpFile, getWallpaperFile());
        } finally {
            deleteFile(tmpFile);
        }
    }

    public static File getWallpaperFile() {
        return new File(App.instance.getFilesDir(), "home_wallpaper.jpg");
    }

    public static boolean isBlurEnabled() {
        return Hawk.get("wallpaper_blur", true);
    }

    public static void copyWithLimit(InputStream is, FileOutputStream fos) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        long total = 0;
        while ((read = is.read(buffer)) > 0) {
            // The total is checked before writing, so the chunk that crosses the limit is never
            // written. The partial file is then removed by the caller's finally block.
            total += read;
            if (total > MAX_IMAGE_SIZE) {
                ToastUtils2.show("图片超过允许大小");
                throw new IOException("图片超过允许大小");
            }
            fos.write(buffer, 0, read);
        }
        fos.flush();
    }

    public static void deleteFile(File file) {
        if (file.exists()) file.delete();
    }

    public static void validateImage(File file) {
        if (!file.exists() || file.length() <= 0) {
            ToastUtils2.show("壁纸源暂时无内容，请稍后重试");
            throw new IllegalStateException("壁纸源暂时无内容，请稍后重试");
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes only the header to get the dimensions, without allocating pixels. BitmapFactory
        // leaves outWidth and outHeight non-positive when it cannot decode the file.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            ToastUtils2.show("无效图片或格式不支持");
            throw new IllegalStateException("无效图片或格式不支持");
        }
    }

    public static void replaceWallpaper(File tmpFile, File targetFile) {
        // Delete, then rename. If either step fails, it only shows a toast without throwing, so
        // downloadWallpaper still returns normally.
        if (targetFile.exists() && !targetFile.delete()) {
            ToastUtils2.show("replace wallpaper failed");
            return;
        }
        if (!tmpFile.renameTo(targetFile)) {
            ToastUtils2.show("replace wallpaper failed");
        }
    }

    public interface Callback {
        void onSuccess();

        void onFailure(String message);
    }
}
