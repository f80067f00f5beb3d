/*
 * Refreshes the top bar's clock, network speed (shown in two views) and video resolution once a
 * second on the main thread. updateTask reposts itself every 1000 ms while running is true and
 * controlWrapper is set. stop clears both and removes pending posts, so a running task must be
 * started by setting those fields and posting updateTask. If the wrapper is found null mid-run,
 * the task stops itself.
 */
package com.github.tvbox.osc.player.controller;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.MediaPlayerControl;

/**
 * 顶部网速 / 实时时钟 / 视频分辨率更新器，每秒刷新一次。
 */
final class VodNetSpeedDisplay {

    /**
     * Static and shared by all instances; used only from main-looper tasks.
     */
    public static final SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public final TextView clockView;
    public final TextView speedView;
    public final TextView speedMirrorView;
    public final TextView resolutionView;
    public final Handler handler;
    public ControlWrapper controlWrapper;
    public boolean running;

    public VodNetSpeedDisplay(@NonNull TextView clockView,
                       @NonNull TextView speedView,
                       @NonNull TextView speedMirrorView,
                       @NonNull TextView resolutionView) {
        this.handler = new Handler(Looper.getMainLooper());
        this.clockView = clockView;
        this.speedView = speedView;
        this.speedMirrorView = speedMirrorView;
        this.resolutionView = resolutionView;
    }

    public final void stop() {
        running = false;
        controlWrapper = null;
        handler.removeCallbacks(updateTask);
    }

    public final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // A post left over after stop returns here without rescheduling.
            if (!running) return;
            ControlWrapper cw = controlWrapper;
            if (cw == null) {
                stop();
                return;
            }
            MediaPlayerControl mediaControl = cw;
            String timeStr = clockFormat.format(new Date());
            clockView.setText(timeStr);

            // 网速
            long speed = mediaControl.getTcpSpeed();
            String speedStr = "";
            // Over 1 MiB shows two decimals, for example 1572864 gives "1.50Mb/s". Over 1 KiB
            // shows whole units from integer division, for example 5000 gives "4Kb/s". Exactly
            // 1048576 is not over the first bound, so it gives "1024Kb/s". Zero or less gives an
            // empty string.
            if (speed > 1024 * 1024) speedStr = new DecimalFormat("#.00").format(speed / (1024.0 * 1024.0)) + "Mb/s";
            else if (speed > 1024) speedStr = (speed / 1024) + "Kb/s";
            else if (speed > 0) speedStr = speed + "B/s";
            speedView.setText(speedStr);
            speedMirrorView.setText(speedStr);

            // 分辨率
            int[] sz = mediaControl.getVideoSize();
            // An unknown size keeps the previous resolution text rather than clearing it.
            if (sz != null && sz.length >= 2 && sz[0] > 0 && sz[1] > 0) {
                resolutionView.setText(sz[0] + " x " + sz[1]);
            }
            // Rescheduled only on this path, so an early return ends the loop.
            handler.postDelayed(this, 1000);
        }
    };
}
