/*
 * Runs a spider play request for one episode and posts at most one result to playResult, racing a
 * soft timeout that shares the same AtomicBoolean finished flag. A generation number captured when
 * the request was made is checked against playGeneration before and after the spider call. If a
 * newer request has replaced this one, the task drops its output and clears the handler's pending
 * work. Whichever side first wins compareAndSet(false, true) on finished may post, and the loser
 * only logs. Success yields a JSON result tagged with the id, progress and subtitle keys, while
 * empty bodies and exceptions become failure results carrying a reason string.
 */
package com.github.tvbox.osc.viewmodel;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.github.ralmelia.crawler.Spider;
import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.metrics.PlaybackMetrics;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

class SourceViewModel$17 implements Runnable {
    public final SourceViewModel viewModel;
    /**
     * This is the value of playGeneration when this request was made. Any later mismatch means a
     * newer play request has replaced this one.
     */
    public final int generation;
    public final String sourceKey;
    /**
     * Once this task finishes or goes stale, removeCallbacksAndMessages(null) clears every pending
     * callback and message on this handler.
     */
    public final Handler handler;
    public final SourceBean sourceBean;
    public final String flag;
    public final String id;
    /**
     * This flag is shared with the soft timeout path. Only the party that flips it from false to
     * true may post to playResult.
     */
    public final AtomicBoolean finished;
    public final String progressKey;
    public final String subtitleKey;

    public SourceViewModel$17(SourceViewModel viewModel, int generation, String sourceKey, Handler handler,
            SourceBean sourceBean, String flag, String id, AtomicBoolean finished, String progressKey,
            String subtitleKey) {
        this.viewModel = viewModel;
        this.generation = generation;
        this.sourceKey = sourceKey;
        this.handler = handler;
        this.sourceBean = sourceBean;
        this.flag = flag;
        this.id = id;
        this.finished = finished;
        this.progressKey = progressKey;
        this.subtitleKey = subtitleKey;
    }

    @Override
    public final void run() {
        MutableLiveData playResult = this.viewModel.playResult;
        AtomicInteger playGeneration = this.viewModel.playGeneration;
        int generation = this.generation;
        String sourceKey = this.sourceKey;
        SourceBean sourceBean = this.sourceBean;
        String flag = this.flag;
        String id = this.id;
        String progressKey = this.progressKey;
        String subtitleKey = this.subtitleKey;
        Handler handler = this.handler;
        AtomicBoolean finished = this.finished;
        // This check runs before the spider is even obtained, so a stale request never calls
        // playerContent.
        if (playGeneration.get() != generation) {
            SourceViewModel.logPlay("getPlay stale before spider source=" + sourceKey
                    + " gen=" + generation);
            handler.removeCallbacksAndMessages(null);
            return;
        }
        ApiConfig config = ApiConfig.get();
        Spider spider = config.getSpider(sourceBean);
        try {
            long startTime = System.currentTimeMillis();
            // The play flags come from the shared ApiConfig, not from this task. The catch block
            // treats an IOException whose message starts with "spider playerContent timeout" as a
            // timeout.
            String content = SourceViewModel.playerContentWithTimeout(spider, flag, id, ApiConfig.get().playFlags);
            // 代际已过期则直接丢弃
            if (playGeneration.get() != generation) {
                SourceViewModel.logPlay("getPlay stale after spider source=" + sourceKey
                        + " gen=" + generation);
                handler.removeCallbacksAndMessages(null);
                return;
            }
            // Timing is measured only after the staleness check, so stale calls are not recorded
            // in the spider timing metric.
            long costMs = System.currentTimeMillis() - startTime;
            PlaybackMetrics.instance.recordTiming("spider", costMs);
            // Whitespace-only bodies count as empty. For example, " \n" trims to "" and takes this
            // failure path.
            if (content == null || content.trim().isEmpty()) {
                // spider 返回空响应体时回传失败结果（spiderEmptyBody）
                SourceViewModel.logPlay("getPlay spider emptyBody source=" + sourceKey
                        + " costMs=" + costMs);
                PlaybackMetrics.instance.countEvent(PlaybackMetrics.Counter.spiderEmptyBody, sourceKey);
                if (finished.compareAndSet(false, true)) {
                    handler.removeCallbacksAndMessages(null);
                    playResult.postValue(SourceViewModel.buildPlayFailure(sourceBean, this.sourceKey, this.flag, this.id, progressKey, subtitleKey, "spiderEmptyBody"));
                } else {
                    SourceViewModel.logPlay("getPlay spider emptyBody dropped reason=softTimeoutWon source=" + sourceKey
                            + " gen=" + generation);
                }
                return;
            }
            SourceViewModel.logPlay("getPlay spider success source=" + sourceKey
                    + " costMs=" + costMs
                    + " bytes=" + content.length()
                    + " body=" + SourceViewModel.previewBody(content));
            // Keys set after parsing overwrite same-named keys from the spider output, except
            // flag, which keeps the spider's value when present. For example, the body
            // {"url":"u","flag":"f2"} keeps f2, while key becomes id.
            JSONObject result = SourceViewModel.parsePlayResult(content, sourceKey);
            result.put("key", id);
            result.put("proKey", progressKey);
            result.put("subtKey", subtitleKey);
            if (!result.has("flag")) {
                result.put("flag", flag);
            }
            SourceViewModel.applySource(result, sourceBean);
            // 本源成功但软超时已先触发则丢弃
            if (finished.compareAndSet(false, true)) {
                handler.removeCallbacksAndMessages(null);
                PlaybackMetrics.instance.countEvent(PlaybackMetrics.Counter.spiderHit, sourceKey);
                playResult.postValue(result);
            } else {
                SourceViewModel.logPlay("getPlay spider success droppedPostSoftTimeout source=" + sourceKey
                        + " gen=" + generation + " costMs=" + costMs);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // A timeout is recognised only by type and message prefix. An IOException with a null
            // message or any other wording counts as spiderError.
            boolean timeout = (e instanceof IOException) && e.getMessage() != null && e.getMessage().startsWith("spider playerContent timeout");
            SourceViewModel.logPlay("getPlay spider error source=" + sourceKey
                            + " err=" + e.getClass().getSimpleName() + ": " + e.getMessage());
            // 代际过期则只清理定时任务；未过期才上报失败
            if (playGeneration.get() != generation) {
                handler.removeCallbacksAndMessages(null);
            } else {
                // The metric is counted before compareAndSet, so it is recorded even when the soft
                // timeout has already won.
                PlaybackMetrics.instance.countEvent(timeout ? PlaybackMetrics.Counter.spiderTimeout : PlaybackMetrics.Counter.spiderError, sourceKey);
                if (finished.compareAndSet(false, true)) {
                    handler.removeCallbacksAndMessages(null);
                    playResult.postValue(SourceViewModel.buildPlayFailure(sourceBean, this.sourceKey, this.flag, this.id, progressKey, subtitleKey, timeout ? "spiderTimeout" : "spiderError"));
                } else {
                    SourceViewModel.logPlay("getPlay spider error dropped reason=softTimeoutWon source=" + sourceKey
                                    + " gen=" + generation);
                }
            }
        }
    }
}
