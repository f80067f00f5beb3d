/*
 * Holds the latest progress of each loading stage in first-insert order and logs each update.
 * endStage drops a stage.
 */
package util;

import android.util.Log;

import java.util.LinkedHashMap;

/** 加载阶段的进度记录：每个阶段最近一条进度，结束时移除 */
public final class ProxyLogger {
    public static final LinkedHashMap<String, String> stages = new LinkedHashMap<>();

    public static synchronized void stage(String name, String progress) {
        stages.put(name, progress);
        Log.d("ProxyLogger", name + ": " + progress);
    }

    public static synchronized void endStage(String name) {
        stages.remove(name);
    }

    /**
     * Only logged, never stored in stages.
     */
    public static void message(String msg) {
        Log.i("ProxyLogger", msg);
    }
}
