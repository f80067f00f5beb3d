/*
 * Schedules the work that turns the current page URL into a playable stream for a selected parser,
 * choosing one path by the parser's type. It can sniff through the host's WebView, make one JSON
 * request, try the JSON parsers one after another, race them in parallel with a WebView fallback
 * queue, or run a rule-based parser. Each run captures the generation counter that stopParse
 * increments, and every asynchronous callback checks it again before acting, so callbacks from an
 * older run do nothing. A single 20-second timeout on the main handler guards each attempt.
 * Results, tips and errors go only through the Host interface.
 */
package com.github.tvbox.osc.player.parse;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.base.IllegalStateReporter;
import androidx.base.PendingTask;

import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.bean.ParseBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播解析统一调度器。
 * 负责各类解析器的嗅探、JX 解析、超时回退逻辑。
 */
public class VodParseController {

    /**
     * 由宿主实现，提供解析结果回写、UI 控制和 WebView 嗅探能力。
     */
    public interface Host {
        /** 当前页面供 web 解析拼接使用的 URL */
        String getCurrentUrl();
        /** 当前 flag（用于 type=4 解析 JX 并行筛选） */
        String getFlag();
        /** 页面是否仍处于活动状态 */
        boolean isPageActive();
        /** 显示解析错误 */
        void showParseError(String title, String msg);
        /** 显示或更新解析中提示 */
        void showParseTip(String msg);
        /** 拿到最终播放地址后回写：播放地址 / 弹幕地址 / 播放器 header */
        void onParseResult(String playUrl, String openDanmakuUrl, HashMap<String, String> headers);
        /**
         * 启动一次 WebView 资源嗅探。
         *
         * @param url                       待嗅探的页面 URL
         * @param userAgent                 WebView 注入 UA
         * @param headers                   额外请求头
         */
        void sniffPlayUrl(String url, String userAgent, Map<String, String> headers,
                          String excludeResourceSuffixes);
    }

    /**
     * The only place results, tips and errors are sent; it is also read for the page URL, the flag
     * and whether the page is still active.
     */
    public final Host host;
    /**
     * Bound to the main looper: it holds the timeout and receives results that worker threads and
     * network callbacks post back.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Run token. stopParse increments it and startParse reads it just after, so the first run gets
     * 1 and the next start bumps it to 2; any callback still holding 1 then sees a mismatch and
     * returns without effect.
     */
    public final AtomicInteger generation = new AtomicInteger(0);
    /**
     * cancelTimeout removes this from the main handler and clears it, together with timeoutTask.
     */
    public PendingTask pendingTask;
    /**
     * Replaced on each start with a new executor for types 2, 3 and 4; stopParse calls shutdownNow
     * on it and sets it to null.
     */
    public ExecutorService executor;
    /**
     * Set to true by startParse and to false only by stopParse; delivering a result or an error
     * does not change it.
     */
    public boolean parsing = false;
    // 20 秒超时兜底
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The generation is read when the timer fires, so any fallback it starts runs in the
            // same generation as the in-flight attempt. The order matters: first move to the next
            // web candidate, then start the JX-phase fallback, and only then give up.
            int currentGen = generation.get();
            logPlayFlow("parse timeout gen=" + currentGen + " webUrl=" + truncateForLog(getWebUrl()));
            // 还有备用 web 解析器时切换过去，不直接结束
            if (advanceWebParser(currentGen)) return;
            // JX 阶段超时：尚未进入 web 队列时转入 web 嗅探
            Runnable fb = jxFallback;
            jxFallback = null;
            // An empty queue means fallbackToSniff has not run yet, so a JX-stage timeout still
            // starts web sniffing. Once the queue is filled, a timeout on its last candidate falls
            // through and ends the run.
            if (fb != null && webCandidates.isEmpty()) {
                fb.run();
                return;
            }
            // stopParse bumps the generation before the error is shown, so any late JX or sniff
            // callback from this run is dropped.
            stopParse();
            host.showParseError("嗅探超时", "未在 20s 内拿到播放地址");
        }
    };
    /**
     * Each call to armTimeout restarts this delay, so every dispatched web candidate gets its own
     * 20 seconds instead of sharing one deadline.
     */
    private static final long PARSE_TIMEOUT_MS = 20_000L;

    /** type==4 链式 web 解析：多个 web 解析器候选，逐个尝试直到命中 */
    public final java.util.ArrayList<WebParserCandidate> webCandidates = new java.util.ArrayList<>();
    /**
     * Index into webCandidates of the candidate being sniffed. It is reset to 0 by stopParse and
     * by fallbackToSniff, and only advanceWebParser moves it forward.
     */
    public int webCursor = 0;
    /** type==4 JX 阶段超时时的 web 回退入口，未处于 JX 阶段时为 null */
    private Runnable jxFallback;

    /**
     * One entry of the fallback queue. The url is a prefix that dispatchWebCandidate puts in front
     * of the page URL, and an empty prefix sniffs the page URL itself.
     */
    public static final class WebParserCandidate {
        public final String url;
        public final String name;
        public final String userAgent;
        public final HashMap<String, String> headers;
        public WebParserCandidate(String url, String name, String userAgent,
                                  HashMap<String, String> headers) {
            this.url = url;
            this.name = name;
            this.userAgent = userAgent;
            this.headers = headers;
        }
    }

    /**
     * No work starts here; nothing happens until startParse is called.
     */
    public VodParseController(Host host) {
        this.host = host;
    }

    // ==================== 公开入口 ====================

    /**
     * 统一解析主入口。
     *
     * @param parse      当前被选中的解析器
     * @param ua         WebView 用/JX 请求用的 UA
     * @param headers    额外头（可能为 null）
     */
    public final void startParse(final ParseBean parse, final String ua,
                                 final Map<String, String> headers) {
        // Cancels any earlier run first, so gen below is the value just set by the increment and
        // not the old one.
        stopParse();
        final int gen = generation.get();
        parsing = true;
        logPlayFlow("parse start gen=" + gen
                + " name=" + parse.getName()
                + " type=" + parse.getType()
                + " url=" + truncateForLog(parse.getUrl())
                + " webUrl=" + truncateForLog(getWebUrl())
                + " ua=" + truncateForLog(ua)
                + " header=" + (headers == null ? 0 : headers.size()));
        // Type 0 hands the parser URL plus the page URL straight to the host's WebView sniffer;
        // the armed timeout is what ends a sniff that never reports back.
        if (parse.getType() == 0) {
            host.showParseTip("正在嗅探播放地址");
            armTimeout();
            // type=0 嗅探模式：header 可能通过 ext 里的 {"header":{...}} 携带
            Map<String, String> finalHeaders = headers;
            String finalUa = ua;
            String jsonExt = parse.getExt();
            // A header object in ext can override the request: a user-agent key of any case
            // replaces ua with its trimmed value, and the other keys replace the passed headers
            // only if at least one exists. Malformed JSON is ignored and the original ua and
            // headers stay.
            if (jsonExt != null) {
                try {
                    JSONObject obj = new JSONObject(jsonExt);
                    if (obj.has("header")) {
                        JSONObject hd = obj.optJSONObject("header");
                        if (hd != null) {
                            HashMap<String, String> map = new HashMap<>();
                            Iterator<String> keys = hd.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (key.equalsIgnoreCase("user-agent")) {
                                    finalUa = hd.getString(key).trim();
                                } else {
                                    map.put(key, hd.optString(key, ""));
                                }
                            }
                            if (!map.isEmpty()) {
                                finalHeaders = map;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            // Returns if the generation no longer matches the one captured at the start of this
            // call.
            if (generation.get() != gen) return; // 任务已失效
            logPlayFlow("parse type0 sniff gen=" + gen
                    + " parseName=" + parse.getName()
                    + " ua=" + truncateForLog(finalUa)
                    + " header=" + (finalHeaders == null ? 0 : finalHeaders.size())
                    + " sniffUrl=" + truncateForLog(parse.getUrl() + getWebUrl()));
            host.sniffPlayUrl(parse.getUrl() + getWebUrl(), finalUa, finalHeaders, null);
        } else if (parse.getType() == 1) {
            host.showParseTip("正在解析播放地址");
            armTimeout();
            // type=1 JsonJX：GET parse.url + webUrl，直接解析 JSON
            HttpHeaders httpHeaders = new HttpHeaders();
            try {
                String jsonExt = parse.getExt();
                if (jsonExt != null) {
                    JSONObject obj = new JSONObject(jsonExt);
                    if (obj.has("header")) {
                        JSONObject hd = obj.optJSONObject("header");
                        if (hd != null) {
                            Iterator<String> keys = hd.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                httpHeaders.put(key, hd.optString(key, ""));
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            String reqUrl = parse.getUrl() + encodeUrl(getWebUrl());
            // Tagged "json_jx", the same tag string that stopParse passes to OkGo.
            new GetRequest<String>(reqUrl)
                    .tag("json_jx")
                    .headers(httpHeaders)
                    .execute(new AbsCallback<String>() {
                        @Override
                        public String convertResponse(okhttp3.Response response) throws Throwable {
                            if (response.body() != null) {
                                return response.body().string();
                            }
                            IllegalStateReporter.report("网络请求错误");
                            return null;
                        }

                        @Override
                        public void b(Response<String> response) {
                            Host h = host;
                            // Stale runs are ignored before the timeout is cancelled, so a
                            // superseded request cannot cancel the timer of the current run.
                            if (generation.get() != gen) return; // 任务已失效
                            cancelTimeout();
                            String body = response.a;
                            logPlayFlow("parse type1 success gen=" + gen
                                    + " name=" + parse.getName()
                                    + " code=" + response.a()
                                    + " bytes=" + (body == null ? 0 : body.length())
                                    + " body=" + truncateForLog(body));
                            try {
                                // Any exception in this block becomes a parse error that names the
                                // parser, including one caused by a null result or a missing url.
                                JSONObject result = parseJxResponse(body);
                                logPlayFlow("parse type1 urlReady gen=" + gen
                                        + " name=" + parse.getName()
                                        + " url=" + truncateForLog(result.optString("url", ""))
                                        + " parse=" + result.optInt("parse", 0));
                                String playUrl = result.getString("url");
                                HashMap<String, String> headerOut = extractHeaders(result);
                                // danmaku stays null when absent, so the host can tell "no
                                // danmaku" apart from an empty value.
                                String danmakuOut = result.has("danmaku") ? result.optString("danmaku", "") : null;
                                h.onParseResult(playUrl, danmakuOut, headerOut);
                            } catch (Throwable th) {
                                String errMsg = "JX[" + parse.getName() + "] 返回结构异常";
                                if (th.getMessage() != null) {
                                    errMsg += ": " + th.getMessage();
                                }
                                logPlayFlow("parse type1 jsonError gen=" + gen + " detail=" + errMsg);
                                h.showParseError("解析失败", errMsg);
                            }
                        }

                        @Override
                        public void a(Response<String> response) {
                            // The stack trace is printed even for stale runs; only the steps after
                            // the generation check depend on the run still being current.
                            if (response.b != null) {
                                response.b.printStackTrace();
                            }
                            if (generation.get() != gen) return; // 任务已失效
                            cancelTimeout();
                            int code = response.a();
                            // A code of 0 or less is shown as a request failure instead of an HTTP
                            // status.
                            String errMsg = "JX[" + parse.getName()
                                    + "] HTTP " + (code > 0 ? code : "请求失败");
                            if (response.b != null && response.b.getMessage() != null) {
                                errMsg += " (" + response.b.getMessage() + ")";
                            }
                            logPlayFlow("parse type1 error gen=" + gen + " detail=" + errMsg);
                            host.showParseError("解析失败", errMsg);
                        }
                    });
        } else if (parse.getType() == 2) {
            host.showParseTip("正在解析播放地址");
            armTimeout();
            // type=2：把全部 type=1 解析器交给后台线程依次解析
            executor = Executors.newSingleThreadExecutor();
            // Keyed by name: for duplicate names the entry keeps its first position in the order
            // but holds the last parser's mixed URL.
            final LinkedHashMap<String, String> jxs = new LinkedHashMap<>();
            for (ParseBean pb : ApiConfig.get().parseBeanList) {
                if (pb.getType() == 1) {
                    jxs.put(pb.getName(), pb.mixUrl());
                }
            }
            // Runs off the main thread, because requestJsonExt makes blocking requests.
            executor.execute(() -> requestJsonExt(parse, gen, jxs));
        } else if (parse.getType() == 4) {
            // type=4：并行请求 type=1 的 JX 拿播放地址
            host.showParseTip("正在并行解析");
            armTimeout();
            // A cached pool lets every selected JX request start at once; the first usable answer
            // wins through the shared finished flag.
            executor = Executors.newCachedThreadPool();
            final String flag = host.getFlag();
            final ArrayList<ParseBean> allJx = new ArrayList<>();
            // 仅选 type=1 且 URL 非空
            for (ParseBean bean : ApiConfig.get().parseBeanList) {
                // Only type 1 parsers with a non-empty URL can take part in the parallel race.
                if (bean != null && bean.getType() == 1 &&
                        !TextUtils.isEmpty(bean.getUrl())) {
                    allJx.add(bean);
                }
            }
            final ArrayList<ParseBean> jxBeans = new ArrayList<>();
            // With no flag, the flag filter is skipped and every eligible JX is used.
            if (!TextUtils.isEmpty(flag)) {
                for (ParseBean bean : allJx) {
                    // ext 中的 flag 支持数组或逗号/分号分隔的字符串
                    List<String> flags;
                    String ext = bean.getExt();
                    if (TextUtils.isEmpty(ext)) {
                        flags = Collections.emptyList();
                    } else {
                        try {
                            JSONObject obj = new JSONObject(ext);
                            Object raw = obj.opt("flag");
                            if (raw instanceof JSONArray) {
                                JSONArray arr = (JSONArray) raw;
                                ArrayList<String> list = new ArrayList<>(arr.length());
                                for (int i = 0; i < arr.length(); i++) {
                                    String flagName = arr.optString(i, "");
                                    if (!TextUtils.isEmpty(flagName)) {
                                        list.add(flagName);
                                    }
                                }
                                flags = list;
                            } else if (raw instanceof String) {
                                String s = (String) raw;
                                ArrayList<String> list = new ArrayList<>();
                                // Splits on commas and semicolons and drops empty pieces, so "a,
                                // b;;c" gives [a, b, c].
                                for (String item : s.split("[,;]")) {
                                    String trimmed = item.trim();
                                    if (!trimmed.isEmpty()) {
                                        list.add(trimmed);
                                    }
                                }
                                flags = list;
                            } else {
                                flags = Collections.emptyList();
                            }
                        } catch (Throwable ignored) {
                            flags = Collections.emptyList();
                        }
                    }
                    // An exact, case-sensitive match against the host's flag.
                    if (flags.contains(flag)) {
                        jxBeans.add(bean);
                    }
                }
            }
            // If no parser lists the flag, all of them are used, so the filter can narrow the set
            // but never empty it.
            if (jxBeans.isEmpty()) {
                jxBeans.addAll(allJx);
            }
            final AtomicBoolean finished = new AtomicBoolean(false);
            logPlayFlow("parse type4 start gen=" + gen
                    + " name=" + parse.getName()
                    + " flag=" + flag
                    + " jxAll=" + allJx.size()
                    + " jxFiltered=" + jxBeans.size()
                    + " webUrl=" + truncateForLog(getWebUrl()));
            // This can only be true when no type 1 parser has a URL, since a failed filter falls
            // back to allJx.
            if (jxBeans.isEmpty()) {
                // 无可用 JX：直接走 web 回退
                logPlayFlow("parse type4 noJx fallbackSniff gen=" + gen);
                fallbackToSniff(parse, gen, ua, headers);
            } else {
                // Counts down only on failures. Reaching zero means every JX failed without a
                // result, and that triggers the web fallback.
                final AtomicInteger remaining = new AtomicInteger(jxBeans.size());
                final CopyOnWriteArrayList<String> errors = new CopyOnWriteArrayList<>();
                // Left for timeoutTask. It shares the finished flag with the JX tasks, so the
                // fallback cannot start after a JX has already delivered, and vice versa.
                jxFallback = () -> {
                    if (finished.compareAndSet(false, true)) {
                        fallbackToSniff(parse, gen, ua, headers);
                    }
                };
                for (final ParseBean jxBean : jxBeans) {
                    executor.execute(() -> requestJx(jxBean, gen, finished, remaining,
                            errors, parse, ua, headers));
                }
            }
        } else if (parse.getType() == 3) {
            host.showParseTip("正在解析播放地址");
            armTimeout();
            // type=3 RuleJX：使用自定义解析规则提取播放地址
            executor = Executors.newSingleThreadExecutor();
            // 构建解析器列表
            LinkedHashMap<String, HashMap<String, String>> jxs = new LinkedHashMap<>();
            String selfName = "";
            for (ParseBean pb : ApiConfig.get().parseBeanList) {
                HashMap<String, String> pbMap = new HashMap<>();
                pbMap.put("url", pb.getUrl());
                // selfName ends up as the name of the last parser whose URL equals the selected
                // one, or "" if none does.
                if (pb.getUrl().equals(parse.getUrl())) {
                    selfName = pb.getName();
                }
                pbMap.put("type", pb.getType() + "");
                pbMap.put("ext", pb.getExt());
                jxs.put(pb.getName(), pbMap);
            }
            final String finalSelfName = selfName;
            final LinkedHashMap<String, HashMap<String, String>> finalJxs = jxs;
            // The executor thread only posts back to the main thread, because withWebView builds
            // the rule parser there.
            executor.execute(() -> withWebView(parse, gen, finalSelfName, finalJxs, headers, ua));
        } else {
            logPlayFlow("parse unsupported type gen=" + gen + " type=" + parse.getType());
            // No timeout is armed for an unknown type, so this error is the only outcome.
            host.showParseError("解析失败", "未知解析类型 type=" + parse.getType());
        }
    }

    /** 主动停止所有进行中的解析工作 */
    public final void stopParse() {
        // After this increment, every pending callback holds an older generation and will return
        // without effect.
        int newGen = generation.incrementAndGet();
        parsing = false;
        logPlayFlow("parse stop gen=" + newGen);
        cancelTimeout();
        // Cancels requests tagged "json_jx" (types 1 and 2). requestJx tags its requests with this
        // controller instead, and its callbacks are cut off by the generation check.
        OkGo.b().a("json_jx");
        if (executor != null) {
            // shutdownNow interrupts a blocking type 2 request; any exception from shutting down
            // is ignored.
            try { executor.shutdownNow(); } catch (Throwable ignore) {}
            executor = null;
        }
        // Clearing the fallback and the queue stops a timeout that is already posted from resuming
        // the old web chain.
        jxFallback = null;
        webCandidates.clear();
        webCursor = 0;
    }

    // ==================== 内部实现 ====================

    public final void cancelTimeout() {
        // Also removes pendingTask if set. Both run on the main handler, so removing them here
        // cancels them entirely.
        mainHandler.removeCallbacks(timeoutTask);
        if (pendingTask != null) {
            mainHandler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    public final void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * If encoding throws, the input is returned unchanged.
     */
    private String encodeUrl(String urlStr) {
        try {
            return URLEncoder.encode(urlStr, "UTF-8");
        } catch (Exception e) {
            return urlStr;
        }
    }

    /**
     * A null page URL becomes "", so string concatenation never produces "null".
     */
    public final String getWebUrl() {
        String url = host.getCurrentUrl();
        return url == null ? "" : url;
    }

    /**
     * Cancels first, so at most one timeout is pending and the 20 seconds restart from now.
     */
    public final void armTimeout() {
        cancelTimeout();
        mainHandler.postDelayed(timeoutTask, PARSE_TIMEOUT_MS);
    }

    /**
     * type=2 的后台任务：依次请求各 JX，第一个拿到播放地址的结果回写给 Host。
     */
    private void requestJsonExt(ParseBean parse, int gen, LinkedHashMap<String, String> jxs) {
        // The page URL is encoded once and then reused for every parser in the loop.
        String webUrl = encodeUrl(getWebUrl());
        for (Map.Entry<String, String> jx : jxs.entrySet()) {
            // Checked before each request, so a stop takes effect between parsers even if the
            // current request is already running.
            if (generation.get() != gen) return;
            try {
                // A blocking execute on the worker thread; the tag lets stopParse cancel a request
                // in flight.
                okhttp3.Response response = new GetRequest<String>(jx.getValue() + webUrl)
                        .tag("json_jx")
                        .execute();
                String body = response.body() == null ? null : response.body().string();
                // Any failure, including a network error, bad JSON, a null result or a missing
                // url, falls to the catch and moves on to the next parser.
                JSONObject result = parseJxResponse(body);
                String playUrl = result.getString("url");
                HashMap<String, String> resultHeaders = extractHeaders(result);
                String danmaku = result.has("danmaku") ? result.optString("danmaku", "") : null;
                // The generation is checked again on the main thread, since a stop may come
                // between parsing and delivery.
                postToMain(() -> {
                    if (generation.get() != gen) return;
                    cancelTimeout();
                    host.onParseResult(playUrl, danmaku, resultHeaders);
                });
                // Stops after the first parser that returns a usable URL.
                return;
            } catch (Throwable ignored) {
            }
        }
        // Reached only when every parser failed or the map was empty; the error is still dropped
        // if the run has been stopped.
        postToMain(() -> {
            if (generation.get() != gen) return;
            cancelTimeout();
            host.showParseError("解析失败", "JX[" + parse.getName() + "] 全部解析失败");
        });
    }

    /**
     * 构建 type=3 RuleJX 的 JsoupRuleUtil 解析任务。
     */
    private void withWebView(ParseBean parse, int gen, String selfName,
                             LinkedHashMap<String, HashMap<String, String>> jxs,
                             Map<String, String> header, String ua) {
        // WebView 创建必须在主线程
        mainHandler.post(() -> {
            // Does nothing if the run is stale or the page has left the active state before the
            // posted task runs.
            if (generation.get() != gen || !host.isPageActive()) return;
            com.github.tvbox.osc.util.juicejx.JsoupRuleUtil.JsJxFun fun =
                    new com.github.tvbox.osc.util.juicejx.JsoupRuleUtil.JsJxFun();
            final com.github.tvbox.osc.util.juicejx.JsoupRuleUtil.RuleParser ruleParser =
                    new com.github.tvbox.osc.util.juicejx.JsoupRuleUtil.RuleParser(
                            fun, host.getCurrentUrl(), parse.mixExt(), ua, jxs, selfName, header);
            // The callback may arrive on another thread, so delivery is posted to the main thread
            // and both checks are repeated there.
            ruleParser.startParse(playUrl -> {
                // JsoupRuleUtil 内部线程，投递回主线程完成最终回调
                postToMain(() -> {
                    if (generation.get() != gen || !host.isPageActive()) return;
                    cancelTimeout();
                    // The rule parser gives only a URL, so no danmaku and no headers are passed
                    // on.
                    host.onParseResult(playUrl, null, null);
                });
            });
        });
    }

    // ==================== type==4 解析辅助 ====================

    /**
     * 单个 type=1 JX 解析任务：请求失败或 JSON 解析异常时，由全部失败后的聚合逻辑记录。
     */
    private void requestJx(ParseBean jxBean, int gen, AtomicBoolean finished,
                           AtomicInteger remaining, List<String> errors,
                           ParseBean self, String ua, Map<String, String> headers) {
        // Same encoded URL scheme as type 1, built on the worker thread from the current page URL.
        String reqUrl = jxBean.getUrl() + encodeUrl(getWebUrl());
        GetRequest<String> req = new GetRequest<String>(reqUrl)
                .tag(this);
        req.execute(new AbsCallback<String>() {
            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                if (response.body() != null) {
                    return response.body().string();
                }
                IllegalStateReporter.report("网络请求错误");
                return null;
            }

            @Override
            public void b(Response<String> response) {
                // Stale runs stop here, before any parsing or counting.
                if (generation.get() != gen) return;
                try {
                    // Parsing happens on the callback thread; only delivery is posted, and there
                    // the finished flag decides who wins.
                    JSONObject result = parseJxResponse(response.a);
                    String playUrl = result.getString("url");
                    HashMap<String, String> h = extractHeaders(result);
                    String danmaku = result.has("danmaku") ? result.optString("danmaku", "") : null;
                    postToMain(() -> {
                        if (generation.get() != gen || !host.isPageActive()) return;
                        // compareAndSet lets exactly one of the JX results or the fallback act. A
                        // JX that succeeds after another has won is discarded.
                        if (finished.compareAndSet(false, true)) {
                            cancelTimeout();
                            host.onParseResult(playUrl, danmaku, h);
                        }
                    });
                } catch (Throwable t) {
                    String msg = jxBean.getName() + "返回结构异常";
                    if (t.getMessage() != null) msg += ": " + t.getMessage();
                    // The message is added to the shared list whose contents stay in this method.
                    errors.add(msg);
                    // A bad response counts as a failure just like a failed request, so the last
                    // failing JX starts the web fallback if no JX has succeeded.
                    if (remaining.decrementAndGet() == 0) {
                        postToMain(() -> {
                            if (generation.get() != gen || !host.isPageActive()) return;
                            if (finished.compareAndSet(false, true)) {
                                cancelTimeout();
                                fallbackToSniff(self, gen, ua, headers);
                            }
                        });
                    }
                }
            }

            @Override
            public void a(Response<String> response) {
                // A stale run leaves remaining unchanged, because a new run never reuses these
                // counters.
                if (generation.get() != gen) return;
                String msg = jxBean.getName() + "请求失败";
                if (response.b != null && response.b.getMessage() != null) {
                    msg += ": " + response.b.getMessage();
                }
                errors.add(msg);
                // Same countdown as above; with 3 JX parsers, the third failure brings remaining
                // from 1 to 0 and starts the fallback.
                if (remaining.decrementAndGet() == 0) {
                    postToMain(() -> {
                        if (generation.get() != gen || !host.isPageActive()) return;
                        if (finished.compareAndSet(false, true)) {
                            cancelTimeout();
                            fallbackToSniff(self, gen, ua, headers);
                        }
                    });
                }
            }
        });
    }

    /**
     * 无 JX 或全部失败时回退 web 解析队列：
     * 先用当前解析器嗅探，失败后依次尝试 type==0 的 web 解析器，最后直接嗅探页面 URL。
     */
    public final void fallbackToSniff(ParseBean self, int gen, String ua,
                                      Map<String, String> headers) {
        // Also reached from jxFallback through the timeout; a stale generation leaves the queue
        // untouched.
        if (generation.get() != gen) return;
        host.showParseTip("解析全部失败，转嗅探");
        webCandidates.clear();
        webCursor = 0;
        // baseHeaders is null when the incoming headers are null or empty, and each candidate gets
        // its own copy.
        HashMap<String, String> baseHeaders = copyHeaders(headers);
        String selfUrl = self.getUrl() == null ? "" : self.getUrl();

        // 1) 当前解析器自身作为第一个候选
        if (!TextUtils.isEmpty(selfUrl)) {
            String selfName = self.getName() == null ? "self" : self.getName();
            webCandidates.add(new WebParserCandidate(selfUrl, selfName, ua,
                    copyHeaders(baseHeaders)));
        }

        // 2) ApiConfig 里所有 type==0 解析（跳过与当前解析器 URL 相同的）
        for (ParseBean pb : ApiConfig.get().parseBeanList) {
            // Only type 0 parsers with a URL are added, in config order.
            if (pb == null || pb.getType() != 0 || TextUtils.isEmpty(pb.getUrl())) continue;
            // Removes duplicates by URL against self only; two type 0 entries that share a URL are
            // both added.
            if (selfUrl.equals(pb.getUrl())) continue; // 已作为第一个候选
            String parseUa = ua;
            HashMap<String, String> h = null;
            String ext = pb.getExt();
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject obj = new JSONObject(ext);
                    if (obj.has("header")) {
                        JSONObject hd = obj.optJSONObject("header");
                        if (hd != null) {
                            HashMap<String, String> m = new HashMap<>();
                            Iterator<String> keys = hd.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Unlike the type 0 branch in startParse, an empty user-agent
                                // value here keeps the caller's UA.
                                if (key.equalsIgnoreCase("user-agent")) {
                                    String v = hd.optString(key, "");
                                    if (!TextUtils.isEmpty(v)) parseUa = v.trim();
                                } else {
                                    m.put(key, hd.optString(key, ""));
                                }
                            }
                            if (!m.isEmpty()) h = m;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            String label = pb.getName() == null ? "type0" : pb.getName();
            webCandidates.add(new WebParserCandidate(pb.getUrl(), label, parseUa,
                    h == null ? copyHeaders(baseHeaders) : h));
        }

        // 3) 最后一个空前缀候选：直接嗅探页面 URL 兜底
        webCandidates.add(new WebParserCandidate("", "noPrefix", ua,
                copyHeaders(baseHeaders)));

        // 日志输出候选列表
        StringBuilder sb = new StringBuilder();
        sb.append("parse type4 webParserQueue size=").append(webCandidates.size()).append(" names=[");
        for (int i = 0; i < webCandidates.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(webCandidates.get(i).name);
        }
        sb.append("]");
        logPlayFlow(sb.toString());

        if (webCandidates.isEmpty()) {
            host.showParseError("嗅探失败", "无可用 web 解析器");
            return;
        }
        // Start from the first candidate in the queue.
        webCursor = 0;
        dispatchWebCandidate(gen);
    }

    /**
     * 尝试调起当前 webCandidates[webCursor] 触发 WebView 嗅探。
     * 拼接规则：有 prefix 时拼接 webUrl，无 prefix（空串）直接用 webUrl。
     * 拼接后启动新的 armTimeout，由 Host.sniffPlayUrl 完成 WebView 嗅探。
     */
    public final void dispatchWebCandidate(int gen) {
        if (generation.get() != gen) return;
        // Also covers an advance past the end; the run is not stopped here, and the pending
        // timeout keeps running.
        if (webCursor < 0 || webCursor >= webCandidates.size()) {
            host.showParseError("嗅探失败", "全部 web 解析器都未命中");
            return;
        }
        WebParserCandidate c = webCandidates.get(webCursor);
        // The prefix is joined with the raw page URL; the noPrefix entry's "" yields just the page
        // URL.
        String sniffUrl = c.url + getWebUrl();
        logPlayFlow("parse type4 sniff dispatch gen=" + gen
                + " cursor=" + webCursor + "/" + webCandidates.size()
                + " name=" + c.name
                + " sniffUrl=" + truncateForLog(sniffUrl)
                + " ua=" + truncateForLog(c.userAgent)
                + " header=" + (c.headers == null ? 0 : c.headers.size()));
        cancelTimeout();
        armTimeout();
        // headers may be null when neither the caller nor the parser gave any.
        host.sniffPlayUrl(sniffUrl, c.userAgent, c.headers, null);
    }

    /**
     * 当 WebView 嗅探失败时，尝试下一个 web 解析器。
     *
     * @return true 表示还有备用候选，加载启动成功；false 表示全部失败
     */
    public final boolean advanceWebParser(int gen) {
        // Returns false for a stale run, an empty queue or when already on the last candidate.
        // With a size of 3 and a cursor of 2, 2 + 1 >= 3, so it returns false and the caller ends
        // the run.
        if (generation.get() != gen) return false;
        if (webCandidates.isEmpty() || webCursor + 1 >= webCandidates.size()) {
            return false;
        }
        webCursor++;
        logPlayFlow("parse type4 advanceWebParser gen=" + gen + " nextCursor=" + webCursor + "/" + webCandidates.size());
        host.showParseTip("嗅探失败，切换备用解析");
        dispatchWebCandidate(gen);
        return true;
    }

    public static HashMap<String, String> copyHeaders(Map<String, String> src) {
        // Returns null for null or empty input, so callers can treat null as meaning no headers;
        // otherwise it returns a shallow copy.
        if (src == null || src.isEmpty()) return null;
        return new HashMap<>(src);
    }

    public static void logPlayFlow(String message) {
        Log.i("PlayFlow", message);
    }

    public static String truncateForLog(String value) {
        if (value == null) {
            return "";
        }
        // Newlines become spaces so each log entry stays on one line.
        String normalized = value.replace('\n', ' ').replace('\r', ' ');
        int maxLength = 220;
        if (normalized.length() <= maxLength) {
            return normalized;
        }
        // Keeps 217 characters plus "...", so a 300-character value logs as exactly 220
        // characters.
        return normalized.substring(0, maxLength - 3) + "...";
    }

    // ==================== 静态工具方法 ====================

    public static JSONObject parseJxResponse(String json) throws JSONException {
        // Throws JSONException for non-JSON input, including null. When a "data" key exists, its
        // url is required, and a "data" that is not an object throws.
        JSONObject jobj = new JSONObject(json);
        String url;
        if (jobj.has("data")) {
            url = jobj.getJSONObject("data").getString("url");
        } else {
            url = jobj.getString("url");
        }
        if (url.startsWith("//")) {
            url = "http:" + url;
        }
        if (!url.startsWith("http")) {
            return null;
        }

        // data.header takes precedence and the top-level header is used only when data has no
        // header object.
        JSONObject rawHeader = null;
        if (jobj.has("data")) {
            JSONObject data = jobj.optJSONObject("data");
            if (data != null) {
                rawHeader = data.optJSONObject("header");
            }
        }
        if (rawHeader == null) {
            rawHeader = jobj.optJSONObject("header");
        }

        JSONObject headerOut = new JSONObject();
        boolean hasUa = false;
        boolean hasReferer = false;
        if (rawHeader != null) {
            for (Iterator<String> it = rawHeader.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = rawHeader.optString(key, "");
                // Empty keys and empty values are dropped, so they never reach the player headers.
                if (key == null || key.isEmpty() || value.isEmpty()) {
                    continue;
                }
                headerOut.put(key, value);
                if ("user-agent".equalsIgnoreCase(key)) {
                    hasUa = true;
                }
                if ("referer".equalsIgnoreCase(key)) {
                    hasReferer = true;
                }
            }
        }

        // Top-level user-agent and referer fields are used only when the header object lacked
        // those keys, checked without regard to case; the stored value is prefixed with a space.
        if (!hasUa) {
            String ua = jobj.optString("user-agent", "");
            if (ua.trim().length() > 0) {
                headerOut.put("User-Agent", " " + ua);
            }
        }
        if (!hasReferer) {
            String referer = jobj.optString("referer", "");
            if (referer.trim().length() > 0) {
                headerOut.put("Referer", " " + referer);
            }
        }

        JSONObject out = new JSONObject();
        out.put("header", headerOut);
        out.put("url", url);

        // A non-empty data.danmaku replaces the top-level one.
        String danmaku = jobj.optString("danmaku", "");
        if (jobj.has("data")) {
            JSONObject data = jobj.optJSONObject("data");
            if (data != null) {
                String val = data.optString("danmaku", "");
                if (val.length() > 0) {
                    danmaku = val;
                }
            }
        }
        if (danmaku.length() > 0) {
            out.put("danmaku", danmaku);
        }
        // The result always holds "header" (possibly an empty object) and "url", and holds
        // "danmaku" only when it is non-empty.
        return out;
    }

    /**
     * Returns null when there is no header key, when it is empty, or when reading it throws, so
     * callers pass null rather than an empty map.
     */
    public static HashMap<String, String> extractHeaders(JSONObject obj) {
        if (obj.has("header")) {
            try {
                JSONObject jsonHeader = obj.getJSONObject("header");
                HashMap<String, String> h = new HashMap<>();
                for (Iterator<String> it = jsonHeader.keys(); it.hasNext(); ) {
                    String key = it.next();
                    h.put(key, jsonHeader.getString(key));
                }
                if (!h.isEmpty()) {
                    return h;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Copies every key, user-agent included; empty or invalid input and an empty header give null.
     */
    public static HashMap<String, String> parseHeaderJson(String jsonExt) {
        if (TextUtils.isEmpty(jsonExt)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonExt);
            JSONObject hd = obj.optJSONObject("header");
            if (hd == null) {
                return null;
            }
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = hd.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, hd.optString(key, ""));
            }
            return map.isEmpty() ? null : map;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Priority order is a non-empty "ua" field in the result, then a non-empty user-agent header
     * of any case, then the fallback.
     */
    public static String resolveUserAgent(String fallback, JSONObject result, HashMap<String, String> headers) {
        String ua = result.optString("ua", "").trim();
        if (!ua.isEmpty()) {
            return ua;
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if ("user-agent".equalsIgnoreCase(e.getKey()) && e.getValue() != null) {
                    ua = e.getValue().trim();
                    if (!ua.isEmpty()) {
                        return ua;
                    }
                }
            }
        }
        return fallback;
    }

    /**
     * Existing entries are added first and overrides replace them, so {a=1} merged with override
     * {a=2, b=3} gives {a=2, b=3}. Null keys or values are skipped, and an empty result is
     * returned as null.
     */
    public static HashMap<String, String> mergeHeaders(HashMap<String, String> overrideHeaders,
                                                       Map<String, String> existingHeaders) {
        HashMap<String, String> merged = new HashMap<>();
        if (existingHeaders != null) {
            for (Map.Entry<String, String> e : existingHeaders.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    merged.put(e.getKey(), e.getValue());
                }
            }
        }
        if (overrideHeaders != null) {
            for (Map.Entry<String, String> e : overrideHeaders.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    merged.put(e.getKey(), e.getValue());
                }
            }
        }
        return merged.isEmpty() ? null : merged;
    }
}
