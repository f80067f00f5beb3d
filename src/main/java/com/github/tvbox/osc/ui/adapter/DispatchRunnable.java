/*
 * Runs one of many small jobs, chosen by an integer kind and applied to one target object fixed at
 * construction. Many kinds size a frame to 16:9 from its measured width, or scroll or select a
 * dialog's list at its current, selected, saved or first entry. Others step a guard recovery retry
 * loop, stop a local proxy or a playback driver, log one playback monitor sample and schedule the
 * next one, or reset a bandwidth estimator when the network type changes. Each kind casts target
 * to the type it expects, so pairing a kind with another type fails with a ClassCastException.
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.media3.exoplayer.ExoPlayer;

import app.action.DeferredAction;
import bandwidth.BandwidthEstimator;
import bandwidth.BandwidthListener;
import bandwidth.SlidingSamples;
import binding.ListDialogBinding;
import app.ui.binding.RecyclerDialogBinding;
import widgets.OptionListAdapter;
import app.async.AppHolder;
import app.async.CredentialHelper;
import app.async.CredentialKeys;
import app.async.VodConfig;
import app.dialogs.ControllerWrapper;
import app.danmaku.SpiderLoader;
import app.dispatch.RunnableTask;
import driver.DriverTask;
import viewbinding.EpisodeDetailBinding;
import com.github.tvbox.osc.event.RefreshEvent;
import app.guard.HomeGuardHelper;
import guard.LocalProxy;
import media.callbacks.ButtonItemBinding;
import app.misc.ComponentHolder;
import monitor.PlaybackMonitor;
import network.NetworkListenerRef;
import network.SdkInfo;
import playback.PlaybackDriver;
import lifecycle.AppPrefs;
import transform.TransformHolder;
import spinner.SpinnerListAdapter;
import spinner.SpinnerListener;
import state.StateHolder;
import app.util.AppUtils;
import app.live.SiteViewModel;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Track;
import com.github.tvbox.osc.guard.GuardRevivalListener;
import com.github.tvbox.osc.guard.HomeGuardService;
import com.github.tvbox.osc.ui.custom.CustomRecyclerView;
import com.github.tvbox.osc.ui.dialog.ChooserDialogFragment;
import com.github.tvbox.osc.ui.dialog.EpisodeDialog;
import com.github.tvbox.osc.ui.dialog.EpisodeSelectDialog;
import com.github.tvbox.osc.ui.dialog.ResultListDialog;
import com.github.tvbox.osc.ui.dialog.TrackSelectDialog;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.chromium.net.AndroidTelephonyManagerBridge;
import org.chromium.net.ProxyChangeListener;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(); values 0 to 28 have their own case and every other value takes
     * the default branch.
     */
    public final int kind;
    /**
     * Object the chosen branch works on; its required type depends on kind, and for the default
     * branch it must be a String.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // 按宽度以16:9比例设置高度
                ButtonItemBinding binding = (ButtonItemBinding) target;
                int parentWidth = ((FrameLayout) binding.frame).getWidth();
                // A width of 0 means the frame has not been measured yet, and then the height is
                // left alone.
                if (parentWidth > 0) {
                    // Integer 16:9 height, multiplied before dividing; e.g. a width of 1280 gives
                    // 1280 * 9 / 16 = 720.
                    int targetH = parentWidth * 9 / 16;
                    View frame = (FrameLayout) binding.frame;
                    // A new layout is requested only when the height actually changes, so running
                    // this job again after layout does not start another layout pass.
                    if (frame.getLayoutParams().height != targetH) {
                        frame.getLayoutParams().height = targetH;
                        frame.requestLayout();
                    }
                }
                break;
            }
            case 1: {
                // 缩略图按父容器宽度30%(最大160dp)，比例 16:9；info区随缩略图高度
                EpisodeDetailBinding binding = (EpisodeDetailBinding) target;
                int parentWidth = ((LinearLayout) binding.root).getWidth();
                if (parentWidth > 0) {
                    // Thumbnail width is 30% of the row, capped at 160dp; e.g. a 1000px row where
                    // dpToPx(160) is 320 gives min(300, 320) = 300px wide and 300 * 9 / 16 = 168px
                    // high.
                    int thumbW = Math.min(parentWidth * 30 / 100, AppUtils.dpToPx(160));
                    int thumbH = thumbW * 9 / 16;
                    View thumbFrame = (FrameLayout) binding.iconContainer;
                    // Only the width is compared; the height is written together with it because
                    // both come from the same width.
                    if (thumbFrame.getLayoutParams().width != thumbW) {
                        thumbFrame.getLayoutParams().width = thumbW;
                        thumbFrame.getLayoutParams().height = thumbH;
                        thumbFrame.requestLayout();
                    }
                    View infoLayout = (LinearLayout) binding.content;
                    // The text area is given the thumbnail height so both sides of the row line
                    // up; it has its own layout params, so it is checked separately.
                    if (infoLayout.getLayoutParams().height != thumbH) {
                        infoLayout.getLayoutParams().height = thumbH;
                        infoLayout.requestLayout();
                    }
                }
                break;
            }
            case 2: {
                ComponentHolder holder = (ComponentHolder) target;
                ((RecyclerDialogBinding) holder.primary).recycler.scrollToPosition(((PlayerOptionAdapter) holder.quaternary).mode);
                break;
            }
            case 3: {
                ((ListDialogBinding) ((SpiderLoader) target).primary).recycler.scrollToPosition(0);
                break;
            }
            case 4: {
                // The scroll position travels with the binding in the payload, so the caller
                // decides where the list opens.
                TransformHolder payload = (TransformHolder) target;
                ((ListDialogBinding) payload.target).recycler.scrollToPosition(payload.position);
                break;
            }
            // Same work as kind 3: the list goes back to its first row.
            case 5: {
                ((ListDialogBinding) ((SpiderLoader) target).primary).recycler.scrollToPosition(0);
                break;
            }
            case 6: {
                ComponentHolder holder = (ComponentHolder) target;
                ((RecyclerDialogBinding) holder.primary).recycler.scrollToPosition(((PlayerOptionAdapter) holder.quaternary).selected);
                break;
            }
            case 7: {
                EpisodeDialog fragment = (EpisodeDialog) target;
                SiteViewModel viewModel = fragment.viewModel;
                String key = fragment.sourceKey;
                String id = fragment.sourceId;
                viewModel.getClass();
                Result vodInfo;
                // The detail is fetched synchronously; any exception becomes an empty Result, so
                // the callback always receives a value.
                try {
                    vodInfo = SiteViewModel.getDetail(key, id);
                } catch (Exception e) {
                    vodInfo = Result.empty();
                }
                // Views may only be touched on the main thread, so the result is handed back there
                // through a RunnableTask of kind 29.
                App.runOnMainThread(new RunnableTask(fragment, vodInfo, 29));
                break;
            }
            case 8: {
                EpisodeSelectDialog fragment = (EpisodeSelectDialog) target;
                // Defaults to the first episode when none is activated and stops at the first
                // activated one; the grid selects that index at once and a DeferredAction with the
                // same index is posted on the grid 300 ms later.
                int activeIndex = 0;
                for (int i = 0; i < fragment.episodeAdapter.size(); i++) {
                    if (((Episode) fragment.episodeAdapter.get(i)).isActivated()) {
                        activeIndex = i;
                        break;
                    }
                }
                ((VerticalGridView) fragment.binding.tertiary).setSelectedPosition(activeIndex);
                ((VerticalGridView) fragment.binding.tertiary).postDelayed(new DeferredAction(fragment, activeIndex, 4), 300L);
                break;
            }
            case 9: {
                android.support.v4.media.session.p holder = (android.support.v4.media.session.p) ((ControllerWrapper) target).content;
                ((ScrollView) holder.m_3).scrollTo(0, ((TextView) holder.n).getHeight());
                break;
            }
            // Kinds 10 and 13 scroll to an index read from AppPrefs rather than one found in the
            // list.
            case 10: {
                ((ListDialogBinding) ((ComponentHolder) target).primary).recycler.scrollToPosition(AppPrefs.getListIndex());
                break;
            }
            case 11: {
                CustomRecyclerView recycler = ((RecyclerDialogBinding) ((ComponentHolder) target).primary).recycler;
                CredentialHelper helper = CredentialKeys.helper;
                // The target row is whichever list entry equals the helper's current one, found by
                // a linear indexOf.
                recycler.scrollToPosition(helper.getList().indexOf(helper.getCurrent()));
                break;
            }
            case 12: {
                ((ListDialogBinding) ((ComponentHolder) target).primary).recycler.scrollToPosition(0);
                break;
            }
            case 13: {
                ((ListDialogBinding) ((ComponentHolder) target).primary).recycler.scrollToPosition(AppPrefs.getOptionIndex());
                break;
            }
            case 14: {
                ChooserDialogFragment fragment = (ChooserDialogFragment) target;
                CustomRecyclerView recycler = (CustomRecyclerView) fragment.binding.n;
                OptionListAdapter adapter = fragment.adapter;
                recycler.scrollToPosition(((ArrayList) adapter.items).indexOf(adapter.selected));
                break;
            }
            case 15: {
                ResultListDialog fragment = (ResultListDialog) target;
                // The row comes from the position stored on the result's URL.
                fragment.binding.recycler.scrollToPosition(fragment.result.getUrl().getPosition());
                break;
            }
            case 16: {
                TransformHolder payload = (TransformHolder) target;
                CustomRecyclerView recycler = (CustomRecyclerView) ((EpisodeDetailBinding) payload.binding).content;
                List qualityLabels = VodConfig.qualityLabels;
                // The scroll position comes from the shared holder's current item; the payload's
                // binding only supplies the list view.
                recycler.scrollToPosition(AppHolder.shared.getList().indexOf(AppHolder.shared.getCurrent()));
                break;
            }
            case 17: {
                TrackSelectDialog fragment = (TrackSelectDialog) target;
                CustomRecyclerView recycler = (CustomRecyclerView) fragment.binding.playerController;
                int selectedIndex = 0;
                // The first selected track wins; with no selected track the list goes to position
                // 0.
                for (int i = 0; i < ((ArrayList) fragment.adapter.items).size(); i++) {
                    if (((Track) ((ArrayList) fragment.adapter.items).get(i)).isSelected()) {
                        selectedIndex = i;
                        break;
                    }
                }
                recycler.scrollToPosition(selectedIndex);
                break;
            }
            case 18: {
                ((com.google.android.material.timepicker.e_2) target).f();
                break;
            }
            case 19: {
                GuardRevivalListener listener = (GuardRevivalListener) target;
                // A destroyed listener or one with no recovery scheduled ends the job without
                // cancelling or rescheduling.
                if (listener.destroyed || !listener.scheduled) {
                    break;
                }
                String cancelReason;
                // The labelled block yields a cancel reason: leaving it through break check
                // cancels at once, while a pending retry returns before the cancel call is
                // reached.
                check: {
                    // While the user is still locked nothing is checked or restored, but the run
                    // still counts toward the retry limit below.
                    if (HomeGuardHelper.isUserUnlocked(listener)) {
                        if (!HomeGuardHelper.isEnabled(listener)) {
                            cancelReason = "guard disabled";
                            break check;
                        }
                        if (HomeGuardService.isActive()) {
                            cancelReason = "guard bound";
                            break check;
                        }
                        // guard 未绑定，尝试恢复一次
                        if (listener.retryIndex < 6) {
                            // Only retry indexes 0 to 5 try a restore; the log counts from 1, so
                            // the last restoring check logs "Recovery check 6".
                            HomeGuardHelper.recordEvent("Recovery check " + (listener.retryIndex + 1) + ": guard unbound");
                            HomeGuardHelper.restoreAccessibility(listener);
                            HomeGuardHelper.requestAccessibilityRebind(listener);
                        }
                    }
                    // Trace: at index 5 a restore is tried, the index becomes 6 and the task is
                    // posted after retryDelays[6]; on that run no restore is tried, the index
                    // becomes 7 and recovery is cancelled, so retryDelays is read at indexes up to
                    // 6.
                    listener.retryIndex = listener.retryIndex + 1;
                    if (listener.retryIndex < 7) {
                        listener.handler.postDelayed(listener.reviveTask, GuardRevivalListener.retryDelays[listener.retryIndex]);
                        // Returning here skips cancelRecovery, so the posted retry stays in
                        // effect.
                        return;
                    }
                    cancelReason = "retry window exhausted";
                }
                listener.cancelRecovery(cancelReason);
                break;
            }
            case 20: {
                LocalProxy proxy = (LocalProxy) target;
                // The flag is set before the close, so it is already true when a thread blocked on
                // this socket is woken by the close.
                proxy.stopped = true;
                Socket socket = proxy.socket;
                if (socket != null) {
                    // A failure while closing is ignored; the proxy is already marked stopped.
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
                break;
            }
            case 21: {
                PlaybackDriver driver = (PlaybackDriver) target;
                DriverTask task = driver.task;
                // The driver may have no task; finish() runs in either case.
                if (task != null) {
                    task.stop();
                }
                driver.finish();
                break;
            }
            case 22: {
                PlaybackMonitor monitor = (PlaybackMonitor) target;
                // Once running is false the tick neither logs nor reschedules, which ends the
                // loop.
                if (!monitor.running) break;
                long now = SystemClock.elapsedRealtime();
                // lastTick holds the time this tick was due, so lag is how late it fired; e.g. a
                // tick due at T that runs at T + 450 logs 450 and gets the jitter flag, and an
                // early tick is clamped to 0.
                long lag = Math.max(0, now - monitor.lastTick);
                monitor.lastTick = now;
                long wall = now;

                // 引擎状态
                String engine;
                ExoPlayer exoPlayer = monitor.exoPlayer;
                // Without an ExoPlayer the state is -1 and the engine column shows "-".
                int statusCode = exoPlayer != null ? exoPlayer.getPlaybackState() : -1;
                switch (statusCode) {
                    case 1 /* Player.STATE_IDLE */:     engine = "IDLE"; break;
                    case 2 /* Player.STATE_BUFFERING */: engine = "BUFF"; break;
                    case 3 /* Player.STATE_READY */:     engine = "READY"; break;
                    case 4 /* Player.STATE_ENDED */:     engine = "ENDED"; break;
                    default:                                       engine = "-"; break;
                }
                long positionMs = monitor.player.getPosition();
                long bufferedMs = Math.max(0, monitor.player.getBufferedPosition());
                // Media buffered ahead of the playhead, clamped so a buffered position behind it
                // reads 0 rather than a negative value.
                long unwatchedMs = Math.max(0, bufferedMs - positionMs);
                boolean loading = monitor.player.isLoading();
                int playing = monitor.player.isPlaying() ? 1 : 0;

                // 内存
                Runtime rt = Runtime.getRuntime();
                // Heap sizes are whole MiB, truncated by the integer division.
                long jHeap = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
                long jMax = rt.maxMemory() / (1024 * 1024);
                long nHeap = android.os.Debug.getNativeHeapAllocatedSize() / (1024 * 1024);

                // 累计读入字节
                long cumulativeBytes = monitor.bytesRead.get();
                // Source bytes read since the previous tick: the cumulative counter minus the last
                // baseline.
                long srcDelta = cumulativeBytes - monitor.lastBytes;
                // At least 1 ms, so the division below is never by zero.
                long wallDelta = Math.max(1, wall - monitor.lastWall);
                // Growth of the buffered position in ms of media per second of wall time; e.g.
                // 6000 ms more buffered over a 3000 ms interval gives 2000.
                long speedKBps = (bufferedMs - monitor.lastBuffered) * 1000 / wallDelta;

                // 网络流量（本进程）
                long curRx = android.net.TrafficStats.getUidRxBytes(android.os.Process.myUid());
                // Bytes received by this app's UID since the last tick, in KiB, clamped at 0 if
                // the counter goes backwards.
                long rxDeltaKB = Math.max(0, (curRx - monitor.lastRx) / 1024);

                // Tab-separated columns in order: uptime s, lag ms, engine, playing 0/1, position
                // s, buffered ahead ms, buffer growth, source bytes, Java heap MiB, Java max MiB,
                // native heap MiB, received KiB.
                StringBuilder sb = new StringBuilder(128);
                sb.append(SystemClock.elapsedRealtime() / 1000).append('\t');
                sb.append(lag).append('\t');
                sb.append(engine).append('\t');
                sb.append(playing).append('\t');
                sb.append(positionMs / 1000).append('\t');
                sb.append(unwatchedMs).append('\t');
                sb.append(speedKBps).append('\t');
                sb.append(srcDelta).append('\t');
                sb.append(jHeap).append('\t');
                sb.append(jMax).append('\t');
                sb.append(nHeap).append('\t');
                sb.append(rxDeltaKB);

                // A stall is flagged while loading with under 2 s buffered ahead; e.g. 1500 ms
                // ahead while loading appends <<STALL.
                if (loading && unwatchedMs < 2000) sb.append("\t<<STALL");
                if (lag > 400) sb.append("\t<<JITTER(主线程被卡,疑似GC)");

                PlaybackMonitor.log(sb.toString());

                // 更新基线
                monitor.lastWall = wall;
                // Baselines are updated only after the line is logged, so every delta above is
                // measured against the previous tick.
                monitor.lastBuffered = bufferedMs;
                monitor.lastBytes = cumulativeBytes;
                monitor.lastRx = curRx;

                // 调度下一次
                if (monitor.running) {
                    // lastTick becomes the due time of the next tick, now + 3000, so the next lag
                    // measures only the delay beyond the 3 s period.
                    monitor.lastTick += 3000;
                    App.runOnMainThreadDelayed(monitor.tickTask, 3000);
                }
                break;
            }
            case 23: {
                StateHolder listener = (StateHolder) target;
                if (listener.flags.enabled) {
                    listener.owner.view.setState(3, false);
                }
                break;
            }
            case 24: {
                NetworkListenerRef decoder = (NetworkListenerRef) target;
                // The listener is held weakly; once it has been collected the network change is
                // ignored.
                BandwidthListener client = (BandwidthListener) decoder.listenerRef.get();
                if (client != null) {
                    int type = decoder.observer.getNetworkType();
                    BandwidthEstimator dispatcher = client.meter;
                    // All estimator fields below are read and reset under the estimator's own
                    // lock.
                    synchronized (dispatcher) {
                        int cachedType = dispatcher.networkType;
                        // Proceeds only for the first known type (cached 0) or when resets on
                        // network change are on, and then only if the type changed or no country
                        // is known yet.
                        if (cachedType == 0 || dispatcher.resetOnNetworkChange) {
                            if (cachedType != type || dispatcher.countryCode == null) {
                                dispatcher.networkType = type;
                                // networkType is stored for every new type, but types 0, 1 and 8
                                // stop here without resetting the estimate.
                                if (type != 1 && type != 0 && type != 8) {
                                    // The country is looked up only while none is stored: the
                                    // telephony network ISO when a context and telephony service
                                    // are available and it is not empty, else the default locale's
                                    // country.
                                    if (dispatcher.countryCode == null) {
                                        Context ctx = dispatcher.context;
                                        int sdkLevel = SdkInfo.level;
                                        String iso = null;
                                        if (ctx != null) {
                                            TelephonyManager tm = (TelephonyManager) ctx.getSystemService("phone");
                                            if (tm != null) {
                                                iso = tm.getNetworkCountryIso();
                                            }
                                        }
                                        if (TextUtils.isEmpty(iso)) {
                                            iso = Locale.getDefault().getCountry();
                                        }
                                        String country = iso;
                                        dispatcher.countryCode = com.bumptech.glide.d_2.X(country);
                                    }
                                    // The estimate restarts from the initial value for the new
                                    // type before the pending sample is reported.
                                    dispatcher.bitrateEstimate = dispatcher.initialEstimate(type);
                                    dispatcher.clock.getClass();
                                    long now = SystemClock.elapsedRealtime();
                                    // Time since the sample start counts only while transfers are
                                    // active; with none active the pending bytes are reported with
                                    // 0 ms.
                                    int elapsedMs = dispatcher.activeTransfers > 0 ? (int)(now - dispatcher.sampleStartMs) : 0;
                                    dispatcher.reportSample(dispatcher.sampleBytes, elapsedMs, dispatcher.bitrateEstimate);
                                    dispatcher.sampleStartMs = now;
                                    // Counters and the sliding sample window are cleared so
                                    // readings from the previous network do not feed the new
                                    // estimate.
                                    dispatcher.sampleBytes = 0;
                                    dispatcher.totalBytes = 0;
                                    dispatcher.totalElapsedMs = 0;
                                    SlidingSamples samples = dispatcher.samples;
                                    samples.values.clear();
                                    samples.order = -1;
                                    samples.index = 0;
                                    samples.weight = 0;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 25: {
                SpinnerListener listener = (SpinnerListener) target;
                listener.spinner.setSelection(listener.selection);
                break;
            }
            case 26: {
                SpinnerListAdapter adapter = (SpinnerListAdapter) target;
                adapter.owner.spinner.setSelection(0);
                break;
            }
            case 27: {
                AndroidTelephonyManagerBridge.a((AndroidTelephonyManagerBridge) target);
                break;
            }
            case 28: {
                ProxyChangeListener.a((ProxyChangeListener) target);
                break;
            }
            default: {
                // Every unmatched kind ends here, and the cast fails unless target is a String.
                RefreshEvent.post((String) target);
                break;
            }
        }
    }
}
