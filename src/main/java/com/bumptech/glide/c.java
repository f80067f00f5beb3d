package com.bumptech.glide;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Site;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The app's own helpers under Glide's package: files and folders, and the view-binding child lookup. */
public final class c {

    /** Finds id among the children of rootView (not rootView itself). */
    public static View w(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /** 缓存目录 */
    public static File e() {
        return App.instance.getCacheDir();
    }

    /** 缓存目录下的文件 */
    public static File u(String name) {
        return new File(e(), name);
    }

    /** 外部存储根目录 */
    public static String R() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 文件选择的起始目录：外部存储根目录，不可用时为应用文件目录 */
    public static String C(Context context, boolean unused) {
        File root = Environment.getExternalStorageDirectory();
        return root != null && root.canRead() ? root.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    /** 读出文本，读不到时为空文本 */
    public static String L(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** 写入整个文件 */
    public static File b0(File file, byte[] data) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file;
    }

    /** 把输入流写进文件 */
    public static void l(File file, InputStream in) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream source = in; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = source.read(buffer)) != -1) out.write(buffer, 0, read);
        }
    }

    /** 删除文件，或目录及其内容 */
    public static void m(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) m(child);
        file.delete();
    }

    /** 用爬虫 jar 的站点（csp_ 开头的 api，自己的 jar 或配置的 spider），配置加载后预热 */
    public static ArrayList<Site> T(String spiderUrl, ArrayList<Site> sites) {
        ArrayList<Site> list = new ArrayList<>();
        for (Site site : sites) {
            if (site.getApi().startsWith("csp_") && !(site.getJar().isEmpty() && (spiderUrl == null || spiderUrl.isEmpty()))) {
                list.add(site);
            }
        }
        return list;
    }

    /** A runtime permission request of the activity (o adds permissions, e asks). */
    public static app.permission.PermissionRequest D(androidx.fragment.app.FragmentActivity activity) {
        return new app.permission.PermissionRequest(activity);
    }
}
