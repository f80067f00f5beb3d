/*
 * Gathers diagnostics about how the app is started and launched, and adds helpers for content URIs
 * and remote-control keys. collectStartupReport builds one JSON object showing which activity
 * answers the HOME intent and which home activities this package and two fixed packages expose.
 * For each fixed package it also reports component states and whether the package appears in the
 * accessibility or notification-listener secure settings; queryHomeCandidates and
 * describeComponent supply those pieces. appendStartupRecord writes one JSON line per startup
 * event to a capped file, and readStartupLog returns its tail; both hold the class monitor and a
 * file lock. resolveFilePath maps a document, content or file URI to a filesystem path and
 * otherwise copies the content into a local file.
 */
package app.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class StartupProbe {
    public static final String[] KEYWORDS = new String[]{"采集", "不可用", "广告", "错误", "无效", "失效", "error", "invalid", "expired", "unavailable"};

    /**
     * Each probe step writes into root as it goes, so if a later step throws, the outer catch adds
     * probe_error and the keys already written are still returned.
     */
    public static JSONObject collectStartupReport(Context context) {
        JSONObject root = new JSONObject();
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent homeIntent = new Intent("android.intent.action.MAIN")
                    .addCategory("android.intent.category.HOME")
                    .addCategory("android.intent.category.DEFAULT");
            // MATCH_DEFAULT_ONLY restricts results to activities whose filter also carries the
            // DEFAULT category.
            ResolveInfo resolvedHome = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            ComponentName resolvedHomeComponent = resolvedHome == null || resolvedHome.activityInfo == null
                    ? null
                    : new ComponentName(resolvedHome.activityInfo.packageName, resolvedHome.activityInfo.name);
            // No resolution is stored as JSON null rather than left out, so a reader can tell an
            // unresolved home from a missing key.
            root.put("resolved_home", resolvedHomeComponent == null ? JSONObject.NULL : resolvedHomeComponent.flattenToString());
            // The same HOME intent narrowed to this package lists its own home activities; the
            // second query also requires LAUNCHER, so an activity shows there only if its filter
            // declares all three categories.
            root.put("own_home_candidates", queryHomeCandidates(packageManager, new Intent(homeIntent).setPackage(context.getPackageName())));
            root.put("own_home_launcher_candidates", queryHomeCandidates(packageManager, new Intent(homeIntent).addCategory("android.intent.category.LAUNCHER").setPackage(context.getPackageName())));

            PackageInfo self = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            BaseBundle metadata = self.applicationInfo.metaData;
            // The label comes from a manifest meta-data string, and it reads baseline when the
            // application has no meta-data bundle or the key is absent.
            root.put("experiment", metadata == null ? "baseline" : metadata.getString("com.github.tvbox.osc.BOOT_EXPERIMENT", "baseline"));

            String[] observedPackages = new String[]{"app.orchard.tv", "app.orchard.tv.lite"};
            JSONArray observed = new JSONArray();
            for (String packageName : observedPackages) {
                // The entry is added to the array before probing, so the package still appears
                // when the probe below fails.
                JSONObject item = new JSONObject().put("package", packageName);
                observed.put(item);
                try {
                    // MATCH_DISABLED_COMPONENTS makes the returned arrays include disabled
                    // components, so their state can be reported as well.
                    PackageInfo info = packageManager.getPackageInfo(packageName,
                            PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
                                    | PackageManager.MATCH_DISABLED_COMPONENTS);
                    // getLongVersionCode exists from API 28; older releases only have the int
                    // versionCode field, which widens to long.
                    long versionCode = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
                    // is_resolved_home compares package names only, so it is true when any
                    // activity of that package is the resolved home.
                    item.put("installed", true)
                            .put("version_name", info.versionName)
                            .put("version_code", versionCode)
                            .put("application_enabled", info.applicationInfo.enabled)
                            .put("is_resolved_home", resolvedHomeComponent != null && packageName.equals(resolvedHomeComponent.getPackageName()))
                            .put("home_candidates", queryHomeCandidates(packageManager, new Intent(homeIntent).setPackage(packageName)))
                            .put("home_launcher_candidates", queryHomeCandidates(packageManager,
                                    new Intent(homeIntent).addCategory("android.intent.category.LAUNCHER").setPackage(packageName)));

                    // Activities, receivers and services share one flat array; each source array
                    // is null when the package declares none of that kind, hence the checks.
                    JSONArray components = new JSONArray();
                    if (info.activities != null) {
                        for (ComponentInfo component : info.activities) components.put(describeComponent(packageManager, component));
                    }
                    if (info.receivers != null) {
                        for (ComponentInfo component : info.receivers) components.put(describeComponent(packageManager, component));
                    }
                    if (info.services != null) {
                        for (ComponentInfo component : info.services) components.put(describeComponent(packageManager, component));
                    }
                    item.put("components", components);
                    // These flags show that a component of the package is listed in the setting,
                    // not that it is running.
                    item.put("accessibility_listed", isPackageListed(context, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, packageName));
                    item.put("notification_listener_listed", isPackageListed(context, "enabled_notification_listeners", packageName));
                } catch (PackageManager.NameNotFoundException ignored) {
                    item.put("installed", false).put("note", "not installed or not visible to this package");
                } catch (RuntimeException e) {
                    item.put("probe_error", e.getClass().getSimpleName());
                }
            }
            root.put("aerial", observed);
            root.put("note", "Current state only. Listed services are not proof of binding or of an earlier startup path.");
        } catch (Exception e) {
            // put can throw JSONException itself, so it is guarded to keep that from escaping this
            // method.
            try { root.put("probe_error", e.getClass().getSimpleName()); } catch (Exception ignored) { }
        }
        return root;
    }

    /**
     * Reports both the manifest enabled flag and the runtime override from
     * getComponentEnabledSetting, an int where 0 means the manifest value applies, 1 forced
     * enabled and 2 forced disabled; together they decide whether the component can run.
     */
    public static JSONObject describeComponent(PackageManager packageManager, ComponentInfo component) throws org.json.JSONException {
        ComponentName name = new ComponentName(component.packageName, component.name);
        JSONObject item = new JSONObject()
                .put("component", name.flattenToString())
                .put("manifest_enabled", component.enabled)
                .put("component_override", packageManager.getComponentEnabledSetting(name));
        // directBootAware exists only from API 24, so older devices omit the key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            item.put("direct_boot_aware", component.directBootAware);
        }
        // targetActivity is non-null only for activity aliases, and put with a null value removes
        // the key, so ordinary activities carry no target_activity.
        if (component instanceof ActivityInfo) {
            item.put("target_activity", ((ActivityInfo) component).targetActivity);
        }
        return item;
    }

    /**
     * Reads the _data column of the first row; a null cursor, no rows, a missing column or any
     * query failure all yield null, which callers treat as not resolvable.
     */
    public static String queryDataPath(Context context, Uri uri) {
        String[] projection = new String[]{"_data"};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(projection[0]);
                return cursor.getString(index);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String resolveFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String filePath = null;
        // Document ids have the form type:rest, and their meaning depends on the provider
        // authority.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // On the primary volume the remainder is appended to the value of c.R(), so
                // primary:Movies/a.mp4 becomes that value plus /Movies/a.mp4; any other volume
                // maps under /storage, so 1234-ABCD:Movies becomes /storage/1234-ABCD/Movies.
                filePath = "primary".equalsIgnoreCase(split[0]) ? (split.length > 1 ? com.bumptech.glide.c.R() + "/" + split[1] : com.bumptech.glide.c.R() + "/") : "/storage/" + docId.replace(":", "/");
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String[] projection = new String[]{"_display_name"};
                String fileName = null;
                try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndexOrThrow(projection[0]);
                        fileName = cursor.getString(index);
                    }
                } catch (Exception ignored) {
                    fileName = null;
                }
                // A raw: id already holds a path, so raw:/storage/emulated/0/Download/a.apk gives
                // /storage/emulated/0/Download/a.apk; otherwise the display name is joined to
                // c.R(), and only when no name was read is the id tried as a numeric download id.
                if (docId.startsWith("raw:")) {
                    filePath = docId.replaceFirst("raw:", "");
                } else if (fileName != null) {
                    filePath = com.bumptech.glide.c.R() + "/" + fileName;
                } else {
                    try {
                        // A non-numeric id makes parseLong throw; the catch leaves filePath null
                        // so the copy fallback below runs.
                        Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        filePath = queryDataPath(context, downloadUri);
                    } catch (NumberFormatException ignored) {
                    }
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri;
                // The part before the colon picks the MediaStore table and the part after it is
                // the row id, so image:42 queries row 42 of the external images table; any other
                // type uses the generic files table.
                switch (split[0]) {
                    case "audio":
                        // From API 29 the external volume is addressed through getContentUri;
                        // earlier releases use the EXTERNAL_CONTENT_URI constant.
                        contentUri = Build.VERSION.SDK_INT >= 29 ? MediaStore.Audio.Media.getContentUri("external") : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        filePath = queryDataPath(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
                        break;
                    case "video":
                        contentUri = Build.VERSION.SDK_INT >= 29 ? MediaStore.Video.Media.getContentUri("external") : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        filePath = queryDataPath(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
                        break;
                    case "image":
                        contentUri = Build.VERSION.SDK_INT >= 29 ? MediaStore.Images.Media.getContentUri("external") : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        filePath = queryDataPath(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
                        break;
                    default:
                        contentUri = MediaStore.Files.getContentUri("external");
                        filePath = queryDataPath(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
                        break;
                }
            }
        } else if ("content".equals(uri.getScheme())) {
            // A provider without a _data column yields null here, which falls through to the copy
            // below.
            filePath = queryDataPath(context, uri);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        if (filePath != null) {
            // The path is already decoded, so it is returned as is.
            return filePath;
        }
        String fileName = null;
        String[] projection = new String[]{"_display_name"};
        // Fall back to copying the content into a local file
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The stream is opened before the name is read, so a provider that yields no
                // stream ends in null before any file is created.
                try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                    if (inputStream == null) return null;
                    int index = cursor.getColumnIndexOrThrow(projection[0]);
                    fileName = cursor.getString(index);
                    if (fileName != null) {
                        // Keeping only the last path segment stops a name such as ../x from
                        // placing the copy outside the target directory; empty, . and .. are
                        // refused.
                        fileName = new File(fileName).getName();
                        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) return null;
                    }
                    // If the display name was null, the File constructor throws
                    // NullPointerException, which the catch below turns into a null result.
                    File file = new File(com.bumptech.glide.c.e(), fileName);
                    com.bumptech.glide.c.l(file, inputStream);
                    return file.getAbsolutePath();
                }
            }
        } catch (Exception ignored) { }
        return null;
    }

    /**
     * Describes each activity that matches the intent under MATCH_DEFAULT_ONLY, skipping results
     * without activityInfo; no match gives an empty array.
     */
    public static JSONArray queryHomeCandidates(PackageManager packageManager, Intent intent) throws org.json.JSONException {
        JSONArray candidates = new JSONArray();
        for (ResolveInfo candidate : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (candidate.activityInfo != null) {
                candidates.put(describeComponent(packageManager, candidate.activityInfo));
            }
        }
        return candidates;
    }

    /**
     * Channel down, page down and media next count as down as well; the action is not checked, so
     * both press and release events match.
     */
    public static boolean isDownKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT;
    }

    /**
     * Mirrors isDownKey with the up counterparts, media previous included.
     */
    public static boolean isUpKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    }

    public static boolean isLeftKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
    }

    public static boolean isRightKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public static boolean isSelectKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_SPACE || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    /**
     * Unlike the other predicates this one checks the action, so only the release of Menu matches.
     */
    public static boolean isMenuKeyUp(KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU;
    }

    public static boolean isNumberKey(KeyEvent event) {
        // Digit key codes are contiguous in two ranges, top row and numpad, so two range checks
        // cover all twenty keys.
        return (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) || (event.getKeyCode() >= KeyEvent.KEYCODE_NUMPAD_0 && event.getKeyCode() <= KeyEvent.KEYCODE_NUMPAD_9);
    }

    public static boolean isPackageListed(Context context, String setting, String packageName) {
        // The secure setting holds flattened component names joined by colons, such as
        // pkg/.Svc:other/.Listener; a null value means nothing is listed.
        String enabled = Settings.Secure.getString(context.getContentResolver(), setting);
        if (enabled == null) return false;
        for (String entry : enabled.split(":")) {
            // unflattenFromString returns null for an entry without a slash, including the single
            // empty entry that an empty setting splits into, so such entries are skipped.
            ComponentName component = ComponentName.unflattenFromString(entry);
            if (component != null && packageName.equals(component.getPackageName())) return true;
        }
        return false;
    }

    /**
     * From API 28 the platform gives the name directly; before that, the process's /proc cmdline
     * is read, whose first NUL-terminated field is the process name.
     */
    public static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null) return name;
        }
        try (FileInputStream input = new FileInputStream("/proc/self/cmdline")) {
            byte[] bytes = new byte[256];
            // At most 256 bytes are read, so longer names are cut; an empty file makes read return
            // -1, the loop never runs and the result is an empty string.
            int length = input.read(bytes);
            int end = 0;
            while (end < length && bytes[end] != 0) end++;
            return new String(bytes, 0, end, StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            return "unknown";
        }
    }

    /**
     * On API 24 and later the file lives in device-protected storage, so it can be read and
     * written before the user first unlocks after boot.
     */
    private static final String BOOT_LOG = "boot-startup.jsonl";
    private static final int BOOT_LOG_MAX_BYTES = 65536;

    /**
     * The shared file lock makes this wait for an append in another process holding the exclusive
     * lock, while static synchronized covers threads in this process.
     */
    public static synchronized String readStartupLog(Context context) {
        try {
            Context store = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.createDeviceProtectedStorageContext() : context;
            File file = new File(store.getFilesDir(), BOOT_LOG);
            if (!file.isFile()) return "No startup evidence recorded. Missing records alone do not establish the cause.\n";
            try (RandomAccessFile source = new RandomAccessFile(file, "r");
                 FileLock ignored = source.getChannel().lock(0L, Long.MAX_VALUE, true)) {
                // Only the last 65536 bytes are returned, so a 70000-byte file is read from offset
                // 4464; such a cut can fall inside a line or a multi-byte character.
                int length = (int) Math.min(source.length(), BOOT_LOG_MAX_BYTES);
                byte[] bytes = new byte[length];
                source.seek(source.length() - length);
                source.readFully(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "Startup evidence unavailable: " + e.getClass().getSimpleName() + "\n";
        }
    }

    /**
     * Records wall-clock time, time since boot including sleep, and time since boot excluding deep
     * sleep, alongside pid and process name.
     */
    public static synchronized void appendStartupRecord(Context context, String event, Intent launchIntent, Throwable throwable) {
        try {
            JSONObject record = new JSONObject()
                    .put("event", event)
                    .put("pid", android.os.Process.myPid())
                    .put("process", currentProcessName())
                    .put("time_ms", System.currentTimeMillis())
                    .put("elapsed_ms", android.os.SystemClock.elapsedRealtime())
                    .put("uptime_ms", android.os.SystemClock.uptimeMillis())
                    .put("version", "3.0.2")
                    .put("version_code", 302);
            if (launchIntent != null) {
                java.util.ArrayList<String> categories = new java.util.ArrayList<>();
                if (launchIntent.getCategories() != null) categories.addAll(launchIntent.getCategories());
                // getCategories returns an unordered set, so sorting keeps records of the same
                // intent identical.
                java.util.Collections.sort(categories);
                record.put("action", launchIntent.getAction())
                        .put("categories", new JSONArray(categories))
                        .put("flags", launchIntent.getFlags())
                        .put("component", launchIntent.getComponent() == null ? JSONObject.NULL : launchIntent.getComponent().flattenToString());
            }
            if (throwable != null) {
                record.put("error", throwable.getClass().getName());
                JSONArray stack = new JSONArray();
                for (StackTraceElement element : throwable.getStackTrace()) {
                    // Only the first 12 frames are kept, which bounds the size of each record.
                    if (stack.length() >= 12) break;
                    stack.put(element.toString());
                }
                record.put("frames", stack);
            }
            byte[] line = (record + "\n").getBytes(StandardCharsets.UTF_8);
            Context store = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.createDeviceProtectedStorageContext() : context;
            File file = new File(store.getFilesDir(), BOOT_LOG);
            try (RandomAccessFile target = new RandomAccessFile(file, "rw");
                 FileLock ignored = target.getChannel().lock()) {
                // Start the log over once it would grow past the size cap
                if (target.length() + line.length > BOOT_LOG_MAX_BYTES) target.setLength(0L);
                // At 65000 bytes, a 600-byte line would pass the cap, so the file is emptied and
                // that line becomes its only content; a single line larger than the cap is still
                // written after the reset.
                target.seek(target.length());
                target.write(line);
                // sync forces the line to storage before the lock is released, so the record
                // survives a crash right after this call.
                target.getFD().sync();
            }
        } catch (Exception e) {
            // Exceptions here only log a warning and are not passed on to the caller.
            Log.w("BootTrace", "Startup evidence could not be saved", e);
        }
    }
}
