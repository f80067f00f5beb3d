/*
 * Stores a module's compiled bytes by writing a temp file beside the cache file and renaming it
 * over, so a failed write never leaves a half-written cache file.
 */
package com.tornerix.quickjs.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** JS module files: stores a module's compiled bytes in its cache file. */
public final class Module {

    public static void a(File file, byte[] bytes) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.w("QuickJS", "module cache write failed: " + file, e);
            tmp.delete();
            return;
        }
        // When the rename fails, the temp file is dropped and the cache file is left as it was.
        if (!tmp.renameTo(file)) tmp.delete();
    }
}
