/*
 * Called for each video frame about to render, it updates the PlayerController's frame count and
 * timing fields under frameLock, estimates frame rate from presentation timestamps, and then
 * decides whether half-frame dropping should be on. The fps used is the highest of the declared,
 * PTS-estimated and observed rates. A change in that decision is written both to the controller
 * and to FallbackMediaCodecRenderer.hwFallbackEnabled, then logged.
 */
package app.playback2;

import android.media.MediaFormat;
import android.os.SystemClock;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.video.VideoFrameMetadataListener;

import app.player.FallbackMediaCodecRenderer;
import app.player.PlayerLog;

import java.util.Arrays;

public final class FrameTimingListener implements VideoFrameMetadataListener {
    public final PlayerController owner;

    public FrameTimingListener(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releasedTimeNs, Format format, MediaFormat mediaFormat) {
        PlayerController this0 = owner;
        long nowMs = SystemClock.elapsedRealtime();
        float videoPtsFps;

        // frameLock guards the controller's counters and PTS history; the drop decision further
        // down reads its fields outside the lock.
        synchronized (this0.frameLock) {
            if (this0.firstFrameTime == 0L) {
                this0.firstFrameTime = nowMs;
            }

            this0.frameCount = this0.frameCount + 1;
            this0.lastFrameTime = nowMs;

            // Estimate fps from the median PTS interval.
            if (presentationTimeUs != -9223372036854775807L) {
                // Frames with the unset-time PTS are skipped. Only the first 48 accepted intervals
                // are kept; after that the estimate stops changing, though lastFramePts still
                // advances on every timed frame.
                if (this0.lastFramePts != -9223372036854775807L && this0.frameIntervals.size() < 48) {
                    long delta = presentationTimeUs - this0.lastFramePts;

                    // Deltas outside 5–200 ms (200 down to 5 fps) are discarded, so jumps such as
                    // seeks, backward steps or repeated timestamps never enter the estimate.
                    if (delta >= 5_000L && delta <= 200_000L) {
                        this0.frameIntervals.add(delta);
                        if (this0.frameIntervals.size() >= 12) {
                            Long[] sorted = (Long[]) this0.frameIntervals.toArray(new Long[0]);

                            Arrays.sort(sorted);
                            // Median of at least 12 samples: for example, 12 deltas of 40_000 µs
                            // give sorted[6] = 40_000, so 1_000_000 / 40_000 = 25 fps, and a
                            // single outlier barely moves it.
                            videoPtsFps = 1_000_000.0f / (float) sorted[sorted.length / 2].longValue();
                            this0.ptsFps = videoPtsFps;
                        }
                    }
                }
                this0.lastFramePts = presentationTimeUs;
            }
        }

        videoPtsFps = Math.max(this0.declaredFps, this0.ptsFps);
        boolean wasFallback = this0.halfFrameDrop;
        int option = this0.playerOptions.values[4];

        videoPtsFps = Math.max(videoPtsFps, this0.getObservedFps());

        // Drop half the frames unless the option exceeds 30 or, while not yet dropping, the fps stays below 40.
        boolean shouldEnable = !(option > 30 || (!wasFallback && !(videoPtsFps >= 40.0f)));

        // Example: a 60 fps stream with option 0 turns dropping on; once on, it stays on even if
        // fps later falls, until option exceeds 30.
        if (shouldEnable != this0.halfFrameDrop) {
            this0.halfFrameDrop = shouldEnable;
            FallbackMediaCodecRenderer.hwFallbackEnabled = shouldEnable;
            PlayerLog.log("half-frame drop=" + shouldEnable
                    + " declared=" + this0.declaredFps
                    + " ptsEst=" + this0.ptsFps
                    + " observed=" + this0.getObservedFps());
        }
    }
}
