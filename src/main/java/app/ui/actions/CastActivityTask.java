/*
 * Runs one of six main-thread jobs for the cast playback screen, chosen by the mode given at
 * construction: hiding the controls, refreshing the speed badge, a memory and DLNA service health
 * check, finishing the screen, updating progress, or checking playback. Modes 1 and 2 end by
 * posting the activity's speedRunnable or healthCheckRunnable again after one or thirty seconds.
 * The other modes act once and return.
 */
package app.ui.actions;

import android.content.Intent;
import android.util.Log;

import com.android.cast.dlna.dmr.DLNARendererService;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.CastActivity;
import app.util.SpeedMonitor;

import app.ui.binding.PlayerControlBinding;
import app.server.AppServer;
import app.server.ServerAddress;

public final class CastActivityTask implements Runnable {
    /**
     * Selects the job in run(); values 0 to 4 pick fixed jobs, and any other value falls through
     * to the playback check.
     */
    public final int mode;
    public final CastActivity activity;

    public CastActivityTask(CastActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int x = CastActivity.instanceCount;
                this.activity.hideControls();
                return;
            case 1:
                CastActivity castActivity = this.activity;
                SpeedMonitor.updateSpeedView(((PlayerControlBinding) castActivity.binding.controlBar).badgeText);
                // Reposts after 1000 ms, so the badge is refreshed about once a second for as long
                // as this chain keeps being posted.
                App.runOnMainThreadDelayed(castActivity.speedRunnable, 1000L);
                return;
            case 2:
                int cX = CastActivity.instanceCount;
                CastActivity castActivity2 = this.activity;
                try {
                    Runtime runtime = Runtime.getRuntime();
                    long jTotalMemory = runtime.totalMemory();
                    long jFreeMemory = runtime.freeMemory();
                    long jMaxMemory = runtime.maxMemory();
                    long j = jTotalMemory - jFreeMemory;
                    // Usage is measured against the heap ceiling maxMemory, not the current heap
                    // size; for example 300 MB used of a 512 MB ceiling gives about 58.6%, which
                    // logs nothing.
                    float f = ((float) j / jMaxMemory) * 100.0f;
                    // Above 80% only a warning is logged, and above 90% a GC request is added.
                    // Dividing by 1048576 reports the byte counts in MB.
                    if (f > 80.0f) {
                        Log.w("CastActivity", String.format("High memory usage: %.1f%% (%d MB / %d MB)", Float.valueOf(f), Long.valueOf(j / 1048576), Long.valueOf(jMaxMemory / 1048576)));
                        if (f > 90.0f) {
                            Log.w("CastActivity", "Critical memory usage, requesting GC");
                            System.gc();
                        }
                    }
                    // A null service reference triggers a rebind with this activity as the
                    // connection callback; a failed bind is only logged and does not end the
                    // check.
                    if (castActivity2.dlnaService == null) {
                        Log.w("CastActivity", "DLNA service is null, attempting to rebind");
                        try {
                            castActivity2.bindService(new Intent(castActivity2, DLNARendererService.class), castActivity2, 1);
                        } catch (Exception e) {
                            Log.e("CastActivity", "Failed to rebind DLNA service", e);
                        }
                    }
                    ServerAddress serverAddress = AppServer.address;
                } catch (Exception e2) {
                    Log.e("CastActivity", "Error in memory/service check", e2);
                }
                // Posted outside the try, so the next check 30 seconds later is scheduled even
                // when the checks above throw.
                App.runOnMainThreadDelayed(castActivity2.healthCheckRunnable, 30000L);
                return;
            case 3:
                this.activity.finish();
                return;
            case 4:
                int cX2 = CastActivity.instanceCount;
                this.activity.updateProgress();
                return;
            default:
                int cX3 = CastActivity.instanceCount;
                this.activity.checkPlayback();
                return;
        }
    }
}
