/*
 * Holds the shared video-source configuration (repository config, sites, parses, rules, DoH list,
 * ads, flags) and drives loading it. loadConfig bumps loadToken, resets state under the instance
 * lock and hands a ConfigTask to a background thread. loadFromUrl fetches the JSON and falls back
 * to the JSON saved on the Config. parseConfig then either reports a message, follows a
 * multi-repository list, or runs parseSites, parseParses and parseSettings before posting results
 * to the main thread and starting the jar prefetch and Python preload. Each stage compares its
 * captured token with loadToken through isStale, so a newer load makes older work stop early. The
 * Python preload pool lives in pythonExecutor, which reset, preloadPython and setPythonPaused
 * touch under the same lock.
 */
package app.async;

import app.action.DeferredAction;
import codec.Base64Decoder;
import connectivity.NetworkState;
import app.dispatch.RunnableTask;
import engine.SourceManager;
import json.ExtConfigReader;
import lifecycle.AppPrefs;
import listener.PrerollListener;
import app.network.HttpClientManager;
import app.network.ManagerHolder;
import app.playback2.PlaybackSettings;
import app.speed.SpeedCore;
import sync.SourceResolver;
import urls.Assertions;
import util.DownloadHostMap;
import app.util.PausableThreadPool;
import util.ProxyLogger;
import app.util.ProxyManager;
import app.util.SuffixHolder;

import android.app.ActivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.ConfigDecoder;
import com.github.tvbox.osc.api.DoubanImageHost;
import com.github.tvbox.osc.api.ImageHostState;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Depot;
import com.github.tvbox.osc.bean.Parse;
import com.github.tvbox.osc.bean.Rule;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.speed.SpeedUpdateJob;
import com.github.tvbox.osc.util.OkGoHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers such as loadConfig and currentConfigId work on the instance held in
 * AppHolder.shared, not on a caller-supplied one.
 */
public final class VodConfig {
    /**
     * Replaced by loadConfig, and by parseConfig's multi-repository branch, both under the
     * instance lock; getConfig substitutes Config.vod() while it is null.
     */
    public Config config;
    /**
     * Replaced, not appended, by parseSettings from the "ads" array, and the same list is handed
     * to AdBlocker.
     */
    public List ads;
    /**
     * Remote DoH entries from the "doh" array; getDohAll merges them over the built-in list.
     */
    public List dohList;
    /**
     * Display rules from "rules", with the "proxy" rule taken out after its hosts are whitelisted.
     */
    public List rules;
    /**
     * After parseSettings, a non-empty list starts with Parse.god() followed by the parses in
     * config order.
     */
    public ArrayList parses;
    public ArrayList flags;
    /**
     * Filled only by parseSites; duplicates are dropped through List.contains, so Site equality
     * decides what counts as a duplicate.
     */
    public ArrayList sites;
    public Site activeSite;
    public Parse activeParse;
    /**
     * Global spider jar: "spider" inside the "video" object, or the top-level "spider" when that
     * is empty; csp_ sites without their own jar use it.
     */
    public String spiderUrl = "";
    /**
     * initialize sets this false and reset sets it true; parseConfig updates live config only when
     * it is true and the JSON has "lives".
     */
    public boolean livesEnabled = false; // 是否启用直播源
    /** 流量模式下需要被跳过的站点名称关键词（大小写不敏感匹配） */
    public static final List qualityLabels = Arrays.asList("4K", "超清");
    /**
     * Decides whether parseSites reads "sites_duanju" or "sites"; it is true only when
     * "sites_duanju" is non-empty and d_2.B("vod_content_mode", 0) returns 1.
     */
    public boolean duanjuMode = false;

    /** 线程池（可暂停/恢复） */
    public volatile PausableThreadPool pythonExecutor;

    /** 线程安全的加载令牌 */
    public final AtomicInteger loadToken = new AtomicInteger(0);

    /** Python 站点预加载是否已触发过（防止多次加载时重复预加载） */
    public static volatile boolean pythonPreloaded = false;

    /** 列表与当前仓库在使用前就绪（reset 会清空它们） */
    public VodConfig() {
        // Running initialize here makes every list non-null, which reset relies on because it
        // clears them in place rather than replacing them.
        initialize();
    }

    /** 格式化耗时（毫秒 → 秒字符串） */
    public static String formatSeconds(long elapsedMs) {
        // Example: 1234 ms becomes 1.234f and is printed as "1.234s"; Locale.US keeps the decimal
        // point a dot whatever the device locale.
        return String.format(Locale.US, "%.3fs", elapsedMs / 1000f);
    }

    /** 设备基础信息（用于诊断） */
    public static String deviceInfo() {
        // ActivityManager can be null here, in which case both memory classes are reported as -1.
        ActivityManager am = App.instance.getSystemService(ActivityManager.class);
        int memClass = am != null ? am.getMemoryClass() : -1;
        int largeMemClass = am != null ? am.getLargeMemoryClass() : -1;
        // maxMemory is in bytes; two integer divisions by 1024 give whole megabytes, truncated.
        long maxMemMB = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        return "brand=" + Build.BRAND
            + ", model=" + Build.MODEL
            + ", sdk=" + Build.VERSION.SDK_INT
            + ", abis=" + Arrays.toString(Build.SUPPORTED_ABIS)
            + ", cpu=" + Runtime.getRuntime().availableProcessors()
            + ", memoryClass=" + memClass
            + ", largeMemoryClass=" + largeMemClass
            + ", maxHeapMb=" + maxMemMB;
    }

    public static int currentConfigId() {
        // getConfig falls back to Config.vod(), so this never dereferences a null config.
        return AppHolder.shared.getConfig().getId();
    }

    public static void loadConfig(Config config, com.google.android.material.datepicker.c callback) {
        VodConfig vodConfig = AppHolder.shared;
        int localToken;
        // Holding the shared instance's lock makes the token bump, reset and config swap one step
        // for code that also locks on this instance, such as the multi-repository branch and
        // preloadPython.
        synchronized (vodConfig) {
            // 在此递增 token 取消旧任务
            localToken = vodConfig.loadToken.incrementAndGet();
            // 清理旧 Python 引擎和数据
            vodConfig.reset();
            vodConfig.config = config;
        }

        // 后台线程加载配置
        App.runOnBackground(new ConfigTask(vodConfig, callback, localToken, config, 1));
    }

    public final void parseConfig(JsonObject jsonObject, com.google.android.material.datepicker.c callback, int localToken, Config config) {
        // Three shapes are handled: a "msg" object is passed to DispatchTask with mode 0, a "urls"
        // object is a list of repositories, and anything else is a full configuration.
        if (isStale(localToken)) return;
        if (jsonObject.has("msg")) {
            App.runOnMainThread(new DispatchTask(this, localToken, callback, jsonObject, 0));
        } else if (jsonObject.has("urls")) {
            // json 多仓
            if (isStale(localToken)) return;
            // Each depot becomes a Config through Config.find(depot, 0); only the first one is
            // loaded.
            List<Depot> depotArray = Depot.arrayFrom(jsonObject.getAsJsonArray("urls").toString());
            ArrayList<Config> configs = new ArrayList<>();
            for (Depot depot : depotArray) {
                configs.add(Config.find(depot, 0));
            }
            // The record for the repository-list URL is deleted before switching, whether or not
            // the list yields any configs.
            Config.delete(config.getUrl()); // 删掉旧的设置
            // With an empty "urls" array nothing further is loaded and no callback is posted from
            // this branch.
            if (!configs.isEmpty()) {
                // 锁内检查并更新 config
                synchronized (this) {
                    // Re-checking under the lock keeps a stale task from overwriting the config
                    // that a newer loadConfig has just installed.
                    if (isStale(localToken)) return;
                    this.config = configs.get(0);
                }
                // loadFromUrl fetches the first repository and calls parseConfig again, so a
                // repository that is itself a "urls" list is followed the same way.
                loadFromUrl(callback, localToken, configs.get(0));
            }
        } else {
            try {
                if (isStale(localToken)) return;
                Log.d("VodConfig", "parseConfig 开始");
                // Order matters: parseSettings picks the default home site and parse from the
                // lists that parseSites and parseParses have just filled, and inserts Parse.god()
                // into the parses.
                parseSites(jsonObject);
                parseParses(jsonObject);
                parseSettings(jsonObject);
                SourceManager sourceManager = SourceResolver.manager;
                String spider = ExtConfigReader.getString(jsonObject, "spider");
                // Loads the global spider string through the source manager's loader, keyed by
                // d_2.f of that string.
                sourceManager.loader.load(com.github.ralmelia.utils.d_2.f(spider), spider);
                if (livesEnabled && jsonObject.has("lives")) {
                    updateLiveConfig(jsonObject);
                }
                String notice = ExtConfigReader.getString(jsonObject, "notice");
                // Checked again before touching the Config and posting to the UI, so an abandoned
                // load leaves both alone.
                if (isStale(localToken)) return;
                config.logo(ExtConfigReader.getString(jsonObject, "logo"));
                Log.d("VodConfig", "准备调用 callback.success(notice)");
                // The notice goes out first (DispatchTask mode 1), then the JSON is saved, then
                // ResultNotifier mode 1 reports success.
                App.runOnMainThread(new DispatchTask(this, localToken, callback, notice, 1));
                // Saving the parsed JSON on the Config is what lets loadFromUrl fall back to
                // config.getJson() when a later fetch fails.
                config.json(jsonObject.toString()).update();
                Log.d("VodConfig", "准备调用 callback.success()");
                App.runOnMainThread(new ResultNotifier(this, localToken, callback, 1));

                Log.d("VodConfig", "parseConfig 完成");

                // 预拉取所有 spider jar 文件，无论是否有 py 站点都执行
                ArrayList allSites = this.sites;
                // c.T is given spiderUrl and the site list; the sites it returns are prefetched by
                // RunnableTask on another background thread with a PrerollListener tied to this
                // token.
                ArrayList<Site> spiderSites = com.bumptech.glide.c.T(spiderUrl, allSites);
                if (!spiderSites.isEmpty()) {
                    // 不阻塞当前线程，异步下载
                    PrerollListener prerollListener = new PrerollListener(this, localToken, 1);
                    if (!spiderSites.isEmpty()) {
                        App.runOnBackground(new RunnableTask(spiderSites,prerollListener,21));
                    }
                }

                // 无论是否有 spiderUrl 都预加载 py 站点
                Log.d("VodConfig", "parseConfig 完成后，准备预加载 Python 站点");
                // Called last on this thread; it returns at once when the token is stale or a
                // preload already ran in this cycle.
                preloadPython(localToken);
            } catch (Throwable th) {
                // Any failure in the full-config path, including the IllegalArgumentException
                // thrown for a bad credential vault, ends up in ErrorNotifier with mode 0.
                th.printStackTrace();
                App.runOnMainThread(new ErrorNotifier(this, localToken, callback, th, 0));
            }
        }
    }

    /**
     * Clears all loaded state and stops any running Python preload; loadConfig calls it while
     * holding the instance lock.
     */
    public final void reset() {
        // 持锁将 pythonExecutor 置空，防止 preloadPython/setPythonPaused 与之交错
        ThreadPoolExecutor oldExecutor;
        // The pool is detached under the lock, so setPythonPaused or preloadPython cannot act on
        // it while it is being shut down.
        synchronized (this) {
            oldExecutor = pythonExecutor;
            pythonExecutor = null;
            pythonPreloaded = false; // 重置预加载令牌，允许下一轮 loadConfig 重新预加载
        }
        // shutdownNow interrupts running preload threads, and isStale treats an interrupted thread
        // as stale, so those tasks stop at their next check.
        if (oldExecutor != null) oldExecutor.shutdownNow();
        PythonLoader.releaseAll();

        activeSite = null;
        activeParse = null;
        // The lists are cleared in place; initialize in the constructor guarantees they are
        // non-null here.
        ads.clear();
        dohList.clear();
        rules.clear();
        sites.clear();
        flags.clear();
        parses.clear();
        PlaybackSettings.remoteConfig = new JsonObject();
        SuffixHolder.setExtensions(Collections.emptyList());

        ProxySelector systemSelector = HttpClientManager.systemProxySelector;
        // 清除网络代理域名白名单
        ManagerHolder.manager.setProxyHosts(Collections.emptyList());
        OkGoHelper.hostReplacements.clear();
        livesEnabled = true;
        duanjuMode = false;
        pythonPreloaded = false; // 重置预加载令牌，防止 reset() 后跳过预加载
        SourceResolver.manager.resetSync();
    }

    /** 获取当前仓库配置，如果为空则创建默认配置 */
    public final Config getConfig() { return config == null ? Config.vod() : config; }

    /** 获取所有 DoH 列表（内置 + 远程），如果无远程配置则仅返回内置 DoH */
    public final ArrayList getDohAll() {
        // Built-in DoH entries come from b_2.b for the app instance; remote ones are layered on
        // top.
        ArrayList builtIn = com.github.ralmelia.bean.b_2.b(App.instance);
        List remote = dohList;
        if (remote == null) return builtIn;
        // removeAll then addAll puts remote entries last and drops equal built-ins; example:
        // built-in [A, B], remote [B, C] gives [A, B, C], with B taken from the remote list.
        builtIn.removeAll(remote);
        builtIn.addAll(dohList);
        return builtIn;
    }

    /** 获取当前活动站点，如果为空则返回空 Site 对象 */
    public final Site getActiveSite() { return activeSite == null ? new Site() : activeSite; }

    /** 按类型筛选解析 */
    public final ArrayList getParsesByType(int type) {
        ArrayList result = new ArrayList<>();
        List pList = getParses();
        for (Object o : pList) {
            Parse parse = (Parse) o;
            // The boxed type is unboxed for the comparison; callers pass the numeric parse type
            // they want.
            if (parse.getType().intValue() == type) result.add(parse);
        }
        return result;
    }

    /** 按类型与 flag 筛选解析，无匹配时返回该类型全部解析 */
    public final ArrayList getParsesByTypeAndFlag(int type, String flag) {
        ArrayList result = new ArrayList<>();
        for (Object o : getParsesByType(type)) {
            Parse h = (Parse) o;
            // A parse with an empty flag list matches every flag; one with flags matches only when
            // its list contains the given flag.
            if (h.getExt().getFlag().isEmpty() || h.getExt().getFlag().contains(flag)) {
                result.add(o);
            }
        }
        // When no parse of the type accepts the flag, the whole set of that type is returned, so
        // the result is empty only when the type has no parses.
        if (result.isEmpty()) {
            result.addAll(getParsesByType(type));
        }
        return result;
    }

    /** 获取解析列表，如果为空则返回空列表 */
    public final List getParses() { return parses == null ? Collections.emptyList() : parses; }

    /** 根据 key 获取站点，如果不存在则返回空 Site */
    public final Site getSiteByKey(String key) {
        // Site.get(key) builds the probe for indexOf, so the lookup depends on how Site.equals
        // compares it with the loaded sites.
        int index = getSites().indexOf(Site.get(key));
        // An unknown key yields a new empty Site instead of null.
        return index == -1 ? new Site() : (Site) getSites().get(index);
    }

    /** 获取站点列表，如果为空则返回空列表 */
    public final List getSites() { return sites == null ? Collections.emptyList() : sites; }

    /**
     * Called once by the constructor; unlike reset it allocates new lists, so it does not need
     * existing ones.
     */
    public final void initialize() {
        activeSite = null;
        activeParse = null;
        config = Config.vod();
        ads = new ArrayList<>();
        dohList = new ArrayList<>();
        rules = new ArrayList<>();
        sites = new ArrayList<>();
        flags = new ArrayList<>();
        parses = new ArrayList<>();
        livesEnabled = false;
        duanjuMode = false;
        PlaybackSettings.remoteConfig = new JsonObject();
        SuffixHolder.setExtensions(Collections.emptyList());
    }

    /** 同步更新直播源配置 */
    public final void updateLiveConfig(JsonObject root) {
        // The Config obtained through Config.find with type 1 is saved before it is handed to the
        // credential helper.
        Config config = Config.find(this.config, 1).save();
        CredentialHelper cred = CredentialKeys.helper;
        String fullUrl = this.config.getUrl();
        // The helper is replaced and re-parsed only when it is forced, has no URL yet, or already
        // points at this repository's URL; otherwise its live configuration is left as is.
        if (cred.forced || TextUtils.isEmpty(cred.config.getUrl()) || fullUrl.equals(cred.config.getUrl())) {
            cred.clear();
            cred.setConfig(config);
            cred.parse(root, null);
        }
    }

    public final void parseSettings(JsonObject jsonObject) {
        // Takes the suffix list from "flux_block_domain_suffix"; an absent key goes through
        // ExtConfigReader, which supplies the list used.
        SuffixHolder.setExtensions(ExtConfigReader.getStringList(jsonObject, "flux_block_domain_suffix"));
        JsonElement playbackEl = jsonObject.get("playback");
        JsonObject playbackJson = (playbackEl != null && playbackEl.isJsonObject()) ? playbackEl.getAsJsonObject() : null;
        // deepCopy keeps PlaybackSettings independent of later changes to the parsed config
        // object; a missing or non-object "playback" becomes an empty object.
        PlaybackSettings.remoteConfig = playbackJson == null ? new JsonObject() : playbackJson.deepCopy();
        // Parse.god() is inserted only when parses were found; example: [P1, P2] becomes [god, P1,
        // P2], so god is the default when parseParses set no home parse.
        if (parses.size() > 0) parses.add(0, Parse.god());
        // activeSite may already be set by parseSites' home-key match; otherwise the first site,
        // or an empty Site, becomes home and its key is saved to the config.
        if (activeSite == null) setHomeSite(sites.isEmpty() ? new Site() : (Site) sites.get(0));
        if (activeParse == null) setHomeParse(parses.isEmpty() ? new Parse() : (Parse) parses.get(0));

        // rules
        List<Rule> rulesList = Rule.arrayFrom(jsonObject.getAsJsonArray("rules"));
        // the older sniffer's video/filter rules (VodSnifferWebView)
        com.github.tvbox.osc.util.VideoParseRuler.load(jsonObject.getAsJsonArray("rules"));
        // 自动更新代理配置
        for (Rule rule : rulesList) {
            // Hosts of every rule named "proxy" go into the proxy whitelist before that rule is
            // removed from the display list.
            if ("proxy".equals(rule.getName())) {
                HttpClientManager.getProxyConfig().addWhitelist(rule.getHosts());
            }
        }
        // List.remove(Object) drops only the first element equal to Rule.create("proxy"), as
        // judged by Rule equality.
        rulesList.remove(Rule.create("proxy")); // 从展示列表中移除 proxy
        // hosts：域名替换规则 "host=目标"，由应用的 OkHttp 拦截器生效
        OkGoHelper.addHosts(ExtConfigReader.getStringList(jsonObject, "hosts"));
        rules = rulesList;

        // doh
        dohList = com.github.ralmelia.bean.b_2.a(jsonObject.getAsJsonArray("doh"));

        // 配置豆瓣图片备用域名
        ArrayList<String> rawDouban = ExtConfigReader.getStringList(jsonObject, "douban_img");
        List<String> newHosts;
        if (rawDouban.isEmpty()) {
            newHosts = Collections.emptyList();
        } else {
            // 规范化：trim/lowercase/去 scheme/path/port + LinkedHashSet 去重
            LinkedHashSet<String> normalized = new LinkedHashSet<>();
            for (String h : rawDouban) {
                if (h == null) continue;
                String s = h.trim().toLowerCase();
                int schemeIdx = s.indexOf("://");
                if (schemeIdx >= 0) s = s.substring(schemeIdx + 3);
                int pathIdx = s.indexOf('/');
                if (pathIdx >= 0) s = s.substring(0, pathIdx);
                int colonIdx = s.indexOf(':');
                if (colonIdx >= 0) s = s.substring(0, colonIdx);
                // Entries that end up empty are skipped; the LinkedHashSet keeps first-seen order
                // and drops repeats.
                if (!s.isEmpty()) normalized.add(s);
            }
            newHosts = new ArrayList<>(normalized);
        }
        // 原子写入 currentHost
        AtomicReference<ImageHostState> ref = DoubanImageHost.currentHost;
        final ImageHostState newState;
        if (newHosts.isEmpty()) {
            LinkedHashSet<String> unhealthy = new LinkedHashSet<>();
            unhealthy.add("img9.doubanio.com");
            // Without configured hosts, the built-in host list is used with one host pre-marked
            // unhealthy, a fixed starting host and the last flag false.
            newState = new ImageHostState(DoubanImageHost.imageHosts, unhealthy, "img1.doubanio.com", false);
        } else {
            // 配置了备用域名，使用第一个作为轮转起点
            newState = new ImageHostState(Collections.unmodifiableList(newHosts), new LinkedHashSet<>(), newHosts.get(0), true);
        }
        ref.set(newState);
        // The new state is published with a single set, then the rotation clock is zeroed and a
        // rotation scheduled so the new host list takes effect.
        DoubanImageHost.lastRotate = 0L;
        DoubanImageHost.scheduleRotate();

        // flag
        ArrayList flagsJson = ExtConfigReader.getStringList(jsonObject, "flags");
        // Flags are appended rather than replaced, so repeated parses rely on reset having cleared
        // the list.
        flags.addAll(flagsJson);

        // ads
        ads = ExtConfigReader.getStringList(jsonObject, "ads");
        com.github.tvbox.osc.util.AdBlocker.load(ads);

        // danmu_host / tmdb_token
        String danmuHost = ExtConfigReader.getString(jsonObject, "danmu_host");
        // danmu_host is passed to d_2.M only when non-empty; an absent value leaves whatever was
        // there before.
        if (!TextUtils.isEmpty(danmuHost)) {
            com.bumptech.glide.d_2.M(danmuHost, "danmu_host");
        }
        String tmdbToken = ExtConfigReader.getString(jsonObject, "tmdb_token");
        if (!TextUtils.isEmpty(tmdbToken)) {
            com.bumptech.glide.d_2.M(tmdbToken, "tmdb_token");
        } else {
            // An empty or absent tmdb_token passes the key to d_2.P instead of storing an empty
            // value.
            com.bumptech.glide.d_2.P("tmdb_token");
        }

        // download（下载宿主替换表）
        JsonObject dl = jsonObject.getAsJsonObject("download");
        // The cache is cleared and refilled under its own lock, so other users never see a
        // half-built map.
        synchronized (DownloadHostMap.HOST_CACHE) {
            DownloadHostMap.HOST_CACHE.clear();
            if (dl != null) for (Map.Entry<String, JsonElement> e :dl.entrySet()) {
                String k = e.getKey() == null ? "" : e.getKey();
                String v = (e.getValue() != null && e.getValue().isJsonPrimitive())
                        ? e.getValue().getAsString().trim() : "";
                // Only non-empty keys with non-empty primitive values are kept; example: "a.com":
                // " b.com " maps a.com to b.com, while object or array values are skipped.
                if (!k.isEmpty() && !v.isEmpty()) DownloadHostMap.HOST_CACHE.put(k, v);
            }
        }

        // 测速配置解析（speed_override、speed_download、speed_sub）
        String speedOverride = jsonObject.has("speed_override")
                ? ExtConfigReader.getString(jsonObject, "speed_override") : null;
        // When "speed_download" is absent, the current preference is used, so the comparison below
        // finds no change for it.
        String speedDownload = jsonObject.has("speed_download")
                ? resolvePath(ExtConfigReader.getString(jsonObject, "speed_download")) : AppPrefs.getSpeedDownload();
        String speedSub = resolvePath(ExtConfigReader.getString(jsonObject, "speed_sub"));
        speedOverride = resolvePath(speedOverride);
        Pattern speedPattern = SpeedCore.releaseDirPattern;

        // 比较远程与本地值，有变更才标记 dirty
        boolean dirty = false;
        speedDownload = speedDownload != null ? speedDownload.trim() : "";
        // A changed download path, including a newly empty one, is stored and marks the speed
        // config dirty.
        if (!TextUtils.equals(speedDownload, AppPrefs.getSpeedDownload())) {
            com.bumptech.glide.d_2.M(speedDownload, "speed_download");
            dirty = true;
        }
        // An empty speed_sub never overwrites the stored value.
        if (!TextUtils.isEmpty(speedSub) && !speedSub.equals(AppPrefs.getSpeedSub())) {
            com.bumptech.glide.d_2.M(speedSub, "speed_sub");
            dirty = true;
        }
        // speed_override is compared only when the key exists; a present key that resolves to null
        // is stored as "".
        if (jsonObject.has("speed_override")) {
            String norm = speedOverride != null ? speedOverride : "";
            if (!TextUtils.equals(norm, AppPrefs.getSpeedOverride())) {
                com.bumptech.glide.d_2.M(norm, "speed_override");
                dirty = true;
            }
        }
        // Nothing is rescheduled or restarted unless at least one speed value actually changed.
        if (dirty) {
            SpeedCore.configDirty = true;
            boolean isWifi = NetworkState.isWifi();
            SpeedUpdateJob.scheduleMaintenance(App.instance);
            // 按设置重启 Core 或重新准备资源
            if (AppPrefs.isSpeedEnabled()) {
                SpeedCore.restartCore();
            } else {
                SpeedCore.ensureFreshResources();
            }
        }
    }

    public final void parseParses(JsonObject infoJson) {
        ArrayList<JsonElement> parseJson = ExtConfigReader.getElementList(infoJson, "parses");
        for (JsonElement opt : parseJson) {
            Parse parse = Parse.objectFrom(opt);
            // A parse whose name matches the saved parse name becomes home only when its type is
            // above 1, and that happens while parsing, before parseSettings sets any default.
            if (parse.getName().equals(this.config.getParse()) && parse.getType().intValue() > 1) setHomeParse(parse);
            // Duplicates, as judged by Parse equality, are skipped, keeping the first occurrence.
            if (!this.parses.contains(parse)) this.parses.add(parse);
        }
    }

    public final void parseSites(JsonObject infoJson) {
        JsonObject videoJson = infoJson;
        byte[] aad = CredentialConstants.saltBytes;

        // 解析凭据加密保险
        // 字段缺省（旧产物）走原路径；存在时必须严格解密

        JsonObject vault = null;
        // Without "credential_vault" an empty vault is used; with it, decryption must succeed or
        // the whole load fails with an IllegalArgumentException or IllegalStateException.
        if (infoJson.has("credential_vault")) {
            KeyPair pair;
            // The key pair is built once and cached in CredentialKeys.keyPair; locking on the
            // class keeps two loads from building it at the same time.
            synchronized (CredentialKeys.class) {
                pair = CredentialKeys.keyPair;
                if (pair == null) {
                    try {
                        Base64Decoder decoder = Base64Decoder.DEFAULT;
                        // The bundled Base64 text is parsed as a JSON object whose "spki" and
                        // "pkcs8" fields supply the public and private key bytes.
                        JsonObject keyJson = JsonParser.parseString(new String(decoder
                                .decode("eyJ2IjoxLCJraWQiOiI2WEI4MGZtWjJiX1pBdkVvcFVPZ3hRSERsRGtJaTI4dElmaXNVU3EwY2dRIiwic3BraSI6Ik1JSUJJakFOQmdrcWhraUc5dzBCQVFFRkFBT0NBUThBTUlJQkNnS0NBUUVBdDFBbjRUdFdTSWROMTUzK3BUNzVBNTlGSTE5UUhDRVRvUUxhL1JEc21PYVZpTHAxZXZEVzBKODFtc0xNanA0WmdwTWR1L0Zpem5rOVpmdDNSNTNveTdCclZGcHh1R2FDT0lRK1FCUk8wVUQxa2NVQ3ZUZ1ExRzFmYW1oUjA2Sitvd1UrbTM2RkZZTHNhY3MvblV2RlNCK2dUb2hsVGZUUGtUcmE5dHFYVkQyeHluWmRjQ1pzWUtNN3VEQXlSSy9JbnRlcnlQN2h0MGRsM0dlOWk3QStUeDhsVVFWWjZNNWtyLytkNElyUWY2bHJDM25pVVoxWENCdUdlczF0Q3c1dW9zVDBXaVhnVXFsN2xuZWlSVHN4RVcwNmVLNCtCd09nVGlIeE5BUkltS0t0bjNuTnRBZjZ5TW5DOVVCQ3ppZmkwQkloaGdCNEhFVXJXL2xmWkVJcmd3SURBUUFCIiwicGtjczgiOiJNSUlFdXdJQkFEQU5CZ2txaGtpRzl3MEJBUUVGQUFTQ0JLVXdnZ1NoQWdFQUFvSUJBUUMzVUNmaE8xWkloMDNYbmY2bFB2a0RuMFVqWDFBY0lST2hBdHI5RU95WTVwV0l1blY2OE5iUW56V2F3c3lPbmhtQ2t4Mjc4V0xPZVQxbCszZEhuZWpMc0d0VVduRzRab0k0aEQ1QUZFN1JRUFdSeFFLOU9CRFViVjlxYUZIVG9uNmpCVDZiZm9VVmd1eHB5eitkUzhWSUg2Qk9pR1ZOOU0rUk90cjIycGRVUGJIS2RsMXdKbXhnb3p1NE1ESkVyOGllMTZ2SS91RzNSMlhjWjcyTHNENVBIeVZSQlZub3ptU3YvNTNnaXRCL3FXc0xlZUpSblZjSUc0WjZ6VzBMRG02aXhQUmFKZUJTcVh1V2Q2SkZPekVSYlRwNHJqNEhBNkJPSWZFMEJFaVlvcTJmZWMyMEIvckl5Y0wxUUVMT0orTFFFaUdHQUhnY1JTdGIrVjlrUWl1REFnTUJBQUVDZ2dFQUd5WmxpYS9hb3lwYkJwelJhdE1OV1pKODBIVGM3aFdlRFNKWm9kS2dZRE1Db2JvUURWSGZWdzNGaURMaXpocXZaNDMzZ084SzljNnlIOGtqVFBtZjBZOUREajdKQ2drd3IwTXkzeFhDNks0bzBOcXZnYXZzbmpIR3lJRkQ0VWIzWDVpMndadjNCUTBiaTcyOUljUm5wenQ3NkRXK1gxSHJialNiMnFUY2RlN2ZHbGZ2Ky9iSVBWUzZpUitJbkxTWDFjR1poUURJNkNwUk5uYUhqUmZJV3NjRE1qTWNxVTRJdW9oSjVGNVA4KzZITmVUR21ueDZoV0NCYXl4QXJaRW5BbERYMnJNa1R4OXFuc25SaElMOUdFa2JZakpQWVAyMVAyR2NZVjZNQTBQTTRyVENocTFXY28rY2ZOK0NXR2FTbXlxNHZZd2p0ZTNCOVRUK2Q3cmo5UUtCZ1FEYkEwQ0hjRVk5TnJja2pmbFYwUU9sLzBJQzNhaVlXcGZ1VWEvdkdzVmdScmZsK0FkV0h0OHZnd1g0ZkFDY3V1dG1qYWhocXB5STFHdVRHNmdRV09GVHhmcFZaV2JjSXBIVWZpa3BnQkVhRHVoUFdhOUJpNUFTRy9jOXpmazFlYUIyd1Q5VGlTNlVaV1gvcWQ0Z25SNlFaS2c5UlRBQkpWUTNWT2R5cUpST25RS0JnUURXUlhtaWtwblRkVVlZZGcwWGNjRS9JMEpJdXZWKy9yd3JWdnFWMEEyYWRmcFpmZThvRzZ6N1JRY2piaWszWExYUHUzRVhtUFR2MitubVlMS1BSZWJoeHRBRjYxZ0ozVSszdElqMkhoSStzaEtzdGtYTWRkVFgxOTJkbWRnSDRLYnQvdzl4R0tyNmNScElqTWNuV1oxM0NKN3lEWXZZZ2VGMkljTUpCczg0bndKL0I3TVZrYTFneXNZaHFpZFRuTEM4Y0JtSk9KQ1NYTWpTam81UW9SZFAyUktqWkhKVHo3TkdKV1YxMEVhTHZ2YlRUOGVySThQYnZQTzYxSEVrZDI2b2ZVbDRnNGdORmJBaGNGYi9HM1psSTRWaXBXZUJ3Y3dtUkh5M05IVUpUZGY0ekRQL0JmRE1zbXJlS3g3TnNGZlZ1ejNPckZqQ1YwZjRyZmxPS2JuRGZRS0JnR2VjREtjS0VJdnBwMDFvdUFmZ0g3dXlCdms0UGtGOFYrejFFQktsR2c3WWdZZ0lsejVqczQrRTMyRElnZkdkU09UOEZFRisydUdwQ3o4MC91Szh3Rm5vVXVxcDFGWmd4NDFqSk44dHgxQzl0cjRCSFZzeWx3c1AvTCthaHBXNGtiOS9tQzN0NmE5VVJZdFRWM0cxcWFqSGFHUlBISkpDcTR6OTRsdFpDWmF0QW9HQkFOcEQzdWJ0bU50aVJJSnlobVpPNGovekhGTWRkdTRyU1BiQjdmeWRpaWgwZy9OcEdjb002dklMVWgxS1lhL0FFd0VLSytZYUpIcldMVlQvMDhVczNWUW12ZFM4a0lmTkZqTTBIdnBxWmRnUFNkOVE3RHloTllxaXBPUVBrN0gyYXVhVFdhYlpjUmtHR093dzYyQlE0M1lRZlJBcEY3a2JXeGduZDJVSm5BUjUifQo="),
                                StandardCharsets.UTF_8)).getAsJsonObject();
                        KeyFactory factory = KeyFactory.getInstance("RSA");
                        PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(decoder.decode(keyJson.get("spki")
                                .getAsString())));
                        pair = CredentialKeys.keyPair = new KeyPair(publicKey,
                                factory.generatePrivate(new PKCS8EncodedKeySpec(decoder.decode(keyJson.get("pkcs8")
                                .getAsString()))));
                    } catch (Exception e) {
                        // Any failure to read the bundled keys becomes an IllegalStateException
                        // with a fixed message, which parseConfig reports through ErrorNotifier.
                        throw new IllegalStateException("\u6b64 APK \u7684\u8d26\u53f7\u89e3\u5bc6\u5bc6\u94a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u91cd\u65b0\u6253\u5305");
                    }
                }
            }
            byte[] aesKey = null;
            byte[] plain = null;
            try {
                JsonObject vault_json = infoJson.getAsJsonObject("credential_vault");
                // Only version 1 with the exact "RSA-OAEP+A256GCM" algorithm name is accepted;
                // anything else ends in the generic format error.
                if (vault_json.get("v").getAsInt() != 1 ||
                        !"RSA-OAEP+A256GCM".equals(vault_json.get("alg").getAsString())) {
                    throw new IllegalArgumentException();
                } else {
                    // The wrapped AES key is looked up under the fingerprint of the bundled public
                    // key; a missing entry raises the mismatch error, which the catch below
                    // rethrows unchanged.
                    JsonElement ek = vault_json.getAsJsonObject("keys").get(CredentialKeys.fingerprint(pair.getPublic()));
                    if (ek == null) {
                        throw new IllegalStateException("\u914d\u7f6e\u4e0e APK \u7684\u8d26\u53f7\u5bc6\u94a5\u4e0d\u5339\u914d\uff0c\u8bf7\u4f7f\u7528\u914d\u5957\u7248\u672c");
                    } else {
                        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
                        // Mode 2 is Cipher.DECRYPT_MODE; the OAEP parameters are spelled out so
                        // SHA-256 is used for both the digest and MGF1.
                        rsa.init(2, pair.getPrivate(), new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
                        aesKey = rsa.doFinal(Base64Decoder.DEFAULT.decode(ek.getAsString()));
                        byte[] iv = Base64Decoder.DEFAULT.decode(vault_json.get("iv").getAsString());
                        // A 32-byte key (AES-256) and a 12-byte GCM nonce are required before the
                        // data is touched.
                        if (aesKey.length != 32 || iv.length != 12) throw new IllegalArgumentException();
                        else {
                            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
                            aes.init(2, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
                            // The AAD must equal the bytes used when the vault was sealed; any
                            // difference makes doFinal fail the GCM tag check, which becomes the
                            // generic format error.
                            aes.updateAAD(CredentialConstants.saltBytes);
                            plain = aes.doFinal(Base64Decoder.DEFAULT.decode(vault_json.get("data").getAsString()));
                            vault = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
                        }
                    }
                }
            } catch (IllegalStateException s) {
                // Only the key-mismatch message passes through as an IllegalStateException; every
                // other failure, including JSON and Base64 errors, becomes one
                // IllegalArgumentException.
                if ("\u914d\u7f6e\u4e0e APK \u7684\u8d26\u53f7\u5bc6\u94a5\u4e0d\u5339\u914d\uff0c\u8bf7\u4f7f\u7528\u914d\u5957\u7248\u672c".equals(s.getMessage())) throw s;
                throw new IllegalArgumentException("\u8d26\u53f7\u5bc6\u6587\u683c\u5f0f\u9519\u8bef\u6216\u6821\u9a8c\u5931\u8d25");
            } catch (Exception e) {
                throw new IllegalArgumentException("\u8d26\u53f7\u5bc6\u6587\u683c\u5f0f\u9519\u8bef\u6216\u6821\u9a8c\u5931\u8d25");
            } finally {
                // The raw AES key and plaintext bytes are zeroed on success and on failure; the
                // parsed vault object still holds the decrypted values.
                if (aesKey != null) Arrays.fill(aesKey, (byte) 0);
                if (plain != null) Arrays.fill(plain, (byte) 0);
            }
        } else vault = new JsonObject(); //无需解密

        String siteKey;
        // Sites and the spider are read from a nested "video" object when present, otherwise from
        // the root.
        if (infoJson.has("video")) videoJson = infoJson.getAsJsonObject("video");
        String spiderJar = ExtConfigReader.getString(videoJson, "spider");
        if (TextUtils.isEmpty(spiderJar)) spiderJar = ExtConfigReader.getString(infoJson, "spider");
        this.spiderUrl = spiderJar;

        //需要判断更新sites/sites_duanju
        ArrayList duanjuJson = ExtConfigReader.getElementList(videoJson, "sites_duanju");
        // d_2.B("vod_content_mode", 0) must return 1 and "sites_duanju" must be non-empty;
        // otherwise "sites" is used.
        this.duanjuMode = !duanjuJson.isEmpty() && com.bumptech.glide.d_2.B("vod_content_mode", 0) == 1;
        ArrayList<JsonElement> sitesJson = ExtConfigReader.getElementList(videoJson, this.duanjuMode ? "sites_duanju" : "sites");
        Iterator<JsonElement> opt = sitesJson.iterator();
        siteKey:
        while (opt.hasNext()) {
            Site site = Site.objectFrom(opt.next());
            // 跳过仅在代理有效时使用的站点
            if (site.isSpeedOnly() && !ProxyManager.shouldUseProxy()) {
                Log.d("VodConfig", "代理无效跳过站点: "+site.getName()+" ("+site.getKey()+")");
                continue siteKey;
            }
            // 流量模式：跳过关键词站点
            if (com.bumptech.glide.d_2.B("config_load_mode", 0) == 1) {
                for (String q : (List<String>) qualityLabels) {
                    String uq = q.toUpperCase(Locale.US);
                    String nameUpper = !TextUtils.isEmpty(site.getName()) ? site.getName().toUpperCase(Locale.US) : "";
                    String keyUpper = !TextUtils.isEmpty(site.getKey()) ? site.getKey().toUpperCase(Locale.US) : "";
                    if (nameUpper.contains(uq) || keyUpper.contains(uq)) {
                        Log.d("VodConfig", "流量模式跳过站点: "+site.getName()+" ("+site.getKey()+")");
                        continue siteKey;
                    }
                }
            }
            // 检查站点key是否已添加，已添加的直接跳过
            if (!this.sites.contains(site)) {
                // 处理api文件路径
                String api = site.getApi();
                if (api.startsWith("file") || api.startsWith("clan") || api.startsWith("assets")) {
                    api = ProxyManager.resolveUrl(api);
                }
                // The api is resolved before the vault check, so the vault's "api" value must
                // match the resolved form.
                site.setApi(api);

                siteKey = site.getKey();
                String api2 = site.getApi();
                String ext = site.getExt();
                if (ext.startsWith("vault:1:")) {
                    try {
                        // A vault ext must be exactly "vault:1:" plus the site key; example: key
                        // "abc" needs ext "vault:1:abc" and reads vault entry "abc".
                        if (!ext.equals("vault:1:" + siteKey)) throw new IllegalArgumentException();
                        JsonObject entry = vault.getAsJsonObject(siteKey);
                        if (!api2.equals(entry.get("api").getAsString())) throw new IllegalArgumentException();
                        JsonElement extVal = entry.get("ext");
                        // A string value is used as is; an object or array value becomes its JSON
                        // text. The result then goes through the path handling below like any
                        // other ext.
                        ext = extVal.isJsonPrimitive() ? extVal.getAsString() : extVal.toString();
                    } catch (Exception e) {
                        // Without a vault, getAsJsonObject returns null and the access fails here,
                        // so a vault ext with no vault stops the load with this message.
                        throw new IllegalArgumentException("\u52a0\u5bc6\u8d26\u53f7\u4e0e\u7ad9\u70b9\u4e0d\u5339\u914d\uff0c\u8bf7\u91cd\u65b0\u751f\u6210\u914d\u7f6e");
                    }
                }
                if (ext.startsWith("file") || ext.startsWith("clan")|| ext.startsWith("assets")) {
                    ext = ProxyManager.resolveUrl(ext);
                } else if (ext.startsWith("img+")) {
                    // The text after "img+" is decrypted by ConfigDecoder; if a Base64 block is
                    // found it is decoded, otherwise the decrypted text is used.
                    String url = ext.substring(4);
                    try {
                        Pattern pattern = ConfigDecoder.PATTERN;
                        String decryptUrl = ConfigDecoder.decrypt(url);
                        String decodeB64 = ConfigDecoder.findBase64(decryptUrl);
                        if (!decodeB64.isEmpty()) {
                            url = new String(Base64.decode(decodeB64, 0));
                        } else {
                            url = decryptUrl;
                        }
                    } catch (Exception e) {
                        Log.e("VodConfig", "站点 ext 解码失败: " + site.getName() + " (" + siteKey + ")", e);
                        // A decoding failure is logged and leaves the site with an empty ext
                        // instead of failing the load.
                        url = "";
                    }
                    ext = url;
                } else if (ext.startsWith("./") || ext.startsWith("../")) {
                    // Relative paths are resolved against the current repository URL.
                    ext = Assertions.resolve(this.config.getUrl(), ext);
                }
                site.setExt(ext);

                // 处理jar文件路径
                String jar = !site.getJar().isEmpty() ? site.getJar() : (site.getApi().startsWith("csp_") ? spiderJar : site.getJar());
                if (!TextUtils.isEmpty(jar)) {
                    String[] jars = jar.split(";md5;");
                    if (jars[0].startsWith("./") || jars[0].startsWith("../")) {
                        // Only the part before ";md5;" is resolved; example: "./a.jar;md5;abc" has
                        // "./a.jar" resolved against the config URL and ";md5;abc" reattached.
                        jar = Assertions.resolve(this.config.getUrl(), jars[0]) + (jars.length > 1 && !TextUtils.isEmpty(jars[1]) ? (";md5;" + jars[1]) : "");
                    }
                }
                site.setJar(jar);

                // 添加站点
                this.sites.add(site.trans().sync());

            }
        }
        for (Site site2 : (ArrayList<Site>) this.sites) {
            // Every site whose key equals the saved home key calls setHomeSite, so the last match
            // ends up active.
            if (site2.getKey().equals(this.config.getHome())) setHomeSite(site2);
        }
        ArrayList<Site> spiderSites = new ArrayList<>();
        for (Site site2 : (ArrayList<Site>) this.sites) {
            // Only csp_ sites that ended up with a jar have it loaded here.
            if (!site2.getJar().isEmpty() && site2.getApi().startsWith("csp_")) spiderSites.add(site2);
        }
        // 加载jar —— 逐个加载，上报 spider 阶段进度
        int total = spiderSites.size();
        int current = 0;
        for (Site site2 : spiderSites) {
            // Progress is reported before each load, so three jars show 0/3, 1/3, 2/3, and the
            // closing message shows 3/3.
            ProxyLogger.stage("spider", "Spider jar " + current + "/" + total);
            SourceManager sourceManager = SourceResolver.manager;
            String jar = site2.getJar();
            sourceManager.loader.load(com.github.ralmelia.utils.d_2.f(jar), jar);
            current++;
        }
        ProxyLogger.endStage("spider");
        if (total > 0) {
            ProxyLogger.message("Spider jar " + total + "/" + total);
        }
    }

    public final boolean isStale(int localToken) {
        // Also true on an interrupted thread, which is how shutdownNow in reset stops preload
        // tasks.
        return loadToken.get() != localToken || Thread.currentThread().isInterrupted();
    }

    public final void loadFromUrl(com.google.android.material.datepicker.c callback, int localToken, Config config) {
        try {
            if (isStale(localToken)) return;
            // The fetched text goes through ExtConfigReader.parse, and a result that is not a JSON
            // object throws into the fallback below.
            String url = ConfigDecoder.getJson(config.getUrl());
            parseConfig(ExtConfigReader.parse(url).getAsJsonObject(), callback, localToken, config);
        } catch (Throwable th) {
            // A stale load fails silently; nothing is posted to the callback.
            if (isStale(localToken)) return;
            if (TextUtils.isEmpty(config.getUrl())) {
                // An empty URL reports through ResultNotifier with mode 0 instead of an error.
                App.runOnMainThread(new ResultNotifier(this, localToken, callback, 0));
            } else if (!isStale(localToken)) {
                if (!TextUtils.isEmpty(config.getJson())) {
                    // When the fetch fails but JSON from an earlier successful load was saved,
                    // that copy is parsed instead.
                    parseConfig(ExtConfigReader.parse(config.getJson()).getAsJsonObject(), callback, localToken, config);
                } else {
                    App.runOnMainThread(new ErrorNotifier(this, localToken, callback, th, 1));
                }
            }
            th.printStackTrace();
        }
    }

    public final String resolvePath(String configPath) {
        // Null or empty input is returned unchanged; "file", "clan" and "assets" paths go through
        // ProxyManager; "./" and "../" are resolved against the repository URL; anything else is
        // returned as is.
        if (TextUtils.isEmpty(configPath)) return configPath;
        if (configPath.startsWith("file") || configPath.startsWith("clan") || configPath.startsWith("assets")) {
            return ProxyManager.resolveUrl(configPath);
        } else if (configPath.startsWith("./") || configPath.startsWith("../")) {
            return Assertions.resolve(this.config.getUrl(), configPath);
        }
        return configPath;
    }

    // 预加载 py 站点
    //  - 校验 token，防止重载或销毁后旧预加载任务继续执行
    //  - 并行预加载所有 py 站点
    public final void preloadPython(int localToken) {
        if (isStale(localToken)) return;
        // The static flag means one preload per load cycle; only reset clears it again.
        if (pythonPreloaded) {
            Log.d("VodConfig", "Python 站点已预加载过，跳过本次预加载");
            return;
        }
        pythonPreloaded = true;

        android.util.Log.d("VodConfig", "开始预加载 Python 站点，总站点数: " + this.sites.size());
        ArrayList<Site> pyCandidates = new ArrayList<>();
        for (Site site : (ArrayList<Site>) this.sites) {
            // Only type-3 sites whose api ends in ".py" are preloaded.
            if (site.getType().intValue() == 3 && site.getApi().endsWith(".py")) {
                pyCandidates.add(site);
            }
        }

        if (pyCandidates.isEmpty()) {
            android.util.Log.d("VodConfig", "没有需要预加载的 Python 站点");
            // PythonLoader.onPreloadFinished is called even when there is nothing to preload.
            PythonLoader.onPreloadFinished();
            return;
        }

        android.util.Log.d("VodConfig", "找到 " + pyCandidates.size() + " 个 Python 站点，开始并行预加载");

        int pyCount = pyCandidates.size();
        int firstProbeTmo = PythonLoader.firstProbeTimeout(pyCount);
        // 仅支持 32 位 armeabi-v7a 的设备降低并行度
        int parallelism = Math.max(1, Math.min(pyCount,
                Build.SUPPORTED_64_BIT_ABIS.length == 0 && Arrays.asList(Build.SUPPORTED_ABIS).contains("armeabi-v7a") ? 6 : 8));
        long batchStart = System.currentTimeMillis();
        Log.i("VodConfig", "Python 预加载开始: total=" + pyCount + ", parallelism=" + parallelism + ", " + deviceInfo());

        // 使用可暂停线程池，在 APP 后台时暂停预加载任务
        final PausableThreadPool preflightPool = new PausableThreadPool(parallelism);
        // The stale check is repeated under the lock, so a reset that ran meanwhile cannot be
        // followed by a new pool being published.
        synchronized (this) {
            if (isStale(localToken)) {
                preflightPool.shutdownNow();
                PythonLoader.releaseAll();
                return;
            }
            // 当前在后台，立即暂停预加载任务
            if (App.isBackground()) {
                // A pool created while the app is in the background starts paused; setPythonPaused
                // resumes it later.
                preflightPool.pause();
            }
            pythonExecutor = preflightPool;
        }
        // DeferredAction with mode 2 is queued before the site tasks.
        preflightPool.execute(new DeferredAction(this, localToken, 2));
        // These counters are shared by every PythonPreloadTask in this batch for its totals.
        final AtomicInteger okCount = new AtomicInteger(0);
        final AtomicInteger failCount = new AtomicInteger(0);
        final AtomicInteger totalTimeMs = new AtomicInteger(0);
        final int localParallelism = parallelism;

        for (final Site site : pyCandidates) {
            // Each task gets the token, the shared counters, the first-probe timeout, the batch
            // size, start time, parallelism and the pool itself.
            preflightPool.execute(new PythonPreloadTask(this, localToken, site, okCount, failCount, totalTimeMs, firstProbeTmo, pyCount, batchStart, localParallelism, preflightPool));
        }
    }

    /** 设置首页站点并同步所有站点的激活状态 */
    public final void setHomeSite(Site site) {
        // The config's home key is saved, then each site updates its activated flag against the
        // chosen site.
        this.activeSite = site;
        this.activeSite.setActivated(true);
        this.config.home(site.getKey()).save();
        for (Site s : (List<Site>) getSites()) {
            s.setActivated(site);
        }
    }

    /** 设置默认解析并同步所有解析的激活状态 */
    public final void setHomeParse(Parse parse) {
        // The parse name is saved to the config, then each parse updates its activated flag
        // against the chosen one.
        this.activeParse = parse;
        this.activeParse.setActivated(true);
        this.config.parse(parse.getName()).save();
        for (Parse p : (List<Parse>) getParses()) {
            p.setActivated(parse);
        }
    }



    /**
     * 暂停/恢复 Python 预导入线程池
     */
    public final synchronized void setPythonPaused(boolean paused) {
        // Does nothing when no preload pool exists, for example before any preload or after reset.
        if (pythonExecutor == null) return;
        if (paused) {
            pythonExecutor.pause();
        } else {
            pythonExecutor.resume();
        }
    }


    /** The site the home screen shows: the active one. */
    public final Site getHomeSite() {
        return getActiveSite();
    }

    /** The sites of the config, as a picker lists them; getCurrent is the one in use. */
    public final List getList() {
        return getSites();
    }

    public final Site getCurrent() {
        // Same as getHomeSite: the active site, or a new empty Site when none is set.
        return getHomeSite();
    }
}
