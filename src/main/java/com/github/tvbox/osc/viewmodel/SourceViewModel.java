/*
 * Answers the older play screen's requests for an episode's play info, and parses site detail and
 * search answers into Result objects, posting each to a LiveData. requestPlayerContent chooses by
 * site type: type 3 runs on spiderExecutor with a soft timeout posted on the main looper, type 4
 * requests the site API with play and flag parameters, and other types build the answer at once.
 * Failures are posted as JSON with an empty url and an "error" reason rather than thrown.
 */
package com.github.tvbox.osc.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.github.ralmelia.crawler.Spider;
import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.metrics.PlaybackMetrics;
import com.github.tvbox.osc.util.DefaultConfig;
import com.lzy.okgo.request.GetRequest;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版站点数据：PlayFragment 取播放地址（playResult）；详情与搜索的结果以现版本的 Result 解析。
 */
public class SourceViewModel extends ViewModel {

    private static final String TAG = "SourceViewModel";
    /** How long the player waits for a spider before it is told the line failed. */
    static final long SOFT_TIMEOUT_MS = 15000;
    /** The hard limit of one playerContent call. */
    static final long SPIDER_TIMEOUT_MS = 20000;

    public final MutableLiveData<JSONObject> playResult = new MutableLiveData<>();
    public final MutableLiveData<Result> detailResult = new MutableLiveData<>();
    public final MutableLiveData<Result> searchResult = new MutableLiveData<>();
    public final MutableLiveData<Result> quickSearchResult = new MutableLiveData<>();
    /** Bumped by every play request; answers of an older one are dropped. */
    public final AtomicInteger playGeneration = new AtomicInteger();

    /**
     * One cached pool for type-3 play work; onCleared calls shutdownNow on it, interrupting tasks
     * still running when the ViewModel is cleared.
     */
    private final ExecutorService spiderExecutor = Executors.newCachedThreadPool(new SourceViewModel$2("play"));

    /** 取一集的播放信息：spider（type 3）、T4 接口（type 4），其余直接给出地址。 */
    public void requestPlayerContent(String sourceKey, String flag, String progressKey, String id, String subtitleKey) {
        SourceBean sourceBean = ApiConfig.get().getSource(sourceKey);
        // Incremented before any work, so a soft timeout scheduled for an earlier request sees a
        // different generation and posts nothing.
        int generation = playGeneration.incrementAndGet();
        int type = sourceBean.getType();
        logPlay("getPlay source=" + sourceKey + " type=" + type + " gen=" + generation);
        if (type == 3) {
            Handler handler = new Handler(Looper.getMainLooper());
            AtomicBoolean finished = new AtomicBoolean();
            // After SOFT_TIMEOUT_MS (15 s), if this is still the newest request and finished is
            // still false, a spiderSoftTimeout failure is posted so the player can move on;
            // compareAndSet lets only one holder of the shared finished flag claim the answer.
            handler.postDelayed(() -> {
                if (playGeneration.get() == generation && finished.compareAndSet(false, true)) {
                    PlaybackMetrics.instance.countEvent(PlaybackMetrics.Counter.spiderSoftTimeout, sourceKey);
                    playResult.postValue(buildPlayFailure(sourceBean, sourceKey, flag, id, progressKey, subtitleKey, "spiderSoftTimeout"));
                }
            }, SOFT_TIMEOUT_MS);
            spiderExecutor.execute(new SourceViewModel$17(this, generation, sourceKey, handler, sourceBean, flag, id, finished, progressKey, subtitleKey));
        } else if (type == 4) {
            // A malformed api gives null here, and a type4HttpError failure is posted at once.
            HttpUrl url = HttpUrl.parse(sourceBean.getApi());
            if (url == null) {
                playResult.postValue(buildPlayFailure(sourceBean, sourceKey, flag, id, progressKey, subtitleKey, "type4HttpError"));
                return;
            }
            String api = url.newBuilder().addQueryParameter("play", id).addQueryParameter("flag", flag).build().toString();
            new GetRequest<String>(api).tag("play")
                    .execute(new SourceViewModel$18(this, generation, sourceKey, id, progressKey, subtitleKey, flag, sourceBean));
        } else {
            try {
                JSONObject result = new JSONObject();
                String playUrl = sourceBean.getPlayerUrl().trim();
                // 直链且站点没有解析地址时直接播放，否则交给解析
                result.put("parse", DefaultConfig.isVideoFormat(id) && playUrl.isEmpty() ? 0 : 1);
                result.put("url", id);
                result.put("playUrl", playUrl);
                result.put("key", id);
                result.put("proKey", progressKey);
                result.put("subtKey", subtitleKey);
                result.put("flag", flag);
                applySource(result, sourceBean);
                playResult.postValue(result);
            } catch (JSONException e) {
                playResult.postValue(buildPlayFailure(sourceBean, sourceKey, flag, id, progressKey, subtitleKey, "jsonError"));
            }
        }
    }

    /** Parses a JSON site answer; null (also posted) when it is not one. */
    public Result parseJson(MutableLiveData result, String body, String sourceKey) {
        return post(result, body == null ? null : Result.fromJson(body), sourceKey);
    }

    static Result parseXml(SourceViewModel viewModel, MutableLiveData result, String body, String sourceKey) {
        return viewModel.post(result, body == null ? null : Result.fromXml(body), sourceKey);
    }

    private Result post(MutableLiveData result, Result parsed, String sourceKey) {
        // An answer without a list counts as a failure, so observers get null rather than a Result
        // with no items.
        if (parsed != null && parsed.getList() == null) parsed = null;
        if (parsed == null) logDetail("parse failed source=" + sourceKey);
        // A null LiveData only skips the post; the parsed Result is still returned.
        if (result != null) result.postValue(parsed);
        return parsed;
    }

    /** playerContent on a worker thread, given up after SPIDER_TIMEOUT_MS. */
    static String playerContentWithTimeout(Spider spider, String flag, String id, List flags) throws Exception {
        // A new single-thread executor per call, so a spider stuck past the limit holds no thread
        // shared with later calls; shutdownNow in finally interrupts it whichever way the wait
        // ends.
        ExecutorService executor = Executors.newSingleThreadExecutor(new SourceViewModel$2(flag));
        try {
            Future future = executor.submit(new SourceViewModel$1(spider, flag, id, flags));
            // A timeout becomes an IOException naming the 20000 ms limit; an exception thrown by
            // the task surfaces as an ExecutionException from get.
            return (String) future.get(SPIDER_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new IOException("spider playerContent timeout " + SPIDER_TIMEOUT_MS + "ms");
        } finally {
            executor.shutdownNow();
        }
    }

    static JSONObject parsePlayResult(String content, String sourceKey) throws JSONException {
        // A null spider answer becomes a JSONException, so callers handle it the same as
        // unparseable text.
        if (content == null) throw new JSONException("empty play result source=" + sourceKey);
        return new JSONObject(content);
    }

    /** The failure answer: no url, reason says why; the player goes on to the next line. */
    static JSONObject buildPlayFailure(SourceBean sourceBean, String sourceKey, String flag, String id,
            String progressKey, String subtitleKey, String reason) {
        JSONObject result = new JSONObject();
        try {
            // parse 0 with an empty url leaves nothing to play or parse, while key, proKey,
            // subtKey and flag still name the episode that failed.
            result.put("parse", 0);
            result.put("url", "");
            result.put("key", id);
            result.put("proKey", progressKey);
            result.put("subtKey", subtitleKey);
            result.put("flag", flag);
            result.put("error", reason);
            applySource(result, sourceBean);
            // The bean's key comes first; the given sourceKey fills in only when the bean is null
            // or has no key.
            if (!result.has("sourceKey")) result.put("sourceKey", sourceKey);
        } catch (JSONException ignored) {
        }
        return result;
    }

    /** Marks which site the answer is for. */
    static void applySource(JSONObject result, SourceBean sourceBean) throws JSONException {
        if (sourceBean != null && sourceBean.getKey() != null) result.put("sourceKey", sourceBean.getKey());
    }

    static String previewBody(String body) {
        if (body == null) return "";
        // Keeps log lines short: a 250-character body becomes its first 200 characters plus "…";
        // 200 or fewer pass unchanged.
        return body.length() <= 200 ? body : body.substring(0, 200) + "…";
    }

    static void logPlay(String msg) {
        Log.d(TAG, msg);
    }

    static void logDetail(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void onCleared() {
        spiderExecutor.shutdownNow();
    }
}
