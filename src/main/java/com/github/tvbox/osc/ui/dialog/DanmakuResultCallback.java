/*
 * Moves search results and messages onto the main thread. Each call wraps this callback and its
 * payload in a RunnableTask with a code chosen by mode and by the kind of callback, then hands it
 * to App.runOnMainThread.
 */
package com.github.tvbox.osc.ui.dialog;

import com.github.tvbox.osc.App;

import app.dispatch.RunnableTask;

import java.util.ArrayList;

/**
 * 将搜索回调转到主线程处理。
 */
public final class DanmakuResultCallback implements com.github.tvbox.osc.api.ResultCallback {

    /**
     * Mode 0 uses codes 25 and 26; any other value uses 28 and 27, for messages and results
     * respectively.
     */
    public final int mode;
    public final MatchCacheEntry owner;

    public DanmakuResultCallback(MatchCacheEntry owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onMessage(String msg) {
        switch (mode) {
            case 0:
                // Only the code passed here separates a mode 0 message from a mode 0 result.
                App.runOnMainThread(new RunnableTask(
                        this, msg, 25));
                return;
            default:
                App.runOnMainThread(new RunnableTask(
                        this, msg, 28));
                return;
        }
    }

    @Override
    public final void onResults(ArrayList results) {
        switch (mode) {
            case 0:
                App.runOnMainThread(new RunnableTask(
                        this, results, 26));
                return;
            default:
                App.runOnMainThread(new RunnableTask(
                        this, results, 27));
                return;
        }
    }
}
