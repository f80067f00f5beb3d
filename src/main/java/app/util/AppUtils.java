/*
 * Static helpers built on the App.instance context: dp and screen-size math, string resources, a
 * share chooser and episode-number parsing. Each image loader passes its URL through
 * buildGlideModel, which resolves it with ProxyManager and turns inline "@Name=value" suffixes
 * into request headers; when the URL is empty, the loaders show a letter avatar from
 * createLetterAvatar or a fixed resource instead. Danmu bindings live as one JSON object under the
 * "danmu_bind" key: getDanmuBindings reads it and saveDanmuBinding rewrites it whole. A restart
 * trace file in the no-backup directory is appended by writeRestartTrace and tail-read by
 * readRestartTrace, both under a class lock and a file lock.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.github.tvbox.osc.App;
import com.google.gson.JsonObject;

import app.ui.actions.ImageLoadCallback;
import json.HeaderParser;
import ui.style.Builder;
import ui.style.DefaultFontPropertiesKt;
import ui.style.TextDrawable;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static members and is used without instances.
 */
public abstract class AppUtils {

    /**
     * The result is truncated toward zero: at density 2.0, dpToPx(8) gives 16, and at density 1.5,
     * dpToPx(3) gives 4 because 4.5 is cut down.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getDisplayMetrics2()
        );
    }

    /**
     * Only activities whose package equals this app's own package name are collected, so the
     * chooser cannot send the share back into this app.
     */
    public static Intent createShareChooser(Intent sendIntent) {
        List<ComponentName> excludeComponents = new ArrayList<>();
        PackageManager pm = App.instance.getPackageManager();
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(sendIntent, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.equals(App.instance.getPackageName()))
                excludeComponents.add(
                        new ComponentName(packageName, resolveInfo.activityInfo.name)
                );
        }
        // EXTRA_EXCLUDE_COMPONENTS is attached only from API 24 (N) on; older systems get a plain
        // chooser that may still list this app.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? Intent.createChooser(sendIntent, null)
                : Intent.createChooser(sendIntent, null)
                .putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludeComponents.toArray(new Parcelable[0]));
    }

    /**
     * Returns the digits of a title as an episode number, or -1. For example, "第12集 1080p" loses
     * "1080p", then every non-digit, which leaves "12", so 12 is returned.
     */
    public static int parseEpisodeNumber(String episodeTitle) {
        String numberString;
        int episodeNumber;
        try {
            // Titles that open with 上 or 下 are treated as having no episode number.
            if (episodeTitle.startsWith("上") || episodeTitle.startsWith("下"))
                return -1;
            // Quality and codec tokens are stripped first, case-insensitively, so their digits do
            // not merge into the episode number.
            numberString = episodeTitle
                    .replaceAll("(?i)(mp4|H264|H265|720p|1080p|2160p|4K)", "")
                    .replaceAll("\\D+", "");
            // A title with no digits leaves an empty string, and a digit run beyond int range
            // overflows. Both throw here and land in the catch, as does a null title, so each of
            // these cases returns -1.
            episodeNumber = Integer.parseInt(numberString);
        } catch (Exception e) {
            return -1;
        }
        return episodeNumber;
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return App.instance.getResources().getDisplayMetrics();
    }

    /**
     * Returns the width in pixels, widened by the framework's navigation_bar_height dimension when
     * the real display is wider than the usable area.
     */
    public static int getScreenWidth() {
        DisplayMetrics dm = getDisplayMetrics2();
        int screenWidth = dm.widthPixels;
        
        // 如果该设备含有可操作性导航条（NavigationBar遮挡位于屏幕下缘）时，取出长度
        int realHeight = 0;
        Context ctx = App.instance;
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        // getSize leaves out system decorations while getRealSize includes them, so differing x
        // values mean a bar is taking width.
        display.getRealSize(realSize);
        // The nav bar height is added only when the real display width differs from the usable
        // width.
        if (realSize.x != size.x) {
    
            Resources resources = ctx.getResources();
            // The dimension is looked up by name in the "android" package because it is a
            // framework resource, not part of the app's own R class.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            realHeight = resources.getDimensionPixelSize(resourceId);
        }
        
        screenWidth += realHeight;

        return  screenWidth;
    }

    /**
     * The signature is the URL plus "_" plus the result of d_2.B("quality", 2). When that result
     * changes, the key changes too, so entries cached under the old value are not reused.
     */
    public static ObjectKey createImageKey(String url) {
        String signatureStr = url +
                "_"
                + com.bumptech.glide.d_2.B(
                        "quality", 2
                );
        return new ObjectKey(
                signatureStr
        );
    }

    public static String getString2(int id) {
        // Unknown ids make Resources throw NotFoundException; this wrapper and the two below do
        // not catch it.
        return App.instance.getResources().getString(id);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return App.instance.getResources().getString(resId, formatArgs);
    }

    public static String [] getStringArray2(int resId) {
        return App.instance.getResources().getStringArray(resId);
    }

    /**
     * Builds a TextDrawable of the given letters: an oval when rect is false, or a rounded
     * rectangle with 8dp corners when it is true. The fill and 2dp border colors are picked from
     * ColorPalette by the letters' hash, so the same letters always get the same colors.
     */
    public static TextDrawable createLetterAvatar(String letters, boolean rect) {
        Builder builder = new Builder();
        // These are defaults; text, fill color, stroke, border color and shape are all overwritten
        // below, while the font and the white text color stay.
        builder.text = "";
        builder.color = Color.GRAY;
        builder.strokeWidth = 0;
        builder.borderColor = Color.WHITE;
        builder.shape = new RectShape();
        builder.typeface = (Typeface) DefaultFontPropertiesKt.getDEFAULT_FONT();
        builder.textColor = Color.WHITE;
        int borderWidth = dpToPx(2);
        ArrayList< Integer > darkColors = ColorPalette.darkColors;
        // Example: a hash of 25 with ten dark colors picks index 5. The fill below uses the same
        // hash, so the border and fill choices move together.
        int darkColor = darkColors.get(
                Math.abs(letters.hashCode())
                        % darkColors.size()
        );
        builder.strokeWidth = borderWidth;
        builder.borderColor = darkColor;
        if (rect) {
            ArrayList< Integer > lightColors = ColorPalette.brightColors;
            int brightColor = lightColors.get(
                    Math.abs(
                            letters.hashCode()
                    ) % lightColors.size()
            );
            float borderRadius = dpToPx(8);
            builder.cornerRadius = borderRadius;
            // RoundRectShape takes eight radii, an x and y pair for each of the four corners; null
            // for the inner rectangle gives a solid shape.
            builder.shape = new RoundRectShape(
                    new float[]{
                            borderRadius,
                            borderRadius,
                            borderRadius,
                            borderRadius,
                            borderRadius,
                            borderRadius,
                            borderRadius,
                            borderRadius
                    },
                    null,
                    null
            );
            builder.color = brightColor;
            builder.text = letters;
            return new TextDrawable(builder);
        }
        ArrayList< Integer > lightColors = ColorPalette.brightColors;
        int brightColor = lightColors.get(
                Math.abs(
                        letters.hashCode()
                ) % lightColors.size()
        );
        builder.shape = new OvalShape();
        builder.color = brightColor;
        builder.text = letters;
        return new TextDrawable(builder);
    }

    /**
     * Uses a fresh Paint with the default typeface at 16sp, so the width matches only text drawn
     * that way; the result is truncated to int.
     */
    public static int measureTextWidth(String text) {
        Paint paint = new Paint();
        paint.setTextSize(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        16,
                        getDisplayMetrics2()
                )
        );
        int textWidth = (int) paint.measureText(text);
        return textWidth;
    }

    public static Object buildGlideModel(String url) {
        // 先统一解析，得到真实可请求地址
        String finalUrl = ProxyManager.resolveUrl(url);

        // data: 直接给 Glide
        if (finalUrl.startsWith("data:")) {
            return finalUrl;
        }

        LazyHeaders.Builder hb = new LazyHeaders.Builder();

        String header = null;
        String cookie = null;
        String referer = null;
        String userAgent = null;

        // 1) 先处理 "@Headers=" 这种整包 header
        if (finalUrl.contains("@Headers=")) {
            // The value runs from the marker to the next "@", and everything after that "@" is
            // left to the other markers.
            String _header = finalUrl.split("@Headers=")[1].split("@")[0];
            header = _header;

            Map<String, String> headers = HeaderParser.toMap(
                    HeaderParser.parse(_header)
            );

            // Every parsed header is forwarded; the three named branches only fix the spelling of
            // those keys.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // header 是整包形式，key 可能是 User-Agent / Referer / Cookie 等
                if ("User-Agent".equalsIgnoreCase(key)) {
                    hb.addHeader("User-Agent", value);
                } else if ("Referer".equalsIgnoreCase(key)) {
                    hb.addHeader("Referer", value);
                } else if ("Cookie".equalsIgnoreCase(key)) {
                    hb.addHeader("Cookie", value);
                } else {
                    // 其他 header 也一起传下去
                    hb.addHeader(key, value);
                }
            }
        }

        // 2) 再处理 Cookie / Referer / User-Agent
        if (finalUrl.contains("@Cookie=")) {
            // Named markers are added after the @Headers= bundle, so the same header name can be
            // added twice.
            cookie = finalUrl.split("@Cookie=")[1].split("@")[0];
            hb.addHeader("Cookie", cookie);
        }
        if (finalUrl.contains("@Referer=")) {
            referer = finalUrl.split("@Referer=")[1].split("@")[0];
            hb.addHeader("Referer", referer);
        }
        if (finalUrl.contains("@User-Agent=")) {
            userAgent = finalUrl.split("@User-Agent=")[1].split("@")[0];
            hb.addHeader("User-Agent", userAgent);
        }

        // 3) 截断到真实 URL
        if (header != null || cookie != null || referer != null || userAgent != null) {
            finalUrl = finalUrl.split("@")[0];
        }

        // 4) 真实 URL 为空时返回 null
        if (TextUtils.isEmpty(finalUrl)) {
            // A string that starts with a marker, such as "@Cookie=k=v", leaves an empty address
            // and reaches this return.
            return null;
        }

        return new GlideUrl(
                finalUrl,
                hb.build()
        );
    }

    /**
     * Uses Locale.ROOT so the key does not depend on the device language. Example: if cleanTitle
     * gives "My Show" and parseSeason gives 2, the key is "myshow#s2"; a season of 0 or less adds
     * nothing.
     */
    public static String buildDanmuKey(String title) {
        String key = EpisodeMatcher2.cleanTitle(title)
                .toLowerCase(Locale.ROOT)
                .replace(" ", "");

        int season = EpisodeMatcher2.parseSeason(title);

        if (season > 0) {
            key += "#s" + season;
        }

        return key;
    }

    /**
     * Loads a bitmap, skipping the memory cache and using the quality-based signature. With an
     * empty url, the view shows a letter avatar of the title's first character, or a fixed
     * resource when the title is empty.
     */
    public static void loadImage(String title, String url,
                                 ImageView imageView, ImageView.ScaleType scaleType, boolean rect) {
        imageView.setScaleType(scaleType);
        // The size multiplier is d_2.B("quality", 2) × 0.3 + 0.4, so a result of 2 decodes at 1.0
        // and a result of 1 at 0.7; the signature keeps these sizes from sharing cache entries.
        if (! TextUtils.isEmpty(url)) {
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(App.instance)
                    .asBitmap()
                    .load(
                            buildGlideModel(url)
                    )
                    .placeholder(
                            2131230983
                    ))
                    .skipMemoryCache(true))
                    .dontAnimate())
                    .sizeMultiplier(
                            com.bumptech.glide.d_2.B(
                                    "quality", 2
                            ) * 0.3F + 0.4F
                    ))
                    .signature(
                            createImageKey(url)
                    ))
                    .listener(
                            new ImageLoadListener(
                                    url, imageView, scaleType
                            )
                    )
                    .into(imageView);
            return;
        }
        // substring(0, 1) takes one UTF-16 char, not one full code point.
        if (title.length() > 0)
            imageView.setImageDrawable(
                    createLetterAvatar(
                            title.substring(0, 1),
                            rect
                    )
            );
        else imageView.setImageResource(
                2131230982
        );
    }

    /**
     * With an empty url, failure is reported at once with the same drawable Glide uses as its
     * error image, so callers see one failure path either way.
     */
    public static void loadBitmap(String url, CustomTarget callback) {
        if (TextUtils.isEmpty(url)) {
            Drawable errorDrawable = ContextCompat.getDrawable(
                    App.instance,
                    2131231165
            );
            callback.onLoadFailed(errorDrawable);
            return;
        }
        RequestBuilder builder = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(App.instance)
                .asDrawable()
                .load(
                        buildGlideModel(url)
                )
                .error(
                        2131231165
                ))
                .skipMemoryCache(true))
                .dontAnimate())
                .signature(
                        createImageKey(url)
                );
        // into starts the request; results reach the caller only through the target's callbacks.
        builder.into(callback);
    }

    /**
     * Unlike loadImage, this uses the normal memory cache with no signature and shows a fixed
     * error image when loading fails.
     */
    public static void loadCenteredImage(String title, String url, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (! TextUtils.isEmpty(url)) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(App.instance)
                    .asBitmap()
                    .load(
                            buildGlideModel(url)
                    )
                    .placeholder(
                            2131230983
                    ))
                    .error(
                            2131230982
                    ))
                    .listener(
                            new ImageLoadCallback(
                                    1, url
                            )
                    )
                    .into(imageView);
            return;
        }
        if (title.length() > 0) {
            // CENTER draws the avatar at its own size instead of scaling it to fit.
            imageView.setScaleType(
                    ImageView.ScaleType.CENTER
            );
            imageView.setImageDrawable(
                    createLetterAvatar(
                            title.substring(0, 1),
                            true
                    )
            );
            return;
        }
        imageView.setImageResource(
                2131230982
        );
    }

    /**
     * Applies scale type CENTER and the default cache settings, and hands the same scale type to
     * the listener; the empty-url fallback always uses the rounded-rectangle avatar.
     */
    public static void loadCenterCropImage(String title, String url, ImageView imageView) {
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
        imageView.setScaleType(scaleType);
        if (! TextUtils.isEmpty(url)) {
            ((RequestBuilder) Glide.with(App.instance)
                    .asBitmap()
                    .load(
                            buildGlideModel(url)
                    )
                    .placeholder(
                            2131230983
                    ))
                    .listener(
                            new ImageLoadListener(
                                    url, imageView, scaleType
                            )
                    )
                    .into(imageView);
            return;
        }
        if (title.length() > 0)
            imageView.setImageDrawable(
                    createLetterAvatar(
                            title.substring(0, 1),
                            true
                    )
            );
        else imageView.setImageResource(
                2131230982
        );
    }

    // ---- 弹幕匹配持久化（按剧名保存上次选中的弹幕节目） ----

    public static JsonObject getDanmuBindings() {
        // An empty, unparsable or JSON-null stored value yields a new empty object, so callers can
        // always add to the result directly.
        String json = com.bumptech.glide.d_2.D("danmu_bind", "");
        if (TextUtils.isEmpty(json)) return new JsonObject();
        try {
            JsonObject result = App.instance.gson.fromJson(
                    json, JsonObject.class);
            return (result != null) ? result : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static final String SOFT_RESTART_TRACE_FILE = "restart-trace.log";
    /**
     * This cap limits both the file size on write and the tail that is read back.
     */
    private static final int SOFT_RESTART_TRACE_MAX_BYTES = 64 * 1024;

    /**
     * Returns "" when the file is absent, and error text instead of throwing. synchronized guards
     * threads in this process while FileLock guards other processes, because a second lock from
     * the same JVM would throw OverlappingFileLockException.
     */
    public static synchronized String readRestartTrace(Context context) {
        try {
            File file = new File(
                    context.getNoBackupFilesDir(), SOFT_RESTART_TRACE_FILE
            );
            if (
                    ! file.isFile()
            ) return "";
            // The file is opened "rw" because FileChannel.lock takes an exclusive lock, which
            // needs a writable channel.
            try (
                    RandomAccessFile trace = new RandomAccessFile(file, "rw");
                    FileLock lock = trace.getChannel().lock()
            ) {
                int length = (int) Math.min(
                        trace.length(), SOFT_RESTART_TRACE_MAX_BYTES
                );
                byte[] buffer = new byte[length];
                // Example: a 70,000-byte file is read from offset 4,464 for 65,536 bytes; the cut
                // can split a multibyte character at the start.
                trace.seek(trace.length() - length);
                trace.readFully(buffer);
                return new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "Unable to read restart trace: " + e;
        }
    }

    /**
     * Since force is false, nothing is written unless the trace file already exists.
     */
    public static void saveRestartError(Context context, String step, Throwable throwable) {
        writeRestartTrace(
                context, step + "\n" + Log.getStackTraceString(throwable), false
        );
    }

    /**
     * 保存弹幕绑定
     */
    public static void saveDanmuBinding(String title, int animeId, String animeTitle, boolean isSearched, String key) {
        // Ids of 0 or less and empty keys are ignored; a non-null key takes the place of
        // buildDanmuKey(title).
        if (animeId <= 0) return;
        String bindKey = key != null ? key : buildDanmuKey(title);
        if (bindKey.isEmpty()) return;

        JsonObject binds = getDanmuBindings();

        // LRU: 先移除再重新 add，让该条目移到末尾（最新）
        binds.remove(bindKey);

        JsonObject binding = new JsonObject();
        binding.addProperty("animeId", animeId);
        if (! TextUtils.isEmpty(animeTitle)) binding.addProperty(
                "animeTitle", animeTitle
        );
        // "manual" records isSearched, so a later read can tell searched bindings from the rest.
        binding.addProperty("manual", isSearched);
        binds.add(bindKey, binding);

        // 最多保留 50 条，移除最旧的（即最前面的）
        while (binds.size() > 50) {
            // Gson's JsonObject keeps insertion order, so the first key found is the least
            // recently saved one.
            binds.remove(binds.entrySet().iterator().next().getKey());
        }

        // The value comes before the key here, and the whole object is rewritten on every save.
        com.bumptech.glide.d_2.M(
                App.instance.gson.toJson(binds), "danmu_bind"
        );
    }

    /**
     * Appends one line of the form "time pid=N message". Without force it writes only to an
     * existing file, so tracing begins once some caller passes force as true.
     */
    public static synchronized void writeRestartTrace(Context context, String message, boolean force) {
        try {
            File file = new File(
                    context.getNoBackupFilesDir(), SOFT_RESTART_TRACE_FILE
            );
            if (
                    ! force && ! file.isFile()
            ) return;
            String time = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // The cut is 8192 chars, not bytes; at up to 3 UTF-8 bytes per char that is about 24
            // KiB plus the prefix, so a single line fits under the cap.
            String trimmed = message.substring(
                    0,
                    Math.min(message.length(), 8 * 1024)
            );
            byte[] line = (time + " pid=" + android.os.Process.myPid() + " " + trimmed + '\n')
                    .getBytes(StandardCharsets.UTF_8);
            try (
                    RandomAccessFile trace = new RandomAccessFile(file, "rw");
                    FileLock lock = trace.getChannel().lock()
            ) {
                // The file is emptied rather than trimmed, so every older entry is dropped at once
                // when the cap would be passed.
                if (
                        trace.length() + line.length > SOFT_RESTART_TRACE_MAX_BYTES
                ) trace.setLength(0);
                trace.seek(trace.length());
                trace.write(line);
                // sync pushes the bytes to storage before returning, so the line survives even if
                // the process is killed right after, as RestartReceiver does.
                trace.getFD().sync();
            }
        } catch (Exception e) {
            // Failures are only logged, so writing a trace never throws to the caller.
            Log.w("SoftRestart", "Unable to save restart trace", e);
        }
    }

    /** Stores a flag in the app's preferences. */
    public static void putBoolean(android.content.Context context, String key, boolean value) {
        com.bumptech.glide.d_2.M(value, key);
    }

    public static String getString(int id) {
        return getString2(id);
    }

    public static String[] getStringArray(int resId) {
        return getStringArray2(resId);
    }
}
