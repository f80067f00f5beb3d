/*
 * Holds five PlayerController jobs selected by mode: danmaku sync (0), a timeout reset (1), the
 * buffering-stall check (2), the post-seek frame check for ExoPlayer (3), and clearing the
 * ExoPlayer queue (any other mode). Modes 2 and 3 keep polling by reposting the controller's
 * bufferingCheckTask and seekFrameCheck on the main thread, so state fields on the controller
 * carry over between runs. On each stalled tick, the stall check compares current position,
 * buffered position and mpv cache bytes with stored baselines. It then switches source, reloads
 * mpv, re-prepares ExoPlayer, waits, or stops.
 */
package app.playback2;

import app.player.PlayerLog;
import app.player.SocketTimeoutRetryPolicy;

import T0.J_2;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.adapter.FileNames;

import event.PlayerEvent;

import lifecycle.AppPrefs;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;

public final class PlaybackTask implements Runnable {
    public final int mode;
    public final PlayerController owner;

    public PlaybackTask(PlayerController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            {
                PlayerController this0 = owner;

                // Sync danmaku with the playback position and the visibility setting.
                if (this0.danmakuView != null) {
                    // Restarts danmaku only while playing and prepared, but the visibility setting
                    // below is applied on every run.
                    if (this0.isPlaying() && this0.danmakuView.isPrepared()) {
                        DanmakuView danmakuView = this0.danmakuView;
                        long position = this0.getCurrentPosition();
                        // Starting at the position drops pending messages, so only the newest
                        // position is delivered.
                        danmakuView.start(position);
                    }
                    boolean visible = AppPrefs.isDanmakuShow();
                    DanmakuView danmakuView = this0.danmakuView;
                    if (visible) {
                        danmakuView.show();
                    } else {
                        danmakuView.hide();
                    }
                }

                return;
            }

            case 1:
            {
                PlayerController this0 = owner;

                // Acts only when prepared and not buffering; otherwise the run changes nothing.
                // Clearing timeoutStartTime before resetPlayback marks the timeout as consumed.
                if (!this0.buffering && this0.prepared) {
                    this0.timeoutReached = true;
                    this0.timeoutStartTime = 0L;
                    this0.resetPlayback();
                    EventBus.getDefault().post(new PlayerEvent(4, 0, -1));
                }
                
                return;
            }

            case 2:
            {
                PlayerController this0 = owner;
                
                // Each of these guards returns without reposting, so polling stops until something
                // posts bufferingCheckTask again.
                if (!this0.stallCheckEnabled) return;
                if (this0.isStallCheckSuspended()) return;
                if (!this0.prepared) return;

                // Not buffering means nothing to measure yet; the check simply polls again in 3
                // seconds.
                if (!this0.buffering) {
                    App.runOnMainThreadDelayed(this0.bufferingCheckTask, 3000L);
                    return;
                }

                long position = this0.getCurrentPosition();
                long bufferedPos = this0.getBufferedPosition();
                // Cached bytes and the pending-seek flag are read only for mpv with a view; other
                // players use 0 and false.
                long cachedBytes = (FileNames.isMpv(this0.playerType) && this0.ijkVideoView != null)
                        ? this0.ijkVideoView.getCachedBytes() : 0;
                boolean seekPending = FileNames.isMpv(this0.playerType) && this0.ijkVideoView != null
                        && this0.ijkVideoView.isSeekPending();

                // Not stalled while playback makes progress.
                if (PlayerController.hasProgressed(this0.lastPosition, this0.lastBufferedPosition, this0.lastCachedBytes, position, bufferedPos, cachedBytes, seekPending)) {
                    this0.lastProgressTime = System.currentTimeMillis();
                    this0.lastPosition = position;
                    this0.lastBufferedPosition = bufferedPos;
                    this0.lastCachedBytes = cachedBytes;
                    App.runOnMainThreadDelayed(this0.bufferingCheckTask, 3000L);
                    return;
                }

                // Resync a decreased cached byte count while a seek is pending.
                long lastCachedBytes = this0.lastCachedBytes;
                // Only the byte baseline is lowered here; position baselines and lastProgressTime
                // stay, so stuck time keeps growing from the last real progress.
                if (seekPending && cachedBytes < lastCachedBytes) {
                    this0.lastCachedBytes = cachedBytes;
                }

                // No progress in any metric — accumulate stuck time.
                long stuckDuration = System.currentTimeMillis() - this0.lastProgressTime;
                // stuckDuration counts from the last recorded progress. A buffered position behind
                // the current one is clamped to a gap of 0.
                long bufferGap = Math.max(0L, bufferedPos - position);
                app.playback2.PlaybackOption tType;
                // Example: bufferedPos 12_000 and position 11_000 give a gap of 1_000 ms, so
                // STALL_LOW; a gap of 2_000 ms or more is STALL_BUFFERED.
                if (bufferGap <= 0L) {
                    tType = app.playback2.PlaybackOption.STALL_EMPTY;
                } else if (bufferGap < 2_000L) {
                    tType = app.playback2.PlaybackOption.STALL_LOW;
                } else {
                    tType = app.playback2.PlaybackOption.STALL_BUFFERED;
                }
                // The stall type's ordinal indexes playerOptions.values, so the enum order must
                // match that array's layout. Values are seconds: 15 gives 15_000 ms, and 0 means
                // never time out.
                long timeout = (this0.playerOptions.values[tType.ordinal()] == 0) ? Long.MAX_VALUE : (long) this0.playerOptions.values[tType.ordinal()] * 1000L;

                // Use the socket-timeout recovery delay when little is buffered
                // and a socket timeout happened within the last 20 seconds.
                long lastSocketErrorMs = SocketTimeoutRetryPolicy.lastSocketErrorTimeMs;
                long bufferingTimeout;
                // The socket-timeout delay at index 18 needs ExoPlayer and a positive value;
                // otherwise index 17 applies, where 0 disables recovery. A negative index-17 value
                // yields a negative delay, which the autoReload test rejects.
                if (FileNames.isExo(this0.playerType) && this0.playerOptions.values[18] > 0
                        && bufferGap < 500L
                        && (System.currentTimeMillis() - lastSocketErrorMs) <= 20_000L) {
                    bufferingTimeout = (long) this0.playerOptions.values[18] * 1000L;
                } else if (this0.playerOptions.values[17] != 0) {
                    bufferingTimeout = (long) this0.playerOptions.values[17] * 1000L;
                } else {
                    bufferingTimeout = Long.MAX_VALUE;
                }

                // Checks the object the chosen reload path needs: the ijk view for mpv, the
                // ExoPlayer otherwise.
                boolean controllerAvailable = (FileNames.isMpv(this0.playerType) ? this0.ijkVideoView != null : this0.exoPlayer != null);
                boolean reloadPending = this0.reloadPending;
                int attempts = this0.reloadAttempts;
                int maxAttempts = this0.playerOptions.values[19];
                // Needs no reload already pending, attempts below the index-19 limit, a positive
                // delay, and stuck time at least that delay. With a limit of 3, three reloads are
                // allowed; this task only ever increments reloadAttempts.
                boolean autoReload = controllerAvailable
                        && !reloadPending
                        && attempts < maxAttempts
                        && bufferingTimeout > 0L
                        && stuckDuration >= bufferingTimeout;

                s4.b_2.b("s")
                        .D(5, "buffering stall elapsed=" + stuckDuration + "ms, timeout=" + timeout
                                + "ms, recovery=" + bufferingTimeout + "ms, bufferedAhead=" + bufferGap
                                + "ms, position=" + position + ", bufferedPos=" + bufferedPos
                                + ", cachedBytes=" + cachedBytes + ", url=" + this0.url);

                // A queued next source takes priority over reloading; this path ends without
                // reposting the check.
                if (autoReload && this0.nextSource != null) {
                    this0.stopPlayback();
                    this0.playNextSource();
                    EventBus.getDefault().post(new PlayerEvent(4, 0, -1));
                    return;
                }

                if (autoReload && FileNames.isMpv(this0.playerType)) {
                    // The attempt is counted before the reload is issued and logged against the
                    // index-19 limit.
                    this0.reloadAttempts = this0.reloadAttempts + 1;
                    s4.b_2.b("s")
                            .D(5, "mpv buffering stall, reload " + this0.reloadAttempts + "/"
                                    + this0.playerOptions.values[19] + " at pos=" + position + " url=" + this0.url);

                    if (FileNames.isMpv(this0.playerType) && this0.ijkVideoView != null) {
                        long pos = this0.getCurrentPosition();
                        this0.reloadPending = true;
                        PlayerLog.log("recoverMpvPlayback reload pos=" + pos);
                        // resumePosition is saved before reloadMpvPlayback runs, and reloadPending
                        // blocks further auto-reloads on later ticks until it is cleared.
                        this0.resumePosition = pos;
                        this0.reloadMpvPlayback();
                    }

                    // Baselines are reset so the recovery delay is measured afresh from this
                    // reload. Cancelling before reposting leaves one pending check instead of two.
                    this0.lastProgressTime = System.currentTimeMillis();
                    this0.lastPosition = position;
                    this0.lastBufferedPosition = bufferedPos;
                    this0.lastCachedBytes = cachedBytes;
                    App.cancelMainThread(this0.bufferingCheckTask);
                    App.runOnMainThreadDelayed(this0.bufferingCheckTask, 3000L);
                    return;
                }

                if (autoReload && FileNames.isExo(this0.playerType)) {
                    this0.reloadAttempts = this0.reloadAttempts + 1;
                    s4.b_2.b("s")
                            .D(5, "buffering stall, auto re-prepare " + this0.reloadAttempts + "/"
                                    + this0.playerOptions.values[19] + " at pos=" + position + " url=" + this0.url);

                    if (FileNames.isExo(this0.playerType) && this0.exoPlayer != null) {
                        // Without a current media item, nothing is re-prepared, yet the attempt
                        // stays counted and the baselines below still reset.
                        MediaItem mediaItem = this0.exoPlayer.getCurrentMediaItem();
                        if (mediaItem != null) {
                            long pos = this0.exoPlayer.getCurrentPosition();
                            this0.reloadPending = true;
                            PlayerLog.log("recoverPlayback re-prepare pos=" + pos);
                            // The item and the player's own position are passed along so the
                            // re-prepare can restart at the stalled position.
                            PlayerController.postPlayerTask("recoverPlayback",
                                    new J_2(this0, mediaItem, pos, 1));
                        }
                    }
                    this0.lastProgressTime = System.currentTimeMillis();
                    this0.lastPosition = position;
                    this0.lastBufferedPosition = bufferedPos;
                    this0.lastCachedBytes = cachedBytes;
                    App.cancelMainThread(this0.bufferingCheckTask);
                    App.runOnMainThreadDelayed(this0.bufferingCheckTask, 3000L);
                    return;
                }

                // With no reload taken, polling continues until stuck time reaches the stall-type
                // timeout, then playback stops and the event is posted. A Long.MAX_VALUE timeout
                // never stops it.
                if (stuckDuration < timeout) {
                    App.runOnMainThreadDelayed(this0.bufferingCheckTask, 3000L);
                } else {
                    this0.stopPlayback();
                    EventBus.getDefault().post(new PlayerEvent(4, 0, -1));
                }
                
                return;
            }

            case 3:
            {
                PlayerController this0 = owner;

                // The first two branches end the check without reposting seekFrameCheck.
                if (!this0.awaitingSeekFrame || this0.exoPlayer == null) {
                    // Not waiting for a seek frame
                } else if (!FileNames.isExo(this0.playerType)) {
                    // Only needed for ExoPlayer
                } else if (!this0.isSeekFramePending()) {
                    this0.finishSeekFrameWait();
                } else {
                    int playbackState = this0.exoPlayer.getPlaybackState();
                    if (playbackState == 2) {
                        // STATE_BUFFERING: re-check later without consuming a retry.
                        App.runOnMainThreadDelayed(this0.seekFrameCheck, 1500L);
                    } else {
                        int retryCount = this0.seekFrameRetries;
                        long seekToken = this0.seekToken;
                        // The count is read before incrementing, so the first timeout (count 0)
                        // rebinds the surface and re-seeks, and the second gives up and ends the
                        // wait.
                        this0.seekFrameRetries = retryCount + 1;
                        if (retryCount < 1) {
                            long seekPos = this0.seekPosition;
                            s4.b_2.b("s")
                                    .D(5, "exo seek frame timeout, rebind surface, position=" + seekPos + ", state=" + this0.exoPlayer.getPlaybackState());

                            if (this0.playerView != null && this0.exoPlayer != null) {
                                // Posted as ExoPlayerTask mode 0, which detaches and reattaches
                                // the player to the view.
                                PlayerController.postPlayerTask("rebindExoSurface",
                                        new ExoPlayerTask(this0, this0.exoPlayer, 0));
                            }

                            // Re-seeks only if still waiting, the seek token read above is
                            // unchanged, the player exists and the seek position is not the
                            // unset-time value.
                            if (this0.awaitingSeekFrame && seekToken == this0.seekToken && this0.exoPlayer != null && seekPos != -9223372036854775807L) {
                                this0.exoPlayer.seekTo(seekPos);
                                this0.exoPlayer.setPlayWhenReady(true);
                                App.runOnMainThreadDelayed(this0.seekFrameCheck, 1500L);
                            }
                        } else {
                            s4.b_2.b("s")
                                    .D(5, "exo seek frame not rendered after recovery, position=" + this0.seekPosition + ", state=" + this0.exoPlayer.getPlaybackState());
                            this0.finishSeekFrameWait();
                        }
                    }
                }
                
                return;
            }

            default:
            {
                PlayerController this0 = owner;
                
                // Requires exoPlayer to be set when this mode runs.
                ExoPlayer exoPlayer = this0.exoPlayer;

                // Stops and removes every queued item; the cue group is cleared with them.
                exoPlayer.stop();
                exoPlayer.clearMediaItems();
                
                return;
            }
        }
    }
}
