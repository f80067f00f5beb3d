/*
 * Runs one of twelve actions, chosen by kind, on an untyped target with a single int argument.
 * run() casts target to the type that the case for kind expects, so a mismatched pair fails with a
 * ClassCastException when the action runs. The int is read as a list position, a sheet state, an
 * audio-focus change, a retry attempt, a millisecond shift, a season number or an event value,
 * depending on kind. The source-verify kind posts new instances of itself to retry. The TMDB kind
 * fetches a season and hands the parsed list to the main thread through a SecondaryDispatchTask.
 */
package app.action;


import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.async.VodConfig;
import app.dispatch.SecondaryDispatchTask;
import app.playback2.PendingQueue;
import app.python.LoaderRegistry;
import app.python.PyLoader;
import app.video.PlaybackContext;

import com.github.ralmelia.utils.a_2;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.DanmakuEpisode;
import com.github.tvbox.osc.ui.activity.SourceVerifyActivity;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.custom.CustomRecyclerView;
import com.github.tvbox.osc.ui.dialog.MatchCacheEntry;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.EpisodeSelectDialog;
import com.github.tvbox.osc.ui.dialog.TmdbEpisodeDialog;
import com.google.android.material.sidesheet.SideSheetBehavior;

import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

import loader.EpisodeLoader;
import player.PlayerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable posted from several call sites. {@link #kind} selects the action,
 * which runs on {@link #target} with {@link #position}.
 */
public final class DeferredAction implements Runnable {

    /**
     * Stores the three values as given. Nothing checks that kind matches the target's type, so a
     * mismatch only shows up when run() casts the target.
     */
    public DeferredAction(Object target, int position, int  kind) {
		this.kind = kind;
		this.target = target;
		this.position = position;
	}

	/** Target: {@link ItemListener}. */
    private static final int KIND_ITEM_LISTENER = 0;

    /** Target: {@link SideSheetBehavior}. */
    private static final int KIND_SIDE_SHEET = 1;

    /** Target: {@link VodConfig}. */
    private static final int  KIND_VOD_CONFIG = 2;

    /** Target: {@link MatchCacheEntry} (the danmaku episode list). */
    private static final int KIND_DANMAKU_DIALOG = 3;

    /** Target: {@link EpisodeSelectDialog}. */
    private static final int KIND_EPISODE_SELECT = 4;

    /** Target: {@link TmdbEpisodeDialog}. */
    private static final int KIND_TMDB_EPISODE = 5;

    /** Target: an audio focus listener. */
    private static final int KIND_AUDIO_FOCUS = 6;

    /** Target: {@link SourceVerifyActivity} (requestFocus retry). */
    private static final int KIND_SOURCE_VERIFY = 7;

    /** Target: {@link VideoActivity} (episode list focus). */
    private static final int KIND_VIDEO_EPISODE_FOCUS = 8;

    /** Target: {@link PlaybackContext}. */
    private static final int KIND_PLAYBACK_CONTEXT = 9;

    /** Target: {@link CustomRecyclerView}. */
    private static final int KIND_RECYCLERVIEW_FOCUS = 10;

    /** Target: the player (PlayerImpl), whose analytics collector sends the event. */
    private static final int KIND_ADAPTER_LISTENER = 11;

    /**
     * Object the selected action works on; its runtime type must match the cast in the case for
     * kind.
     */
    public final Object target;
    /**
     * Int argument whose meaning depends on kind: list position, side-sheet state, focus-change
     * code, attempt number, millisecond shift, season number or event value.
     */
    public final int position;
    /** The action this instance runs; see the `KIND_*` constants above. */
	public final int kind;

    
    @Override
    public final void run() {
        // A kind not listed falls to default, which does nothing.
        switch (kind) {
            case KIND_ITEM_LISTENER: {
                ((ItemListener) target).onItem(position);
                break;
            }
            case KIND_SIDE_SHEET: {
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                // The sheet settles to the state once its view is laid out.
                behavior.setState(position);
                break;
            }
            case KIND_VOD_CONFIG: {
                VodConfig self = (VodConfig) target;
                // When VodConfig reports this position as stale, the return leaves run() without
                // touching the Python loader.
                if (self.isStale(position)) {
                    return;
                }
                // warm up the Python loader; failures are only logged
                PyLoader pyLoader = (PyLoader) LoaderRegistry.INSTANCE.pyLoader;
                try {
                    // The loader instance and its reflective warm-up method must both be set.
                    // invoke passes App.instance as the only argument, and any Throwable,
                    // including one thrown inside the invoked method, is caught and logged.
                    if (pyLoader.instance != null && pyLoader.warmupMethod != null) {
                        pyLoader.warmupMethod.invoke(
                            pyLoader.instance, App.instance);
                    } else {
                        a_2.d("PyLoader: warmup skipped because loader not initialized");
                    }
                } catch (Throwable t) {
                    a_2.e("PyLoader: warmup failed: " + t);
                }
                break;
            }
            case KIND_DANMAKU_DIALOG: {
                MatchCacheEntry dialog = (MatchCacheEntry) target;
                VerticalGridView grid = (VerticalGridView) dialog.binding.episodeGrid;
                RecyclerView.LayoutManager lm = grid.getLayoutManager();
                // findViewByPosition returns null when the row at position is not laid out, and
                // then neither the focus change nor the toast happens.
                View child = lm.findViewByPosition(position);
                if (child != null) {
                    child.requestFocus();
                    // The grid position is also used as the index into dialog.episodes, so the
                    // grid rows and that list must be in the same order.
                    String name = ((DanmakuEpisode) dialog.episodes.get(position)).getDisplayName();
                    DialogUtils.showToast("\u5df2\u8df3\u8f6c\u5230: " + name);
                }
                break;
            }
            case KIND_EPISODE_SELECT: {
                EpisodeSelectDialog self = (EpisodeSelectDialog) target;
                VerticalGridView grid = (VerticalGridView) self.binding.tertiary;
                // An unlaid row gives null here and leaves focus where it was.
                View child = grid.getLayoutManager().findViewByPosition(position);
                if (child != null) {
                    child.requestFocus();
                }
                break;
            }
            case KIND_TMDB_EPISODE: {
                TmdbEpisodeDialog self = (TmdbEpisodeDialog) target;
                // position is the season number, passed to seasonUrl together with the dialog's
                // TMDB id.
                int istmdb = position;
                List episodes = null;
                try {
                    String raw = TmdbClient.fetchAndCache(
                            TmdbClient.seasonUrl(
                                    self.mediaRef.tmdbId(), istmdb));
                    episodes = TmdbClient.parseEpisodes(raw);
                } catch (Exception e) {
                    // keep null -> treated as empty
                }
                // A fetch or parse exception and a null parse result both end up as an empty list,
                // so the main-thread task always receives a non-null list.
                if (episodes == null) {
                    episodes = new ArrayList<>();
                }
                final List resolved = episodes;
                // The dialog, the season number and the list travel together to the main thread.
                App.runOnMainThread(new SecondaryDispatchTask(self, istmdb, resolved, 2));
                break;
            }
            case KIND_AUDIO_FOCUS: {
                ((android.media.AudioManager.OnAudioFocusChangeListener) target).onAudioFocusChange(position);
                break;
            }
            case KIND_SOURCE_VERIFY: {
                // focus the source row at index 1; retry up to 8 times until it is laid out
				View target;
				// Nothing happens once the activity is finishing or the user has interacted, and
				// no further retry is posted.
				if (!((SourceVerifyActivity) this.target).isFinishing() && !((SourceVerifyActivity) this.target).userInteracted) {
				    int idx = -1;
				    // A non-empty primaryVods picks the row at index 1; an empty list leaves idx
				    // at -1, so no view is looked up.
				    if (!((SourceVerifyActivity) this.target).adapter.primaryVods.isEmpty()) {
				        idx = 1;
				    }
				    if (idx >= 0 && ((RecyclerView) ((SourceVerifyActivity) this.target).binding.seekView).getLayoutManager() != null) {
				        target = ((RecyclerView) ((SourceVerifyActivity) this.target).binding.seekView).getLayoutManager().findViewByPosition(idx);
				    } else {
				        target = null;
				    }
				    // Only a focus request that succeeds sets loadDone, and loadDone stops later
				    // retries.
				    if (target != null && target.requestFocus()) {
				        ((SourceVerifyActivity) this.target).loadDone = true;
				    } else {
				        // position counts attempts. For example, starting from 0, attempts 1 to 8
				        // are posted 100 ms apart, so there are at most nine runs in total.
				        final int nextAttempt = position + 1;
				        if (!((SourceVerifyActivity) this.target).loadDone && !((SourceVerifyActivity) this.target).userInteracted && nextAttempt <= 8) {
				            App.runOnMainThreadDelayed(
				                new DeferredAction(this.target, nextAttempt, KIND_SOURCE_VERIFY),
				                100L);
				        }
				    }
				}
                break;
            }
            case KIND_VIDEO_EPISODE_FOCUS: {
                RecyclerView mGridView =
                        ((VideoActivity) target).getEpisodeGridView();
                // The row view is looked up, and the current focus read, before focus moves.
                View tmdbBtn = mGridView.getLayoutManager().findViewByPosition(position);
                View currentFocused = ((VideoActivity) target).getCurrentFocus();
                if (tmdbBtn != null) {
                    tmdbBtn.requestFocus();
                }
                // currentFocused was captured before the requestFocus above. If focusView held
                // focus then, it takes focus back, so the episode row keeps focus only when
                // focusView did not have it.
                if (currentFocused == ((VideoActivity) target).binding.focusView) {
                    ((VideoActivity) target).binding.focusView.requestFocus();
                }
                break;
            }
            case KIND_PLAYBACK_CONTEXT: {
                PlaybackContext self = (PlaybackContext) target;
                // pendingAction is cleared before either branch, so it is null after every run of
                // this kind.
                self.pendingAction = null;
                VideoActivity activity = (VideoActivity) self.owner;
                // With a non-empty displayReference, only the mode is reset to 0; no seek or
                // restart happens.
                if (!TextUtils.isEmpty(activity.displayReference)) {
                    activity.playerConfig.mode = 0;
                    break;
                }
                // position is a shift in milliseconds added to the current playback position; it
                // may be negative.
                final long shiftMs = position;
                final long now = System.currentTimeMillis();
                activity.duration = now;
                activity.stopPlaybackRecovery();
                PendingQueue dc = activity.danmakuCache;
                dc.timestamp = -1L;
                dc.pending.clear();
                dc.enabled = true;
                activity.flushPendingToast();
                long currentMs = activity.playerManager.getCurrentPosition();
                // Clamped at zero. For example, current 5000 ms with shift -8000 gives 0, and with
                // shift 10000 gives 15000.
                final long targetMs = Math.max(0L, currentMs + shiftMs);
                // Without a connected service, the player is seeked and started directly;
                // otherwise restartPlaybackAt receives the target. Both paths leave
                // playerConfig.mode at 0.
                if (!activity.playerManager.isServiceConnected()) {
                    // not connected: seek by the shift and start playing
                    activity.lastPlayPosition = -1L;
                    activity.playerManager.seekTo(targetMs);
                    activity.playerConfig.mode = 0;
                    activity.showLoadingView();
                    activity.startPlayer();
                    activity.updateDanmaku();
                    break;
                }
                // connected: restart at the shifted position
                activity.restartPlaybackAt(targetMs);
                activity.playerConfig.mode = 0;
                break;
            }
            case KIND_RECYCLERVIEW_FOCUS: {
                CustomRecyclerView crv = ((CustomRecyclerView) target);
                // findViewHolderForLayoutPosition returns null for a position with no laid-out
                // holder, and focus then stays unchanged.
                RecyclerView.ViewHolder holder = crv.findViewHolderForLayoutPosition(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
                break;
            }
            case KIND_ADAPTER_LISTENER: {
                EpisodeLoader loader = ((PlayerImpl) target).episodeLoader;
                // A fresh EventTime from the loader is sent with event id 1034, and position is
                // the event's value.
                EventTime ad = loader.nextEventTime();
                loader.sendEvent(ad, 1034, position);
                break;
            }
            default: {
                // Any other kind was a media3 internal merged into this class by R8 (the audio
                // renderer's event dispatcher step on the player's looper); the served media3
                // library runs it itself and nothing in the app posts it.
                break;
            }
        }
    }
}
