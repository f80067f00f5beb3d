package com.github.ralmelia.utils;

import app.util.Toast;

/**
 * 更新提示的 Toast 封装，同时记录是否处于「已是最新版本」状态。
 */
public class Notify {

    /**
     * 当前是否处于「已是最新版本」状态。
     */
    public static volatile boolean upToDate = false;

    /**
     * 根据消息内容设置状态，并展示 {@link Toast}。
     *
     * <ul>
     *   <li>{@code "🎉已是最新版本"} → {@code upToDate = true}
     *   <li>{@code "检查更新..."} 或以 {@code "更新失败:"} 开头 → {@code upToDate = false}
     *   <li>其他消息不修改 {@code upToDate}
     * </ul>
     *
     * @param msg 要展示的字符串。
     */
    public static void show(String msg){
        // Matching uses the exact message text, so callers must pass these strings unchanged. A
        // null msg leaves upToDate as it was.
        if ("🎉已是最新版本".equals(msg)) upToDate = true;
        else if ("检查更新...".equals(msg) || (msg != null && msg.startsWith("更新失败:"))) upToDate = false;
        Toast.show(msg);
    }
}
