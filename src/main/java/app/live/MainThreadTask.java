/*
 * Packs a deferred call into one Runnable so a background thread can hand it to the main thread.
 * The constructor that is chosen sets mode, and run() uses mode to decide how to cast the generic
 * fields target, index, first, second and payload. Each constructor fills these fields in a
 * different order, so a field's meaning depends on the mode, and run() must cast them the way that
 * constructor stored them. TimeoutRunnable posts mode 0 tasks when a request finishes.
 */
package app.live;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import app.misc.SourceParams;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.TmdbActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import player.LoaderHost;

import loader.EpisodeLoader;


// 在主线程执行的分发任务。
// mode 0: 请求未过期时把 Result 写入 LiveData（startWithTimeout 场景）
// mode 1: 把源的结果交给 TmdbActivity.handleSearchResult()
// mode 2: 把 LoaderHost 的加载事件转发给 EpisodeLoader
public final class MainThreadTask implements Runnable {
    /**
     * Fixed by the constructor; any value other than 0, 1 or 2 makes run() do nothing.
     */
    public final int mode;
    public final Object target;
    /**
     * Holds the request id in mode 0, the result index in mode 1 and the source ordinal in mode 2.
     */
    public final int index;
    public final Object first;
    public final Object second;
    public final Object payload;

    // mode 0: (SiteViewModel, ExecutorService, int, MutableLiveData, Result)
    public MainThreadTask(SiteViewModel vm, ExecutorService executor, int requestId, MutableLiveData liveData, Result result) {
        this.mode = 0;
        this.target = vm;
        this.first = executor;
        this.index = requestId;
        this.second = liveData;
        this.payload = result;
    }

    // mode 1: (TmdbActivity, int, String, Vod, Result)
    public MainThreadTask(TmdbActivity a, int idx, String attr, Vod vod, Result result) {
        this.mode = 1;
        this.target = a;
        this.index = idx;
        this.first = attr;
        this.second = vod;
        this.payload = result;
    }

    // mode 2: (LoaderHost, Pair, SourceParams, MediaLoadData, int)
    public MainThreadTask(LoaderHost host, Pair episodeKey, SourceParams sp,
                   MediaLoadData info, int sourceOrdinal) {
        this.mode = 2;
        this.target = host;
        this.first = episodeKey;
        this.second = sp;
        this.payload = info;
        this.index = sourceOrdinal;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ExecutorService exec = (ExecutorService) this.first;
                // Checked again here because a newer startWithTimeout may replace the executor
                // between posting and running; a stale result is dropped without a trace instead
                // of overwriting a newer one.
                if (!((SiteViewModel) target).isStale(exec, this.index)) {
                    ((MutableLiveData) second).setValue((Result) this.payload);
                }
                break;
            case 1:
                WeakReference ref = TmdbActivity.currentActivity;
                ((TmdbActivity) target).handleSearchResult(this.index, (String) this.first, (Vod) this.second, (Result) this.payload);
                break;
            case 2:
                // The host player's listener must be an EpisodeLoader; anything else throws
                // ClassCastException on the main thread.
                EpisodeLoader loader = (EpisodeLoader) ((LoaderHost) target).player.listener;
                // The Pair carries the episode position as an Integer in first and the MediaPeriodId
                // in second.
                Pair key = (Pair) this.first;
                loader.onLoaded(
                        (Integer) key.first,
                        (MediaPeriodId) key.second,
                        (SourceParams) this.second,
                        (MediaLoadData) this.payload,
                        this.index
                );
                break;
        }
    }
}
