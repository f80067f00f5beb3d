/*
 * Runs on a background thread, posted by TaskPostClickListener through App.runOnBackground. It
 * calls SpeedCore.selectProxy with the captured name and path. It then posts a
 * DanmakuRetryRunnable on the main thread, carrying the result together with every captured field.
 * The view, lists and context are only carried, never touched here, so UI work stays on the main
 * thread.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.github.tvbox.osc.App;

import app.speed.SpeedCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台解析后回到主线程刷新状态。
 */
public final class NameResolveTask implements Runnable {

    public final SourceStatusDialog owner;
    public final String name;
    public final String path;
    public final TextView statusView;
    public final List items;
    public final List results;
    public final Context context;

    public NameResolveTask(SourceStatusDialog owner, String name, String path, TextView statusView, ArrayList items, ArrayList results, Context context) {
        this.owner = owner;
        this.name = name;
        this.path = path;
        this.statusView = statusView;
        this.items = items;
        this.results = results;
        this.context = context;
    }

    @Override
    public final void run() {
        SourceStatusDialog target = owner;

        String safeName = name;
        String safePath = path;
        // This call is the only work done off the main thread; its result becomes matchedName.
        String matchedName = SpeedCore.selectProxy(safeName, safePath);

        // The TextView and the lists travel unchanged, because Android views may only be updated
        // on the main thread.
        App.runOnMainThread(new DanmakuRetryRunnable(
                target, matchedName, safeName, safePath,
                statusView,
                (ArrayList)items,
                (ArrayList)results, context));
    }
}
