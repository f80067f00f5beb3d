/*
 * Each public method blocks the calling thread on WebDavClient and reports exactly one outcome
 * through success or error, both posted to the main thread. backup writes the databases and
 * shared_prefs folders into a time-stamped zip under the cache folder and uploads it.
 * restoreBackup downloads a zip, extracts the allowed entries into a staging folder, moves them
 * over the data folders and then restarts the process. The static helpers below zip, copy, delete
 * and move file trees.
 */
package com.github.tvbox.osc.util;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.util.webdav.WebDavClient;
import com.github.tvbox.osc.util.webdav.WebDavConfig;
import com.github.tvbox.osc.util.webdav.WebDavFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * WebDAV backup: zips the app's databases and preferences, uploads, lists, restores and deletes
 * the zips in the server's "TVBoxBackup" folder. The calls block: run them on EXECUTOR. Results
 * reach the callback on the main thread.
 */
public final class BackupHelper {
    /**
     * One worker thread, so tasks submitted here run one after another and never share the cache
     * folders at the same time.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * The rest of the name is the local time as yyyyMMdd_HHmmss followed by .zip.
     */
    static final String PREFIX = "tvbox_backup_";
    /**
     * These names serve both as folder names under the data dir and as the top-level entry
     * prefixes inside the zip.
     */
    static final String DATABASES = "databases";
    static final String PREFS = "shared_prefs";

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(String message);
    }

    /**
     * Uses the given credentials rather than the saved config. The check passes only if both
     * creating the folder and listing it succeed.
     */
    public static void testConnection(String url, String user, String pwd, Callback<Void> callback) {
        try {
            WebDavClient client = new WebDavClient(url, user, pwd);
            client.createBackupDir();
            client.listFiles();
            success(callback, null);
        } catch (Exception e) {
            error(callback, "连接失败：" + e.getMessage());
        }
    }

    public static void backup(Callback<File> callback) {
        WebDavClient client = WebDavConfig.getClient();
        if (client == null) {
            error(callback, "尚未配置服务器，请先进入「WebDav 设置」");
            return;
        }
        try {
            Context context = App.instance;
            File dir = new File(context.getCacheDir(), "backup");
            // The local backup folder is emptied first, so only the newest zip stays in the cache.
            deleteTree(dir);
            dir.mkdirs();
            // Locale.US keeps the digits ASCII whatever the device language is.
            String name = PREFIX + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".zip";
            File zip = new File(dir, name);
            // The try block closes the zip stream, which finishes the archive, before the upload
            // starts.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                zipDir(out, dataDir(context, DATABASES), DATABASES);
                zipDir(out, dataDir(context, PREFS), PREFS);
            }
            client.createBackupDir();
            if (!client.uploadFile(zip, name)) {
                error(callback, "上传失败");
                return;
            }
            // The callback receives the local zip, which stays in the cache folder.
            success(callback, zip);
        } catch (Exception e) {
            error(callback, "备份失败：" + e.getMessage());
        }
    }

    /**
     * The backup zips on the server, newest first.
     */
    public static void getBackups(Callback<List<WebDavFile>> callback) {
        WebDavClient client = WebDavConfig.getClient();
        if (client == null) {
            error(callback, "尚未配置服务器，请先进入「WebDav 设置」");
            return;
        }
        try {
            List<WebDavFile> backups = new ArrayList<>();
            for (Object o : client.listFiles()) {
                WebDavFile file = (WebDavFile) o;
                // Every non-folder file ending in .zip counts, not only names that start with
                // PREFIX.
                if (!file.isCollection && file.name.endsWith(".zip")) backups.add(file);
            }
            // Comparing b before a sorts by lastModified in descending order.
            backups.sort((a, b) -> Long.compare(b.lastModified, a.lastModified));
            success(callback, backups);
        } catch (Exception e) {
            error(callback, "获取备份列表失败：" + e.getMessage());
        }
    }

    /**
     * Downloads the zip and writes its files over the app's own; with "only history" the
     * preferences (the config) stay. The app restarts shortly after, to read them afresh.
     */
    public static void restoreBackup(WebDavFile file, Callback<Void> callback) {
        WebDavClient client = WebDavConfig.getClient();
        if (client == null) {
            error(callback, "尚未配置服务器，请先进入「WebDav 设置」");
            return;
        }
        try {
            Context context = App.instance;
            File zip = new File(context.getCacheDir(), "restore.zip");
            if (!client.downloadFile(zip, file.href)) {
                error(callback, "下载备份失败");
                return;
            }
            // Read before extraction because it decides which entries are written.
            boolean onlyHistory = WebDavConfig.isOnlyHistory();
            File staging = new File(context.getCacheDir(), "restore");
            deleteTree(staging);
            boolean hasDatabases = false;
            try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    String name = entry.getName();
                    // Directory entries are skipped because their folders are created from file
                    // paths. Names containing ".." are skipped, so an entry cannot climb out of
                    // staging through a parent reference.
                    if (entry.isDirectory() || name.contains("..")) continue;
                    // databases/ entries are always kept, and shared_prefs/ entries only when
                    // onlyHistory is off. For example, with onlyHistory on, shared_prefs/a.xml is
                    // skipped; any other top-level name is skipped in both modes.
                    if (!name.startsWith(DATABASES + "/") && (onlyHistory || !name.startsWith(PREFS + "/"))) continue;
                    File target = new File(staging, name);
                    // copy reads only the current entry, because ZipInputStream reports the end of
                    // each entry as end of stream.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                    if (name.startsWith(DATABASES + "/")) hasDatabases = true;
                }
            }
            // Nothing usable was staged, for example with onlyHistory on and a zip that has no
            // databases, so the device data is left untouched.
            if (!hasDatabases && !new File(staging, PREFS).exists()) {
                deleteTree(staging);
                zip.delete();
                error(callback, "还原失败：备份中没有可还原的数据");
                return;
            }
            // Databases are replaced wholesale by emptying the old folder first, so no database
            // file missing from the backup survives. Preferences are moved over the existing ones
            // and merged.
            if (hasDatabases) {
                deleteTree(dataDir(context, DATABASES));
                moveTree(new File(staging, DATABASES), dataDir(context, DATABASES));
            }
            // When staging has no prefs folder, moveTree returns at once.
            moveTree(new File(staging, PREFS), dataDir(context, PREFS));
            deleteTree(staging);
            zip.delete();
            success(callback, null);
            // The success callback is already posted, so the 1.5 s delay lets it run before the
            // process ends.
            App.postDelayed(() -> restart(context), 1500L);
        } catch (Exception e) {
            error(callback, "还原失败：" + e.getMessage());
        }
    }

    public static void deleteBackup(WebDavFile file, Callback<Void> callback) {
        WebDavClient client = WebDavConfig.getClient();
        if (client == null) {
            error(callback, "尚未配置服务器，请先进入「WebDav 设置」");
            return;
        }
        // An HTTP DELETE on the file's href goes straight through the client's OkHttp client;
        // try-with-resources closes the response.
        Request request = client.buildRequest(file.href).delete().build();
        try (Response response = client.httpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                success(callback, null);
            } else {
                error(callback, "删除失败：HTTP " + response.code());
            }
        } catch (Exception e) {
            error(callback, "删除失败：" + e.getMessage());
        }
    }

    static File dataDir(Context context, String name) {
        // Context.getDataDir requires API level 24.
        return new File(context.getDataDir(), name);
    }

    static void zipDir(ZipOutputStream out, File dir, String prefix) throws IOException {
        // listFiles gives null when the folder is missing, and then nothing is added. Subfolders
        // are skipped rather than descended into.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (!f.isFile()) continue;
            out.putNextEntry(new ZipEntry(prefix + "/" + f.getName()));
            try (InputStream in = new FileInputStream(f)) {
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    /**
     * Stops at the first read that returns 0 or -1 and leaves both streams open for the caller.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
    }

    static void deleteTree(File file) {
        // Works depth first, because File.delete fails on a folder that still has children; a
        // missing file is simply not deleted.
        File[] files = file.listFiles();
        if (files != null) for (File f : files) deleteTree(f);
        file.delete();
    }

    /**
     * Moves each file by renaming it. When a rename fails, the file is copied instead and the
     * source stays, to be removed later with the staging folder.
     */
    private static void moveTree(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                moveTree(f, target);
            } else if (!f.renameTo(target)) {
                try (InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
    }

    /**
     * Starts the launcher afresh in a new task and ends this process.
     */
    static void restart(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK is required to start an activity from a non-activity context, and
            // CLEAR_TASK removes the old task's activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // The process is killed even when no launch intent exists.
        Process.killProcess(Process.myPid());
    }

    static <T> void success(Callback<T> callback, T result) {
        // Delivery on the main thread lets callbacks touch views even though the work ran on
        // EXECUTOR.
        App.runOnMainThread(() -> callback.onSuccess(result));
    }

    static <T> void error(Callback<T> callback, String message) {
        App.runOnMainThread(() -> callback.onError(message));
    }
}
