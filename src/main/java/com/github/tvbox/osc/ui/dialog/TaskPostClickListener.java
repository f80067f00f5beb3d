/*
 * On click, only posts a NameResolveTask to the background with all its captured fields. That
 * starts the chain of click, then proxy resolution off the main thread, then DanmakuRetryRunnable
 * back on it. No work is done on the main thread here.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.App;

import java.util.ArrayList;
import java.util.List;

public final class TaskPostClickListener implements View.OnClickListener {

    public final SourceStatusDialog owner;
    public final String name;
    public final String path;
    public final TextView statusView;
    public final List items;
    public final List results;
    public final Context context;

    public TaskPostClickListener(SourceStatusDialog owner, String name, String path, TextView statusView, ArrayList items, ArrayList results, Context context) {
        this.owner = owner;
        this.name = name;
        this.path = path;
        this.statusView = statusView;
        this.items = items;
        this.results = results;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        SourceStatusDialog target = owner;

        // Each click starts a new task; nothing blocks repeated clicks while one is still running.
        App.runOnBackground(new NameResolveTask(
                target, name, path, statusView,
                (ArrayList)items,
                (ArrayList)results, context));
    }
}
