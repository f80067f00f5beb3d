/*
 * Helpers for cache directories: a recursive size sum and a path-based same-file test, plus a
 * single-thread executor for ordered background work and a Handler bound to the main looper.
 */
package com.github.tvbox.osc.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缓存目录工具：递归累计文件大小、判断两个文件是否相同。
 */
public final class CacheHelper {

    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SizeCallback {}

    public interface ClearCallback {}

    /** 递归计算大小 */
    public static long computeSize(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        // listFiles gives null when the directory can't be listed, which counts as 0 rather than
        // failing.
        File[] kids = f.listFiles();
        if (kids == null) return 0;
        long sum = 0;
        for (File k : kids) sum += computeSize(k);
        return sum;
    }

    /** 比较规范路径，取不到时退回绝对路径 */
    public static boolean isSameFile(File a, File b) {
        if (b == null) return false;
        try {
            return a.getCanonicalFile().equals(b.getCanonicalFile());
        } catch (Throwable t) {
            // When canonical resolution throws, differently spelled paths to the same file compare
            // unequal.
            return a.getAbsolutePath().equals(b.getAbsolutePath());
        }
    }
}
