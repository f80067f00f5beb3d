/*
 * Runs site requests in the background and caches detail results. Static helpers reach a site
 * either through a Spider (type 3) or through HTTP with parameter maps. Instance methods run one
 * Callable at a time and publish its Result to one of four LiveData holders. startWithTimeout and
 * isStale share the executor and requestCounter fields, so each new request invalidates every
 * earlier one still in flight. Detail lookups check the shared cache first and fall back to
 * fetchDetail, which retries for Spider and type 4 sites.
 */
package app.live;

import app.dispatch.TextConverter;

import cache.LruMap;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.github.ralmelia.crawler.Spider;
import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.utils.TextHolder;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;

import app.playback2.PlayerConfig;

import app.async.AppHolder;
import app.async.VodConfig;

import app.network.HttpClientManager;

import app.speed.VodProxyHelper;

import app.util.AppUtils;

import collection.LegacyMetadataKey;
import collection.EntryIterator;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

// ViewModel -- holds live data for home, detail, search and play results.
//
// Key methods:
//   startWithTimeout(liveData, task, verbose, timeoutMs)
//     Runs a Callable on a newly created 2-thread pool with a timeout.
//     Shuts down the previous pool so only the latest request posts its result.
//   start(liveData, task, verbose)
//     Convenience wrapper (uses timeout=30000ms).
//   cacheResult / getDetail / refreshDetail
//     -- LRU cache (capacity=128) keyed by "siteKey@@@vodId" storing Result objects.
//   fetchContent(Site, LegacyMetadataKey params, apply) -- low-level API request:
//     downloads ext when it is a URL, passes it as "extend", and POSTs a form
//     when ext is longer than 1000 chars.
//   fillMissingPics(Result, Site) -- when the first result has no pic, requests
//     the detail list by ids and replaces the result list with it.
//   getHome() -- fetches home content of the active site.
//   fetchDetail(siteKey, vodId) -- raw detail fetch; retries up to 3 times for
//     Spider (type 3) and type 4 sites on empty results or errors.
//   search(Site, keyword, quick) -- fetches search results via Spider or HTTP; annotates
//     each Vod with its originating Site before returning.
//   needsRetry(Site) -- true for type 3 and type 4 sites.
public final class SiteViewModel extends ViewModel {
    /**
     * Shared by all instances; each read, write and removal synchronizes on the map itself.
     */
    public static final LruMap resultCache = new LruMap(128, 0.75F, true, 1);

    public final MutableLiveData homeLive;
    public final MutableLiveData detailLive;
    public final MutableLiveData searchLive;
    public final MutableLiveData playLive;
    /**
     * Volatile so that isStale on worker threads sees the executor swapped in by the latest
     * startWithTimeout.
     */
    public volatile ExecutorService executor;
    /**
     * Only startWithTimeout increments this; its value when a request starts becomes that
     * request's id.
     */
    public volatile int requestCounter;

    public static void cacheResult(String siteKey, String vod, Result result) {
        // A null or empty result is never cached, so the next getDetail tries the fetch again
        // instead of serving the empty result.
        if (result == null || result.getList().isEmpty()) {
            return;
        }
        LinkedHashMap cache = resultCache;
        synchronized (cache) {
            cache.put(siteKey + "@@@" + vod, result);
        }
    }

    /**
     * Sends one request to the site API with the given parameters, plus the site ext as "extend",
     * and returns the raw body text; callers parse it with Result.fromType or Result.fromJson.
     */
    public static String fetchContent(Site site, LegacyMetadataKey params, boolean apply) throws Exception {
        String ext = site.getExt();
        // An ext that starts with "http" is downloaded, and on a 200 reply the body replaces the
        // site's ext, so later calls send that content without fetching it again. Any other status
        // sends no "extend" this time.
        if (ext.startsWith("http")) {
            Call call = HttpClientManager.getCallWithHeaders(site.getExt(), site.getHeaders());
            Response response = call.execute();
            if (response.code() == 200) {
                site.setExt(response.body().string());
                ext = site.getExt();
            } else {
                response.close();
                ext = "";
            }
        }
        // With apply the value is capped at 1000 chars, so the POST branch below can only run when
        // apply is false, as in getHome for type 4 sites.
        if (apply && ext.length() > 1000) {
            ext = ext.substring(0, 1000);
        }
        if (!ext.isEmpty()) {
            params.put("extend", ext);
        }
        Call call;
        // A long ext goes in a POST form body instead of the query string, and every parameter,
        // "extend" included, is copied into the form.
        if (ext.length() > 1000) {
            String url = site.getApi();
            Headers headers = site.getHeaders();
            ProxySelector selector = HttpClientManager.systemProxySelector;
            okhttp3.FormBody.Builder fb = new okhttp3.FormBody.Builder();
            // the entry iterator is itself the current entry
            EntryIterator it = (EntryIterator) params.entrySet().iterator();
            while (it.hasNext()) {
                it.next();
                fb.add((String) it.getKey(), (String) it.getValue());
            }
            FormBody body = fb.build();
            Request req = new Request.Builder().url(url).headers(headers).post(body).build();
            call = HttpClientManager.getClient().newCall(req);
        } else {
            call = HttpClientManager.getCallWithParams(site.getApi(), site.getHeaders(), params);
        }
        // The body text is returned whatever the status code, and the caller parses it.
        Response httpResp = call.execute();
        return httpResp.body().string();
    }

    /**
     * Fills in a list whose items lack pictures by asking the API for the full details of those
     * items.
     */
    public static Result fillMissingPics(Result result, Site site) throws Exception {
        // Results of types above 2 come back unchanged; only types 0 to 2 are filled in.
        if (site.getType().intValue() > 2) {
            return result;
        }
        if (result.getList().isEmpty()) {
            return result;
        }
        // Only the first item is checked: if it has a picture, the whole list is returned as it
        // is.
        if (result.getList().get(0).getVodPic().length() > 0) {
            return result;
        }
        List<String> ids = new ArrayList<>();
        // With a configured category list, only items whose type name is in that list are
        // requested; for example, categories [Movie] with one Movie item and one Show item give a
        // single id.
        if (site.getCategories().isEmpty()) {
            for (Vod vod : result.getList()) {
                ids.add(vod.getVodId());
            }
        } else {
            for (Vod vod : result.getList()) {
                if (site.getCategories().contains(vod.getTypeName())) {
                    ids.add(vod.getVodId());
                }
            }
        }
        if (ids.isEmpty()) {
            // When no item matches, the method returns result.clear() and sends no second request.
            return result.clear();
        }
        LegacyMetadataKey params = new LegacyMetadataKey();
        if (site.getType().intValue() == 0) {
            params.put("ac", "videolist");
        } else {
            params.put("ac", "detail");
        }
        // All ids go out in one comma-separated request; ids 12 and 34 become "12,34".
        params.put("ids", TextUtils.join(",", ids));
        Call call = HttpClientManager.getCallWithParams(site.getApi(), site.getHeaders(), params);
        String raw = call.execute().body().string();
        Result detail = Result.fromType(site.getType(), raw);
        // The fetched list replaces the original entirely, so any item missing from the detail
        // reply drops out.
        result.setList(detail.getList());
        return result;
    }

    public static Result getDetail(String siteKey, String vodId) throws Exception {
        Result result;
        LinkedHashMap cache = resultCache;
        synchronized (cache) {
            // A cache hit skips the network. The lock covers only this read, so two threads that
            // both miss will both fetch.
            result = (Result) resultCache.get(siteKey + "@@@" + vodId);
        }
        if (result == null) {
            result = fetchDetail(siteKey, vodId);
            // cacheResult ignores empty results, so an empty detail is fetched again on the next
            // call.
            cacheResult(siteKey, vodId, result);
        }
        List qualities = VodConfig.qualityLabels;
        Site site = AppHolder.instance.getSiteByKey(siteKey);
        // Flags are sorted again on every call, whether the result came from the cache or was just
        // fetched.
        return VodProxyHelper.sortFlagsBySpeed(result, site);
    }

    /**
     * Fetches a detail result for the site found by key without using the cache; getDetail and
     * refreshDetail add caching and flag sorting on top.
     */
    public static Result fetchDetail(String siteKey, String vodId) throws Exception {
        List qualities = VodConfig.qualityLabels;
        Site site = AppHolder.instance.getSiteByKey(siteKey);
        // For "push_agent" with no matching site, a single Vod is built locally: the id serves as
        // both id and name, and the id also goes into its one flag.
        if (site.isEmpty() && "push_agent".equals(siteKey)) {
            Vod directVod = new Vod();
            directVod.setVodId(vodId);
            directVod.setVodName(vodId);
            directVod.setVodPic(AppUtils.getString2(2131952299));
            directVod.setVodFlags(Flag.create(
                    AppUtils.getString2(2131952297),
                    AppUtils.getString2(2131952178),
                    vodId
            ));
            PlayerConfig.threadPool.prepareFlags(directVod.getVodFlags());
            return Result.vod(directVod);
        }
        Result result = Result.empty();
        // Type 3 and type 4 sites get three attempts; every other type gets one.
        int maxAttempts = needsRetry(site) ? 3 : 1;
        for (int attempt = 1; attempt <= maxAttempts; attempt++) {
            try {
                Result detailResult = fetchDetailOnce(site, vodId);
                result = detailResult;
                int actualMax = needsRetry(site) ? 3 : 1;
                // The loop stops on a non-empty list or on the last attempt, and an empty last
                // result is returned rather than thrown.
                if (attempt >= actualMax || !detailResult.getList().isEmpty()) {
                    break;
                }
                SpiderDebug.log("detail retry: site=" + site.getName() + ", key=" + site.getKey() + ", id=" + vodId + ", attempt=" + attempt);
            } catch (Exception e) {
                // An interrupt, such as shutdownNow on the request's pool, stops the loop at once
                // instead of retrying.
                if (Thread.currentThread().isInterrupted()) {
                    throw e;
                }
                int actualMax = needsRetry(site) ? 3 : 1;
                if (attempt >= actualMax || !needsRetry(site)) {
                    throw e;
                }
                SpiderDebug.log("detail retry after error: site=" + site.getName() + ", key=" + site.getKey() + ", id=" + vodId + ", attempt=" + attempt + ", error=" + e.getMessage());
            }
            // The wait between tries grows linearly: 600 ms after attempt 1 and 1200 ms after
            // attempt 2. The last attempt always breaks or throws before reaching this line.
            Thread.sleep(attempt * 600L);
        }
        return result;
    }

    /**
     * Makes a single detail request with no retry: type 3 passes a one-id list to the Spider, and
     * every other type sends ac and ids through fetchContent.
     */
    public static Result fetchDetailOnce(Site site, String vodId) throws Exception {
        Result result;
        if (site.getType().intValue() == 3) {
            Spider spider = site.recent().spider();
            String raw = spider.detailContent(Arrays.asList(vodId));
            SpiderDebug.log(raw);
            result = Result.fromJson(raw);
        } else {
            LegacyMetadataKey params = new LegacyMetadataKey();
            if (site.getType().intValue() == 0) {
                params.put("ac", "videolist");
            } else {
                params.put("ac", "detail");
            }
            params.put("ids", vodId);
            // Because apply is true, ext is capped and the request always goes out as GET
            // parameters.
            String raw = fetchContent(site, params, true);
            SpiderDebug.log(raw);
            result = Result.fromType(site.getType(), raw);
        }
        // Only the first Vod's flags are set up and prepared; the other items stay as parsed.
        if (!result.getList().isEmpty()) {
            result.getList().get(0).setVodFlags();
        }
        if (!result.getList().isEmpty()) {
            PlayerConfig.threadPool.prepareFlags(result.getList().get(0).getVodFlags());
        }
        return result;
    }

    public static Result getHome() throws Exception {
        List qualities = VodConfig.qualityLabels;
        Site site = AppHolder.instance.getActiveSite();
        Result result;
        if (site.getType().intValue() == 3) {
            Spider spider = site.recent().spider();
            String content = spider.homeContent(true);
            SpiderDebug.log(content);
            result = Result.fromJson(content);
            // When the Spider's home content has no videos, homeVideoContent supplies the list,
            // while the categories from homeContent are kept.
            if (result.getList().isEmpty()) {
                String videoContent = spider.homeVideoContent();
                SpiderDebug.log(videoContent);
                result.setList(Result.fromJson(videoContent).getList());
            }
        } else if (site.getType().intValue() == 4) {
            LegacyMetadataKey homeParams = new LegacyMetadataKey();
            homeParams.put("filter", "true");
            // apply=false lets an ext longer than 1000 chars through in full, which sends the
            // request as a POST form.
            String rawContent = fetchContent(site, homeParams, false);
            SpiderDebug.log(rawContent);
            result = Result.fromJson(rawContent);
        } else {
            // The other types request the bare API URL with no parameters.
            Call call = HttpClientManager.getCallWithHeaders(site.getApi(), site.getHeaders());
            String raw = call.execute().body().string();
            SpiderDebug.log(raw);
            result = Result.fromType(site.getType(), raw);
            result = fillMissingPics(result, site);
        }
        // A result with no items, no categories and no message becomes an error that names the
        // site and its API, so the screen shows why nothing loaded.
        if (result.getList().isEmpty() && result.getTypes().isEmpty() && !result.hasMsg()) {
            String msg = "home content is empty\nsite: " + site.getName() + "\napi: " + site.getApi();
            return Result.error(msg);
        }
        return result;
    }

    public static Result refreshDetail(String siteKey, String vodId) {
        LinkedHashMap cache = resultCache;
        synchronized (cache) {
            // The entry is evicted first, so a failed fetch leaves no old entry behind. Any
            // exception below produces an empty result instead of being thrown.
            resultCache.remove(siteKey + "@@@" + vodId);
        }
        try {
            Result result = fetchDetail(siteKey, vodId);
            cacheResult(siteKey, vodId, result);
            Site site = AppHolder.instance.getSiteByKey(siteKey);
            return VodProxyHelper.sortFlagsBySpeed(result, site);
        } catch (Exception e) {
            return Result.empty();
        }
    }

    public static Result search(Site site, String keyword, boolean quick) throws Exception {
        Result result;
        if (site.getType().intValue() == 3) {
            Spider spider = site.spider();
            // A null keyword becomes empty. Otherwise the keyword is used as given when
            // TextConverter.isLoaded() is true, and converted with the TextHolder map when it is
            // false.
            String wd = keyword != null
                    ? (TextConverter.isLoaded() ? keyword : TextConverter.convert(keyword, (HashMap) TextHolder.converter.map))
                    : "";
            String raw = spider.searchContent(wd, quick);
            result = Result.fromJson(raw);
            for (Vod vod : result.getList()) {
                // Each item records the site that returned it, so results from many sites can
                // still be told apart.
                vod.setSite(site);
            }
            SpiderDebug.log("搜索[" + site.getName() + "]返回" + result.getList().size() + "条结果");
        } else {
            LegacyMetadataKey params = new LegacyMetadataKey();
            String wd = keyword != null
                    ? (TextConverter.isLoaded() ? keyword : TextConverter.convert(keyword, (HashMap) TextHolder.converter.map))
                    : "";
            params.put("wd", wd);
            params.put("quick", String.valueOf(quick));
            String rawStr = fetchContent(site, params, true);
            result = Result.fromType(site.getType(), rawStr);
            // Runs the same fill step as home listings, so type 0 to 2 search results without
            // pictures get their details fetched.
            result = fillMissingPics(result, site);
            for (Vod vod : result.getList()) {
                vod.setSite(site);
            }
            SpiderDebug.log("搜索[" + site.getName() + "]返回" + result.getList().size() + "条结果");
        }
        return result;
    }

    public static boolean needsRetry(Site site) {
        return site.getType().intValue() == 3 || site.getType().intValue() == 4;
    }

    public SiteViewModel() {
        homeLive = new MutableLiveData();
        detailLive = new MutableLiveData();
        searchLive = new MutableLiveData();
        playLive = new MutableLiveData();
    }

    @Override
    public final void onCleared() {
        if (executor != null) {
            // shutdownNow interrupts the worker threads, and isStale then reports any request
            // still in flight as stale, so a cleared ViewModel posts nothing more.
            executor.shutdownNow();
        }
    }

    public final void start(MutableLiveData liveData, Callable callable, boolean verbose) {
        startWithTimeout(liveData, callable, verbose, 30000);
    }

    /**
     * Each call starts a new request and invalidates the previous one; liveData receives the
     * result or the error only if no newer request starts first.
     */
    public final void startWithTimeout(final MutableLiveData liveData, final Callable callable, final boolean verbose, final int timeoutMs) {
        if (executor != null) {
            // Shutting down the old pool interrupts its tasks and makes isStale true for them, so
            // their results are dropped.
            executor.shutdownNow();
        }
        // Two threads are needed: TimeoutRunnable runs on one and waits on the task it submits to
        // the other. With a single thread the task would sit in the queue until the wait timed
        // out.
        ExecutorService executor = Executors.newFixedThreadPool(2);
        requestCounter++;
        int requestId = requestCounter;
        // The counter and this field are set before the runnable is queued, so its first isStale
        // check already sees the new id and pool.
        this.executor = executor;
        executor.execute(new TimeoutRunnable(this, executor, requestId, callable, timeoutMs, liveData, verbose));
    }

    public final boolean isStale(ExecutorService thread, int requestId) {
        // A request is stale if its thread is interrupted, its pool is shut down, a newer pool
        // replaced it, or a newer request took the counter. For example, request 4 finishing after
        // request 5 has started fails the last test.
        return Thread.currentThread().isInterrupted()
                || thread.isShutdown()
                || executor != thread
                || requestCounter != requestId;
    }
}
