/*
 * Turns this app's received-byte counter from TrafficStats into a download-speed label. All
 * methods share the static sample fields and synchronize on the class, so the baseline and the
 * last label stay consistent across threads. resetSpeedSample re-seeds the baseline, and
 * updateSpeedView pushes the computed label into a TextView.
 */
package app.util;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.App;

import java.text.DecimalFormat;

public abstract class SpeedMonitor {
    public static final DecimalFormat SPEED_FORMAT = new DecimalFormat("#.0");
    /**
     * -1 marks "no baseline yet", so the first computeSpeedText call only seeds the sample.
     */
    public static long lastRxKb = -1;
    public static long lastSampleTime = 0;
    public static String lastSpeedText = "0 KB/s";

    public static synchronized String computeSpeedText() {
        long now = SystemClock.elapsedRealtime();
        long uidRx = TrafficStats.getUidRxBytes(App.instance.getApplicationInfo().uid);
        long rxKb = uidRx == TrafficStats.UNSUPPORTED ? 0 : uidRx / 1024;
        if (lastSampleTime <= 0 || lastRxKb < 0) {
            lastSampleTime = now;
            lastRxKb = rxKb;
            lastSpeedText = "0 KB/s";
            return lastSpeedText;
        }
        long elapsed = now - lastSampleTime;
        // Samples closer than 800 ms reuse the previous label, which avoids noisy rates from tiny
        // intervals.
        if (elapsed < 800) {
            return lastSpeedText;
        }
        // A counter that moved backwards is clamped to 0 rather than shown as a negative speed.
        long delta = Math.max(0, rxKb - lastRxKb);
        long kbps = delta * 1000 / Math.max(elapsed, 1);
        lastSampleTime = now;
        lastRxKb = rxKb;
        // Example: 2048 KB over 1000 ms gives 2048 KB/s, which is 1000 or more, so it shows as
        // 2048/1024 = "2.0 MB/s".
        lastSpeedText = kbps < 1000 ? (kbps + " KB/s") : (SPEED_FORMAT.format(kbps / 1024F) + " MB/s");
        return lastSpeedText;
    }

    public static synchronized void resetSpeedSample() {
        long uidRx = TrafficStats.getUidRxBytes(App.instance.getApplicationInfo().uid);
        lastRxKb = uidRx == TrafficStats.UNSUPPORTED ? 0 : uidRx / 1024;
        lastSampleTime = SystemClock.elapsedRealtime();
        lastSpeedText = "0 KB/s";
    }

    public static synchronized void updateSpeedView(TextView speedView) {
        long uidRx = TrafficStats.getUidRxBytes(App.instance.getApplicationInfo().uid);
        // On devices without per-uid stats the view is left untouched rather than showing a
        // permanent 0.
        if (uidRx == TrafficStats.UNSUPPORTED) return;
        String text = computeSpeedText();
        // The text is set only when it changed, to avoid redundant view updates.
        if (!text.contentEquals(speedView.getText())) speedView.setText(text);
        speedView.setVisibility(View.VISIBLE);
    }
}
