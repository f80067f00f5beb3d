/*
 * Main-thread task that applies a danmaku lookup result to the VideoActivity held by a
 * ResultCallbackAdapter. Both kinds first drop the result if the activity has moved to another
 * episode (videoId no longer equals danmakuCheckedEpisodeId) or is no longer alive. Kind 0 either
 * rebinds a cached source or starts a retry match. Kind 1 stores the source index and episode
 * list, then tries a match. If that fails, it rebinds from cache or shows a toast and opens an
 * empty manual search.
 */
package app.ui.actions;

import android.util.Log;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import app.playback.ResultCallbackAdapter;

import java.util.ArrayList;
import java.util.List;

public final class DanmakuResultTask implements Runnable {
    public final int kind;
    public final ResultCallbackAdapter holder;
    public final long videoId;
    public final int index;
    public final Object payload;
    /**
     * True when the result came from cache; it decides between rebinding the saved source and
     * starting a new match or search.
     */
    public final boolean fromCache;

    public DanmakuResultTask(ResultCallbackAdapter holder, long videoId, boolean fromCache, int index, String payload) {
        this.kind = 0;
        this.holder = holder;
        this.videoId = videoId;
        this.fromCache = fromCache;
        this.index = index;
        this.payload = payload;
    }

    public DanmakuResultTask(ResultCallbackAdapter holder, long videoId, int index, ArrayList payload, boolean fromCache) {
        this.kind = 1;
        this.holder = holder;
        this.videoId = videoId;
        this.index = index;
        this.payload = payload;
        this.fromCache = fromCache;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final ResultCallbackAdapter holder = this.holder;
                final long videoId = this.videoId;
                final boolean fromCache = this.fromCache;
                final int index = this.index;
                final String payload = (String) this.payload;
                // Ignore results for an episode that is no longer current or a closed player.
                if (videoId != ((VideoActivity) holder.owner).danmakuCheckedEpisodeId
                        || !((VideoActivity) holder.owner).isAlive()) {
                    return;
                }

                final VideoActivity activity = (VideoActivity) holder.owner;
                if (fromCache) {
                    // Cached result: the source at index is rebound for this episode instead of
                    // being searched again.
                    VideoActivity.rebindDanmaku(activity, index, videoId);
                } else {
                    // Not cached: matching is retried with the payload string, and a
                    // VideoActivityTask with tag 12 is passed along as its callback.
                    activity.retryDanmakuMatch(videoId, payload,
                            new VideoActivityTask(activity, 12));
                }
                return;
            }
            default: {
                final ResultCallbackAdapter holder = this.holder;
                final long videoId = this.videoId;
                final int index = this.index;
                final List payload = (List) this.payload;
                final boolean fromCache = this.fromCache;
                if (videoId != ((VideoActivity) holder.owner).danmakuCheckedEpisodeId
                        || !((VideoActivity) holder.owner).isAlive()) {
                    return;
                }
                // Logs the source index and episode count; a null list is logged as 0 episodes
                // instead of throwing.
                Log.d("DanmakuAuto", "弹幕源 "
                        + index + " 剧集 "
                        + (payload == null ? 0 : payload.size()) + " 集");
                final VideoActivity activity = (VideoActivity) holder.owner;
                // Both fields are written before matchDanmaku runs, so they are already set when
                // it is called with a null second argument.
                activity.danmakuMatchIndex = index;
                activity.episodeList = payload;
                // A true return ends the task here; the cache and search fallbacks below run only
                // when matching returns false.
                if (activity.matchDanmaku(videoId, null)) {
                    return;
                }
                if (fromCache) {
                    VideoActivity.rebindDanmaku((VideoActivity) holder.owner, index, videoId);
                } else {
                    // No match and no cache: the user is told, and the manual search opens with an
                    // empty query.
                    DialogUtils.showToast(((VideoActivity) holder.owner).getString(R.string.no_danmaku_match));
                    ((VideoActivity) holder.owner).openDanmakuSearch("");
                }
                return;
            }
        }
    }
}
