package com.github.tvbox.osc.ui.dialog;

import com.github.tvbox.osc.App;

import app.dispatch.RunnableTask;

import java.util.ArrayList;

/**
 * The danmaku search dialog's answer from the danmaku server, handed to the main thread. mode 0
 * (anime search) uses task codes 25 (message) and 26 (results); any other mode (episodes) uses 28
 * and 27.
 */
public final class ResultCallback implements com.github.tvbox.osc.api.ResultCallback {
    public final int mode;
    public final MatchCacheEntry owner;

    public ResultCallback(MatchCacheEntry owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onMessage(String message) {
        App.runOnMainThread(new RunnableTask(this, message, mode == 0 ? 25 : 28));
    }

    @Override
    public void onResults(ArrayList results) {
        App.runOnMainThread(new RunnableTask(this, results, mode == 0 ? 26 : 27));
    }
}
