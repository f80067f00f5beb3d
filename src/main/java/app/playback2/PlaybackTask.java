package app.playback2;

import app.player.PlayerLog;
import app.player.SocketTimeoutRetryPolicy;

import M0.n0_2;

import T0.J_2;

import android.os.Handler;
import android.util.Pair;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.adapter.FileNames;

import event.PlayerEvent;

import f4.z0_2;

import java.util.ArrayList;
import java.util.Random;

import l0.D_2;
import l0.X_2;
import l0.Y_2;

import o0.E_2;
import o0.F_2;
import o0.I_2;

import settings.PlayerSettings;

import w0.L_2;
import w0.f0_2;
import w0.k0_2;

/**
 * One Runnable type serves several jobs chosen by mode: 0 syncs danmaku, 1 handles a playback
 * timeout, 2 checks for buffering stalls, 3 waits for a seek frame. Any other mode clears the
 * queued media items, and that path expects exoPlayer to be non-null.
 */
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
                    if (this0.isPlaying() && this0.danmakuView.a()) {
                        q5.a_2 danmakuView = this0.danmakuView;
                        long position = this0.getCurrentPosition();
                        Handler handler = danmakuView.n;
                        if (handler == null) {
                            danmakuView.b();
                        } else {
                            // Removing every pending callback and message means only the newest
                            // position message below is delivered.
                            handler.removeCallbacksAndMessages(null);
                        }
                        danmakuView.n.obtainMessage(1, Long.valueOf(position)).sendToTarget();
                    }
                    boolean visible = PlayerSettings.isDanmakuVisible();
                    q5.a_2 danmakuView = this0.danmakuView;
                    if (visible) {
                        danmakuView.f();
                    } else {
                        danmakuView.r = false;
                        i5.r_2 drawHandler = danmakuView.n;
                        if (drawHandler != null) {
                            drawHandler.b();
                        }
                    }
                }

                return;
            }

            case 1:
            {
                PlayerController this0 = owner;

                // The timeout only acts on a prepared player that is not buffering. Otherwise the
                // run does nothing.
                if (!this0.buffering && this0.prepared) {
                    this0.timeoutReached = true;
                    this0.timeoutStartTime = 0L;
                    this0.resetPlayback();
                    V5.d_2.b().e(new PlayerEvent(4, 0, -1));
                }
                
                return;
            }

            case 2:
            {
                PlayerController this0 = owner;
                
                // Every early return here ends the polling loop, because the check is only
                // rescheduled further down.
                if (!this0.stallCheckEnabled) return;
                if (this0.isStallCheckSuspended()) return;
                if (!this0.prepared) return;

                // When the player is not buffering, the check just polls again in 3 s without
                // touching the progress baseline.
                if (!this0.buffering) {
                    App.runOnMainThreadDelayed(this0.bufferingCheckTask, 3000L);
                    return;
                }

                long position = this0.getCurrentPosition();
                long bufferedPos = this0.getBufferedPosition();
                long cachedBytes = (FileNames.isMpvPlayer(this0.playerType) && this0.ijkVideoView != null)
                        ? this0.ijkVideoView.getCachedBytes() : 0;
                boolean seekPending = FileNames.isMpvPlayer(this0.playerType) && this0.ijkVideoView != null
                        && this0.ijkVideoView.isSeekPending();

                // Not stalled while playback makes progress.
                if (PlayerController.hasProgressed(this0.lastPosition, this0.lastBufferedPosition, this0.lastCachedBytes, position, bufferedPos, cachedBytes, seekPending)) {
                    // Any progress moves the baseline forward, so stuck time is always counted
                    // from the last observed movement.
                    this0.lastProgressTime = System.currentTimeMillis();
                    this0.lastPosition = position;
                    this0.lastBufferedPosition = bufferedPos;
                    this0.lastCachedBytes = cachedBytes;
                    App.runOnMainThreadDelayed(this0.bufferingCheckTask, 3000L);
                    return;
                }

                // Resync a decreased cached byte count while a seek is pending.
                long lastCachedBytes = this0.lastCachedBytes;
                // While a seek is pending the cached byte count may drop. Lowering the baseline
                // means later growth is measured from the new count.
                if (seekPending && cachedBytes < lastCachedBytes) {
                    this0.lastCachedBytes = cachedBytes;
                }

                // No progress in any metric — accumulate stuck time.
                long stuckDuration = System.currentTimeMillis() - this0.lastProgressTime;
                // Negative gaps clamp to 0. Example: position 10000 with bufferedPos 11500 gives a
                // 1500 ms gap, which is STALL_LOW.
                long bufferGap = Math.max(0L, bufferedPos - position);
                app.playback2.PlaybackOption tType;
                if (bufferGap <= 0L) {
                    tType = app.playback2.PlaybackOption.STALL_EMPTY;
                } else if (bufferGap < 2_000L) {
                    tType = app.playback2.PlaybackOption.STALL_LOW;
                } else {
                    tType = app.playback2.PlaybackOption.STALL_BUFFERED;
                }
                // An option value of 0 means this stall never times out. The long cast keeps
                // seconds * 1000 from overflowing int.
                long timeout = (this0.playerOptions.values[tType.ordinal()] == 0) ? Long.MAX_VALUE : (long) this0.playerOptions.values[tType.ordinal()] * 1000L;

                // Use the socket-timeout recovery delay when little is buffered
                // and a socket timeout happened within the last 20 seconds.
                long lastSocketErrorMs = SocketTimeoutRetryPolicy.lastSocketErrorTimeMs;
                long bufferingTimeout;
                // This applies to ExoPlayer only, with under 500 ms buffered and a socket error no
                // more than 20 s ago. For example, a value of 4 gives a 4000 ms recovery delay.
                if (FileNames.isExoPlayer(this0.playerType) && this0.playerOptions.values[18] > 0
                        && bufferGap < 500L
                        && (System.currentTimeMillis() - lastSocketErrorMs) <= 20_000L) {
                    bufferingTimeout = (long) this0.playerOptions.values[18] * 1000L;
                } else if (this0.playerOptions.values[17] != 0) {
                    bufferingTimeout = (long) this0.playerOptions.values[17] * 1000L;
                } else {
                    bufferingTimeout = Long.MAX_VALUE;
                }

                boolean controllerAvailable = (FileNames.isMpvPlayer(this0.playerType) ? this0.ijkVideoView != null : this0.exoPlayer != null);
                boolean reloadPending = this0.reloadPending;
                int attempts = this0.reloadAttempts;
                int maxAttempts = this0.playerOptions.values[19];
                // A negative configured value gives a negative recovery time, which keeps reload
                // off. The attempts cap comes from values[19].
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

                // A waiting next source takes priority over reloading the current one.
                if (autoReload && this0.nextSource != null) {
                    this0.stopPlayback();
                    this0.playNextSource();
                    V5.d_2.b().e(new PlayerEvent(4, 0, -1));
                    return;
                }

                if (autoReload && FileNames.isMpvPlayer(this0.playerType)) {
                    // The attempt is counted before the reload, so values[19] caps how many
                    // reloads happen.
                    this0.reloadAttempts = this0.reloadAttempts + 1;
                    s4.b_2.b("s")
                            .D(5, "mpv buffering stall, reload " + this0.reloadAttempts + "/"
                                    + this0.playerOptions.values[19] + " at pos=" + position + " url=" + this0.url);

                    if (FileNames.isMpvPlayer(this0.playerType) && this0.ijkVideoView != null) {
                        long pos = this0.getCurrentPosition();
                        this0.reloadPending = true;
                        PlayerLog.log("recoverMpvPlayback reload pos=" + pos);
                        this0.resumePosition = pos;
                        this0.reloadMpvPlayback();
                    }

                    // Resetting the baseline restarts stuck time at 0. Without it, the next check
                    // 3 s later would reload again right away.
                    this0.lastProgressTime = System.currentTimeMillis();
                    this0.lastPosition = position;
                    this0.lastBufferedPosition = bufferedPos;
                    this0.lastCachedBytes = cachedBytes;
                    // Cancelling before reposting keeps at most one stall check queued.
                    App.cancelMainThread(this0.bufferingCheckTask);
                    App.runOnMainThreadDelayed(this0.bufferingCheckTask, 3000L);
                    return;
                }

                if (autoReload && FileNames.isExoPlayer(this0.playerType)) {
                    this0.reloadAttempts = this0.reloadAttempts + 1;
                    s4.b_2.b("s")
                            .D(5, "buffering stall, auto re-prepare " + this0.reloadAttempts + "/"
                                    + this0.playerOptions.values[19] + " at pos=" + position + " url=" + this0.url);

                    if (FileNames.isExoPlayer(this0.playerType) && this0.exoPlayer != null) {
                        D_2 mediaItem = this0.exoPlayer.b();
                        // Without a current media item nothing is re-prepared, but the attempt
                        // still counts and the baseline is still reset.
                        if (mediaItem != null) {
                            long pos = this0.exoPlayer.A();
                            this0.reloadPending = true;
                            PlayerLog.log("recoverPlayback re-prepare pos=" + pos);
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

                // With no reload possible, the player is stopped only after the stall timeout.
                // Until then it polls every 3 s.
                if (stuckDuration < timeout) {
                    App.runOnMainThreadDelayed(this0.bufferingCheckTask, 3000L);
                } else {
                    this0.stopPlayback();
                    V5.d_2.b().e(new PlayerEvent(4, 0, -1));
                }
                
                return;
            }

            case 3:
            {
                PlayerController this0 = owner;

                if (!this0.awaitingSeekFrame || this0.exoPlayer == null) {
                    // Not waiting for a seek frame
                } else if (!FileNames.isExoPlayer(this0.playerType)) {
                    // Only needed for ExoPlayer
                } else if (!this0.isSeekFramePending()) {
                    this0.finishSeekFrameWait();
                } else {
                    int playbackState = this0.exoPlayer.I();
                    if (playbackState == 2) {
                        // STATE_BUFFERING: re-check later without consuming a retry.
                        App.runOnMainThreadDelayed(this0.seekFrameCheck, 1500L);
                    } else {
                        // The count is read before the increment, so only the first timeout (count
                        // 0) tries recovery. The second one gives up.
                        int retryCount = this0.seekFrameRetries;
                        // The token is captured so the re-seek is skipped if a newer seek has
                        // replaced this one.
                        long seekToken = this0.seekToken;
                        this0.seekFrameRetries = retryCount + 1;
                        if (retryCount < 1) {
                            long seekPos = this0.seekPosition;
                            s4.b_2.b("s")
                                    .D(5, "exo seek frame timeout, rebind surface, position=" + seekPos + ", state=" + this0.exoPlayer.I());

                            if (this0.playerView != null && this0.exoPlayer != null) {
                                PlayerController.postPlayerTask("rebindExoSurface",
                                        new ExoPlayerTask(this0, this0.exoPlayer, 0));
                            }

                            // -9223372036854775807L is the time-unset sentinel, and no re-seek is
                            // made to an unset position.
                            if (this0.awaitingSeekFrame && seekToken == this0.seekToken && this0.exoPlayer != null && seekPos != -9223372036854775807L) {
                                this0.exoPlayer.k(5, seekPos);
                                this0.exoPlayer.X(true);
                                App.runOnMainThreadDelayed(this0.seekFrameCheck, 1500L);
                            }
                        } else {
                            s4.b_2.b("s")
                                    .D(5, "exo seek frame not rendered after recovery, position=" + this0.seekPosition + ", state=" + this0.exoPlayer.I());
                            this0.finishSeekFrameWait();
                        }
                    }
                }
                
                return;
            }

            default:
            {
                PlayerController this0 = owner;
                
                w0.D_2 exoPlayer = this0.exoPlayer;

                exoPlayer.h0();
                exoPlayer.c0(null);

                Object emptyCueGroup = n0.c.b;
                z0_2 emptyList = z0_2.o;
                long playbackPositionUs = exoPlayer.n0_3.s;
                exoPlayer.d0 = new n0.c(emptyList);

                exoPlayer = this0.exoPlayer;
                exoPlayer.h0();
                
                ArrayList arrayList = exoPlayer.p;
                int size = arrayList.size();
                // removeCount always equals size, so this path removes every queued item.
                int removeCount = Math.min(Integer.MAX_VALUE, size);

                // Remove all queued media items.
                if (size > 0 && removeCount != 0) {
                    f0_2 currentPlaybackState = exoPlayer.n0_3;
                    int totalitems = exoPlayer.E(currentPlaybackState);
                    long currentPositionMs = exoPlayer.v(currentPlaybackState);
                    exoPlayer.J++;

                    // Removing back to front keeps the indices still to be removed from shifting.
                    for (int i = removeCount - 1; i >= 0; i--) {
                        arrayList.remove(i);
                    }

                    // Adjust shuffle order to account for the items we just removed
                    n0_2 shuffleOrder = exoPlayer.P;
                    int[] store = shuffleOrder.b;
                    // store must hold at least removeCount entries, or the array length goes
                    // negative.
                    int[] shuffleOrderBuilderIndices = new int[store.length - removeCount];

                    int numberOfRemovedItems = 0;
                    for (int i = 0; i < store.length; i++) {
                        int positionInFirstPeriod = store[i];

                        if (positionInFirstPeriod >= 0 && positionInFirstPeriod < removeCount) {
                            // Removed.
                            numberOfRemovedItems++;
                        } else {
                            // Kept indices shift down by removeCount. Example: with removeCount 3,
                            // store [4,1,3,0,5] becomes [1,0,2].
                            shuffleOrderBuilderIndices[i - numberOfRemovedItems] = positionInFirstPeriod >= 0 ? positionInFirstPeriod - removeCount : positionInFirstPeriod;
                        }
                    }

                    // Seeding from the old order's Random keeps the new order reproducible from
                    // it.
                    long randomSeed = shuffleOrder.a.nextLong();
                    Random random = new Random(randomSeed);

                    exoPlayer.P = new n0_2(shuffleOrderBuilderIndices, random);

                    ArrayList arrayList2 = exoPlayer.p;

                    k0_2 timeline = new k0_2(arrayList2, exoPlayer.P);
                    Y_2 currentTimeline = currentPlaybackState.a;

                    Pair periodPosition;
                    // The old position is mapped only when both timelines have items. Otherwise an
                    // unset or default position is used.
                    if (!currentTimeline.q() && !timeline.q()) {
                        long contentPosition = I_2.V(currentPositionMs);
                        periodPosition = currentTimeline.j((X_2) exoPlayer.a, exoPlayer.o, totalitems, contentPosition);
                        Object periodUid = periodPosition.first;

                        if (timeline.b(periodUid) == -1) {
                            // Initial position was not in new timeline. Seek to the default position.
                            int nextPeriodIndex =
                                    L_2.U(
                                            (X_2) exoPlayer.a,
                                            exoPlayer.o,
                                            exoPlayer.H,
                                            exoPlayer.I,
                                            periodUid,
                                            currentTimeline,
                                            timeline);
                            if (nextPeriodIndex != -1) {
                                X_2 window = (X_2) exoPlayer.a;
                                timeline.n(nextPeriodIndex, window, 0L);
                                periodPosition =
                                        exoPlayer.P(timeline, nextPeriodIndex, I_2.l0(window.l));
                            } else {
                                // The timeline was non-empty but we couldn't identify a new position.
                                periodPosition = exoPlayer.P(timeline, -1, -9223372036854775807L);
                            }
                        }
                    } else {
                        // The time-unset sentinel with index -1 is used only when the new timeline
                        // is empty and the old one was not.
                        boolean isTimelineStateEmpty = !currentTimeline.q() && timeline.q();
                        periodPosition = exoPlayer.P(
                                timeline,
                                isTimelineStateEmpty ? -1 : totalitems,
                                isTimelineStateEmpty ? -9223372036854775807L : currentPositionMs);
                    }

                    // Update playback state.
                    f0_2 newPlaybackState =
                            exoPlayer.O(
                                    currentPlaybackState, timeline, periodPosition);
                    // Player transitions to STATE_ENDED if the current index is part of the removed items.
                    int newState = newPlaybackState.e;
                    // States 1 (idle) and 4 (ended) are left as they are. Only a current index
                    // inside the removed range can end playback.
                    if (newState != 1
                            && newState != 4
                            && totalitems >= 0
                            && totalitems < removeCount) {
                        Object oldPeriodUid = currentPlaybackState.b.a;
                        if (L_2.U(
                                (X_2) exoPlayer.a,
                                exoPlayer.o,
                                exoPlayer.H,
                                exoPlayer.I,
                                oldPeriodUid,
                                currentTimeline,
                                timeline) == -1) {
                            newPlaybackState = w0.D_2.N(newPlaybackState, 4);
                        }
                    }

                    n0_2 newShuffleOrder = exoPlayer.P;
                    F_2 playbackHandler = exoPlayer.l.q;
                    E_2 message = F_2.d();
                    message.a = playbackHandler.a.obtainMessage(20, 0, removeCount, newShuffleOrder);
                    message.b();
                    // The third argument is true when the current period uid changed.
                    exoPlayer.f0(newPlaybackState, 0, !newPlaybackState.b.a.equals(exoPlayer.n0_3.b.a), 4, exoPlayer.B(newPlaybackState), -1, false);
                }
                
                return;
            }
        }
    }
}
