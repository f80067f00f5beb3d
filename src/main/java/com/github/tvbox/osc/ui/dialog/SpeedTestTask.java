/*
 * Runs a node speed test in two steps. A kind 0 instance makes the blocking groupDelayJson call on
 * whatever thread runs it. It then posts a new kind 1 instance to the main thread, carrying the
 * report as input, and that instance updates the button and the node views. Both instances share
 * the same view and name lists by reference.
 */
package com.github.tvbox.osc.ui.dialog;

import android.widget.TextView;

import com.github.tvbox.osc.App;
import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.speed.SpeedCore;

import java.util.ArrayList;
import java.util.List;

/** One speed-test pass. {@code kind} 0 fetches the group-delay report for {@link #input} and
 *  hands it to a {@code kind} 1 task, which re-enables the button and shows each node's delay
 *  (or "—" on every view when the report is an error or cannot be parsed). */
public final class SpeedTestTask implements Runnable {
    public final SourceStatusDialog owner;
    public final String input;
    public final MaterialButton testButton;
    public final List<TextView> listView;
    public final List<String> nodeName;
    public final int kind;

    /**
     * The parameter order, input before button, is what selects kind 0, the fetch step.
     */
    public SpeedTestTask(SourceStatusDialog owner, String input, MaterialButton button,
            ArrayList<TextView> views, ArrayList<String> names) {
        this.owner = owner;
        this.input = input;
        this.testButton = button;
        this.listView = views;
        this.nodeName = names;
        this.kind = 0;
    }

    /**
     * The order button before input selects kind 1; here input carries the JSON report, not the
     * group to test.
     */
    public SpeedTestTask(SourceStatusDialog owner, MaterialButton button, String input,
            ArrayList<TextView> views, ArrayList<String> names) {
        this.owner = owner;
        this.testButton = button;
        this.input = input;
        this.listView = views;
        this.nodeName = names;
        this.kind = 1;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                runFullList();
                break;
            default:
                runCurrentNode();
                break;
        }
    }

    private void runFullList() {
        SourceStatusDialog dialog = owner;
        String proxyUrl;
        // This call runs on the caller's thread; only the view updates are posted to the main
        // thread.
        proxyUrl = SpeedCore.groupDelayJson(input);
        App.runOnMainThread(new SpeedTestTask(dialog, testButton, proxyUrl,
                (ArrayList<TextView>) listView, (ArrayList<String>) nodeName));
    }

    private void runCurrentNode() {
        List<String> listName = nodeName;
        // The button is re-enabled and relabelled before parsing, so it recovers even when the
        // report is bad.
        testButton.setEnabled(true);
        testButton.setText("测速");
        try {
            String raw = input;
            // A null report becomes an empty string, which does not give a JSON object;
            // getAsJsonObject then throws and the catch below sets every view to "—".
            JsonObject json = JsonParser.parseString(raw == null ? "" : raw).getAsJsonObject();
            if (json.has("error")) {
                DialogUtils.showToast(SourceStatusDialog.getAsStringSafe(json.get("error")));
                for (TextView v : listView) v.setText("—");
                return;
            }
            for (int i = 0; i < listName.size(); i++) {
                String name = listName.get(i);
                JsonElement el = json.get(name);
                // A missing name or a non-primitive value becomes -1 and is shown as a timeout; a
                // primitive that is not a number makes getAsLong throw, which lands in the catch.
                long delay = (el != null && el.isJsonPrimitive()) ? el.getAsLong() : -1L;
                String delayLabel;
                int color;
                if (delay >= 0) {
                    delayLabel = delay + " ms";
                    // For example, 120 shows "120 ms" in green, 450 in amber and 800 or more in
                    // red; a delay of 0 still counts as a measured result.
                    color = delay < 300 ? android.graphics.Color.parseColor("#39D98A")
                            : (delay < 800 ? android.graphics.Color.parseColor("#E8C35A")
                            : android.graphics.Color.parseColor("#E05555"));
                } else {
                    delayLabel = "超时";
                    color = android.graphics.Color.parseColor("#E05555");
                }
                // Views are read by the name index, so listView must be at least as long as
                // nodeName.
                TextView tv = listView.get(i);
                tv.setText(delayLabel);
                tv.setTextColor(color);
            }
        } catch (Throwable th) {
            for (TextView v : listView) v.setText("—");
        }
    }
}
