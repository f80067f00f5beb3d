/*
 * Post-processes a VOD Result for sites marked as speed lines. applyProxyFlag works on a copy.
 * When the proxy is in use, it appends a "[Proxy]" duplicate of the line named by the first key of
 * the site's ext hosts object. The duplicate goes onto the "$$$"-separated play-from and play-url
 * strings and onto the flag list. sortFlagsBySpeed runs that tagging, then probes each line's host
 * URL through the shared ProbeManager cache within a 2.5 s budget. It reorders the flags by
 * measured latency and rebuilds both strings in the new order. isAllowedUrl is a standalone check
 * on HTTP(S) URLs.
 */
package app.speed;

import app.util.ProxyManager;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.google.gson.JsonElement;
import config.ExtConfigReader;
import network.NetworkState;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * VOD 结果处理：添加代理线路标记、测速排序
 */
public abstract class VodProxyHelper {

    // ═══════════ 代理标记 ═══════════

    public static Result applyProxyFlag(Result result, Site site) {
        // Every return path hands back this copy built from result.toString(), never the input
        // object. The list must be non-empty; sortFlagsBySpeed checks this before calling.
        Result cloned = Result.objectFrom(result.toString());
        List<Vod> list = cloned.getList();
        Vod vod = list.get(0);
        if (vod == null || site == null || !site.isSpeedLine() || !ProxyManager.shouldUseProxy()) {
            return cloned;
        }
        String from = vod.getVodPlayFrom();
        // Lines that already carry a [Proxy] or [Speed] marker are left alone, so repeated calls
        // do not stack duplicates.
        if (TextUtils.isEmpty(from) || from.contains("[Proxy]") || from.contains("[Speed]")) {
            return cloned;
        }
        String url = vod.getVodPlayUrl();
        if (TextUtils.isEmpty(url)) return cloned;

        // Play-from and play-url are parallel lists. The -1 limit keeps trailing empty segments,
        // so index i in one still matches index i in the other.
        String[] flags = from.split("\\$\\$\\$", -1);
        String[] urls = url.split("\\$\\$\\$", -1);

        int targetIdx = -1;
        String ext = site.getExt();
        if (!TextUtils.isEmpty(from)) {
            String targetLineName = "";
            try {
                // The target is the first non-empty key of the ext hosts object, trimmed. Any
                // parse failure leaves no target, and the copy is returned unchanged.
                JsonElement hostsEl = ExtConfigReader.asObject(ExtConfigReader.parse(ext)).get("hosts");
                if (hostsEl != null && hostsEl.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : hostsEl.getAsJsonObject().entrySet()) {
                        String hostName = entry.getKey();
                        if (!TextUtils.isEmpty(hostName)) {
                            targetLineName = hostName.trim();
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {}

            if (!TextUtils.isEmpty(targetLineName)) {
                String[] flagList = from.split("\\$\\$\\$", -1);
                for (int i = 0; i < flagList.length; i++) {
                    if (targetLineName.equals(flagList[i].trim())) {
                        targetIdx = i;
                        break;
                    }
                }
            }
        }
        if (targetIdx < 0 || targetIdx >= flags.length || targetIdx >= urls.length) return cloned;

        String originalFlag = flags[targetIdx].trim();
        if (originalFlag.startsWith("[Proxy]")) return cloned;

        // Example: from "A$$$B", url "u1$$$u2" and target "B" become "A$$$B$$$[Proxy]B" and
        // "u1$$$u2$$$u2".
        String newFrom = from + "$$$[Proxy]" + originalFlag;
        String newUrl = url + "$$$" + urls[targetIdx];
        vod.setVodPlayFrom(newFrom);
        vod.setVodPlayUrl(newUrl);

        // Keeps the flag list in step with the strings: only the first flag with the target name
        // gets a copy with fresh Episode objects. Leaving the loop right after add stops iteration
        // over the list it just changed.
        List<Flag> flagsList = vod.getVodFlags();
        for (Flag f : flagsList) {
            if (!originalFlag.equals(f.getFlag())) continue;
            Flag proxyFlag = Flag.create("[Proxy]" + originalFlag);
            for (Episode ep : f.getEpisodes()) {
                proxyFlag.getEpisodes().add(Episode.create(ep.getName(), ep.getDesc(), ep.getUrl()));
            }
            flagsList.add(proxyFlag);
            break;
        }

        return cloned;
    }

    // ═══════════ 测速排序 ═══════════

    /**
     * 对 VOD 结果中的播放源线路进行延迟测速并排序。
     * 仅在线路为开启测速时执行。
     */
    public static Result sortFlagsBySpeed(Result result, Site site) {
        if (result == null || site == null || !site.isSpeedLine() || result.getList().isEmpty()) return result;

        // Recorded so that a proxy toggle during probing can be detected after the sort.
        boolean proxyStateBeforeSpeedTest = ProxyManager.shouldUseProxy();
        Result taggedResult = applyProxyFlag(result, site);
        Vod vod = taggedResult.getList().get(0);

        ProbeManager manager = SpeedCoreHolder.DEFAULT_MANAGER;
        List<Flag> originalFlags = vod.getVodFlags();
        // Sorting a separate list leaves originalFlags in their original order for the probe loop.
        List<Flag> flags = new ArrayList<>(originalFlags);

        // 解析 ext 中 hosts 配置的测速地址，跳过回环地址
        String ext = site.getExt();
        Map<String, String> probeUrls = new LinkedHashMap<>();
        try {
            JsonElement hostsEl = ExtConfigReader.asObject(ExtConfigReader.parse(ext)).get("hosts");
            if (hostsEl != null && hostsEl.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : hostsEl.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) continue;
                    HttpUrl hostUrl = HttpUrl.parse(value.getAsString().trim());
                    if (hostUrl == null) continue;
                    String host = hostUrl.host();
                    // Probe URLs are keyed by the trimmed host name, the same name the flags
                    // carry, with the fragment removed. Non-string values and unparseable URLs are
                    // skipped.
                    if (host.equals("127.0.0.1") || host.equals("localhost") || host.equals("::1")) continue;
                    probeUrls.put(entry.getKey().trim(), hostUrl.newBuilder().fragment(null).build().toString());
                }
            }
        } catch (Exception ignored) {}

        // Reordering needs at least two lines and one probe URL. Otherwise the flags are set back
        // unchanged and only the strings are rebuilt.
        if (originalFlags.size() >= 2 && !probeUrls.isEmpty() && !Thread.currentThread().isInterrupted()) {
            // One shared deadline bounds both the new probes and the total wait below.
            long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(2500L);
            String networkKey = NetworkState.currentKey();
            Map<String, LatencyProbe> probes = new LinkedHashMap<>();
            Headers headers = site.getHeaders();
            long generation;
            synchronized (manager) {
                // 网络变化后清空旧的测速缓存
                if (!Objects.equals(networkKey, manager.activeProfile)) {
                    manager.reset();
                    manager.activeProfile = networkKey;
                }
                // This generation is compared again before sorting, so results gathered across a
                // reset of the manager are discarded.
                generation = manager.generation;
                for (Flag flag : originalFlags) {
                    String name = flag.getFlag();
                    boolean proxied = name != null && (name.startsWith("[Proxy]") || name.startsWith("[Speed]"));
                    // Both markers are seven characters long, so "[Proxy]B" probes the same URL as
                    // "B".
                    String baseName = proxied ? name.substring(7) : name;
                    String probeUrl = probeUrls.get(baseName);
                    if (probeUrl == null) continue;

                    // The proxied flag is part of the key, so a direct probe and a proxied probe
                    // of one URL are cached separately. Ext and headers are included, so a change
                    // to either starts a new probe.
                    String cacheKey = site.getKey() + "|" + site.getExt() + "|" + headers.toMultimap() + "|" + proxied + "|" + probeUrl;
                    LatencyProbe probe = (LatencyProbe) manager.cache.get(cacheKey);
                    // 仍在进行中或结果未过期的测速任务可直接复用
                    boolean reusable = probe != null && (!probe.task.isDone()
                            || (probe.latencyNanos != -1L && TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) < probe.expiresAtMillis));
                    // If the executor rejects the task, its cache entry is removed and the line
                    // gets no probe, which sorts it last.
                    if (!reusable) {
                        probe = new LatencyProbe(manager, probeUrl, proxied, headers, deadline);
                        manager.cache.put(cacheKey, probe);
                        try {
                            manager.executor.execute(probe.task);
                        } catch (RejectedExecutionException e) {
                            manager.cache.remove(cacheKey);
                            continue;
                        }
                        // 缓存超过 256 条时淘汰最早的测速任务
                        if (manager.cache.size() > 256) {
                            String eldestKey = (String) manager.cache.keySet().iterator().next();
                            ((LatencyProbe) manager.cache.remove(eldestKey)).cancel();
                        }
                    }
                    probes.put(name, probe);
                }
            }

            boolean interrupted = false;
            // Waits in insertion order, each get limited to what is left of the shared deadline.
            // Timeouts and task failures are ignored because latencyNanos is read afterwards.
            for (LatencyProbe probe : probes.values()) {
                long remaining = deadline - System.nanoTime();
                if (remaining <= 0L) break;
                try {
                    probe.task.get(remaining, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored for the caller, and sorting is skipped,
                    // keeping the original order.
                    Thread.currentThread().interrupt();
                    interrupted = true;
                    break;
                } catch (Exception ignored) {
                }
            }

            if (!interrupted) {
                Map<String, Long> delays = new HashMap<>();
                for (Map.Entry<String, LatencyProbe> entry : probes.entrySet()) {
                    LatencyProbe probe = entry.getValue();
                    // A probe still running past its own deadline is cancelled. Whatever latency
                    // it holds is used, and -1 counts as unmeasured in the sort.
                    if (!probe.task.isDone() && System.nanoTime() >= probe.deadlineNanos) {
                        probe.cancel();
                    }
                    delays.put(entry.getKey(), probe.latencyNanos);
                }
                boolean stillValid;
                synchronized (manager) {
                    stillValid = generation == manager.generation && networkKey.equals(NetworkState.currentKey());
                }
                if (stillValid) {
                    // Fastest first; a line without a measured delay (-1) goes last (the order
                    // of SortComparator kind 2).
                    Collections.sort(flags, Comparator.comparingLong(flag -> {
                        Long delay = delays.get(flag.getFlag());
                        return delay == null || delay == -1L ? Long.MAX_VALUE - 1 : delay;
                    }));
                }
            }
        }
        vod.setVodFlags(flags);

        // If the proxy setting flipped during probing, the tagging is stale. The original result
        // is tagged afresh and returned without the new order.
        if (proxyStateBeforeSpeedTest != ProxyManager.shouldUseProxy()) {
            return applyProxyFlag(result, site);
        }

        String[] flagParts = vod.getVodPlayFrom().split("\\$\\$\\$", -1);
        String[] urlParts = vod.getVodPlayUrl().split("\\$\\$\\$", -1);
        boolean[] usedUrlIndexes = new boolean[flagParts.length];
        List<String> sortedFlags = new ArrayList<>();
        List<String> sortedUrls = new ArrayList<>();

        // Rebuilds both strings in flag order by taking, for each flag, the first unused segment
        // whose trimmed name equals it. The used marks let duplicate names map to distinct
        // segments. Example: "A$$$B" with "u1$$$u2" and order [B, A] gives "B$$$A" and "u2$$$u1".
        for (Flag flag : vod.getVodFlags()) {
            int urlIndex = -1;
            for (int i = 0; i < flagParts.length && i < urlParts.length; i++) {
                if (!usedUrlIndexes[i] && flagParts[i].trim().equals(flag.getFlag())) {
                    urlIndex = i;
                    break;
                }
            }
            // A flag with no matching segment stops the rebuild. The sorted flags are returned
            // with the play strings left in their previous order.
            if (urlIndex < 0) return taggedResult;

            usedUrlIndexes[urlIndex] = true;
            sortedFlags.add(flag.getFlag());
            sortedUrls.add(urlParts[urlIndex]);
        }

        vod.setVodPlayFrom(TextUtils.join("$$$", sortedFlags));
        vod.setVodPlayUrl(TextUtils.join("$$$", sortedUrls));
        return taggedResult;
    }

    /**
     * URL 安全校验
     */
    public static boolean isAllowedUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // The scheme prefix check is case-sensitive. HttpUrl reports IPv6 hosts without brackets,
        // so "::1" matches directly.
        if (!url.startsWith("http://") && !url.startsWith("https://")) return false;
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) return false;
        String host = parsed.host();
        // 禁止回环地址
        if ("127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host) || "::1".equals(host)) {
            return false;
        }
        // 该主机需要显式携带 _doemby_pass=1 参数
        if (host.equals("media-gate.example") || host.endsWith(".media-gate.example")) {
            // The required parameter is matched as a plain substring anywhere in the URL.
            return url.contains("_doemby_pass=1");
        }
        return true;
    }
}
