package com.github.tvbox.osc.api;

import java.util.ArrayList;

/**
 * 异步结果回调。
 * <ul>
 *   <li>{@link #onResults(ArrayList)} —— 成功结果列表。
 *   <li>{@link #onMessage(String)} —— 消息文本。
 * </ul>
 */
public interface ResultCallback {
    /**
     * The list is raw, so implementors and callers must agree on its element type.
     */
    void onResults(ArrayList searchData);
    void onMessage(String message);
}
