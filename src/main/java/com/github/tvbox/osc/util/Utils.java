/*
 * Static helpers for the app's UI and local media: picking a grid column count from episode name
 * lengths, reading videos from the device MediaStore into VideoInfo objects, applying and reading
 * the night-mode setting stored in Hawk, and turning millisecond durations into clock text. The
 * methods share no state with each other, though applyNightMode clears placeholder caches held in
 * PosterPlaceholderHelper, and both getVideosInBucket and isNightMode reach the system through
 * App.instance.
 */
package com.github.tvbox.osc.util;

import android.content.res.Configuration;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatDelegate;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.bean.VodInfo;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * 工具类
 */
public class Utils {

    /**
     * Columns requested from MediaStore for each video; getVideosInBucket looks each one up by
     * name, so their order here does not matter.
     */
    public static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.IS_PRIVATE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.BOOKMARK
    };

    /**
     * 根据剧集平均字符数返回推荐的列数（1-4列）
     */
    public static int getSeriesColumnCount(ArrayList<VodInfo.VodSeries> series) {
        // Averages the name lengths, rounds up, and maps longer names to fewer columns. Names of
        // length 10 and 5 give ceil(15 / 2.0) = 8, so 2 columns; names all of length 3 give 4
        // columns. An empty list divides 0 by 0.0, giving NaN, which the int cast turns into 0, so
        // it returns 4.
        int total = 0;
        for (VodInfo.VodSeries item : series) {
            total += item.name.length();
        }
        int avg = (int) Math.ceil(total / (double) series.size());
        if (avg >= 12) return 1;
        if (avg >= 8) return 2;
        if (avg >= 4) return 3;
        return 4;
    }

    /**
     * 获取指定目录下的所有视频信息
     *
     * @param bucketDisplayName 目录名
     * @return ArrayList
     */
    public static ArrayList getVideosInBucket(String bucketDisplayName) {
        // A null bucket name drops the WHERE clause, so every video in external storage is
        // returned; otherwise the name is bound as a query parameter rather than spliced into the
        // SQL.
        final String selection = bucketDisplayName == null ? null : MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?";
        final String[] selectionArgs = bucketDisplayName == null ? null : new String[]{bucketDisplayName};
        ArrayList<VideoInfo> videos = new ArrayList<>();
        // Rows come newest-modified first, and try-with-resources closes the cursor. Any exception
        // during the query or the reading loop is swallowed, so the caller gets the rows read
        // before the failure, possibly an empty list, but never null.
        try (Cursor cursor = App.instance
                .getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    int displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                    int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    int resolutionIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION);
                    int isPrivateIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.IS_PRIVATE);
                    int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
                    int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int bookmarkIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BOOKMARK);
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setId(cursor.getInt(idIndex));
                    videoInfo.setPath(cursor.getString(pathIndex));
                    videoInfo.setSize(cursor.getLong(sizeIndex));
                    videoInfo.setDisplayName(cursor.getString(displayNameIndex));
                    videoInfo.setTitle(cursor.getString(titleIndex));
                    videoInfo.setDuration(cursor.getLong(durationIndex));
                    videoInfo.setResolution(cursor.getString(resolutionIndex));
                    videoInfo.setIsPrivate(cursor.getInt(isPrivateIndex));
                    videoInfo.setBucketId(cursor.getString(bucketIdIndex));
                    videoInfo.setBucketDisplayName(cursor.getString(bucketDisplayNameIndex));
                    videoInfo.setBookmark(cursor.getString(bookmarkIndex));
                    videos.add(videoInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        }
        return videos;
    }

    /**
     * 根据 Hawk 中的 theme_tag 设置夜间模式
     */
    public static void applyNightMode() {
        // The stored tag defaults to 2, so with nothing saved the app is forced into dark mode; 0
        // follows the system, 1 forces light, and any other value leaves the current default mode
        // untouched.
        switch (Hawk.get("theme_tag", 2)) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
        // Both cached placeholders are cleared on every call, whatever the tag, so none built
        // under the previous mode is kept.
        PosterPlaceholderHelper.cachedLightPlaceholder = null;
        PosterPlaceholderHelper.cachedDarkPlaceholder = null;
    }

    /**
     * 判断当前是否处于夜间模式
     */
    public static boolean isNightMode() {
        // Reports night if the current resource configuration is in night mode or AppCompat is
        // forced to MODE_NIGHT_YES; under follow-system the configuration alone decides.
        int nightModeFlags = App.instance.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
                || AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    public static String formatDuration(long duration) {
        // Input is in milliseconds, and any remainder below one second is dropped. Hours are not
        // capped at 24 and appear only when nonzero: 3725000 ms is 3725 s, giving "1:02:05", while
        // 65000 ms gives "01:05".
        long totalDuration = (duration / 1000);
        long seconds = (totalDuration) % 60;
        long minutes = ((totalDuration) / 60) % 60;
        long hours = ((totalDuration) / 3600);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        String timeStr;
        if (hours > 0)
            timeStr = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        else
            timeStr = formatter.format("%02d:%02d", minutes, seconds).toString();
        return timeStr;
    }
}
