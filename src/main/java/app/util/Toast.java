package app.util;

import com.github.tvbox.osc.App;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 提示：show 弹出系统 Toast；showTagged 按标签保留一条常驻提示（同标签覆盖），cancel 移除，由
 * observers 里的浮层视图读 messages 显示。
 */
public final class Toast {
    /** 标签 → 提示文本，按加入顺序 */
    public static final LinkedHashMap<String, String> messages = new LinkedHashMap<>();
    /** 显示常驻提示的浮层视图 */
    public static final CopyOnWriteArrayList<Object> observers = new CopyOnWriteArrayList<>();

    public static void show(String msg) {
        if (msg == null || msg.isEmpty()) return;
        App.runOnMainThread(() -> android.widget.Toast.makeText(App.instance, msg, android.widget.Toast.LENGTH_SHORT).show());
    }

    public static void showTagged(String tag, String msg) {
        synchronized (messages) {
            messages.put(tag, msg);
        }
    }

    public static void cancel(String tag) {
        synchronized (messages) {
            messages.remove(tag);
        }
    }
}
