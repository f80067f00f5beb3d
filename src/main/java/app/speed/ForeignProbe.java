package app.speed;

import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asks the running core's controller which node its primary select group uses now, and keeps the
 * answer in SpeedCore.selectedNode. One query runs at a time, off the main thread.
 */
public final class ForeignProbe implements Runnable {
    public static final ForeignProbe instance = new ForeignProbe();
    public final AtomicBoolean running = new AtomicBoolean();

    public void probeControllerForeign() {
        if (SpeedCore.state != SpeedCore.STATE_RUNNING || TextUtils.isEmpty(SpeedCore.primaryGroup)) {
            SpeedCore.selectedNode = "";
            return;
        }
        if (running.compareAndSet(false, true)) App.runOnBackground(this);
    }

    @Override
    public void run() {
        try {
            String json = SpeedCore.callController("/proxies/" + SpeedCore.urlEncode(SpeedCore.primaryGroup), 4000, "GET", null);
            JsonElement parsed = JsonParser.parseString(json == null ? "" : json);
            SpeedCore.selectedNode = parsed.isJsonObject() ? SpeedCore.jsonString(parsed.getAsJsonObject(), "now") : "";
        } catch (RuntimeException e) {
            SpeedCore.selectedNode = "";
        } finally {
            running.set(false);
        }
    }
}
