/*
 * Decides what happens after a playback failure: delayed retries of the same URL, a move to the
 * next play flag of the same video, a search for the same title on another site, or an error shown
 * on screen. Every side effect goes through Host, while this class keeps only the counters and
 * flags. dispatchFailure raises errorCount and calls handleError, which first gives way to a
 * sniffer retry when the host allows one. After that it spends up to two delayed retries timed by
 * retryBackoffMs, then calls tryNextFlag and then tryCrossSite, and clears the counters when a
 * switch starts. Static helpers read JSON flags and headers, compare parse entries, resolve
 * relative URLs and shorten URLs for logs.
 */
package com.github.tvbox.osc.player.flow;

import android.text.TextUtils;

import androidx.base.IndexedRunnable;
import androidx.base.PendingTask;
import urls.Assertions;

import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.metrics.PlaybackMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 播放流程控制器。负责错误分发 / 同URL重试 / 切线路 / 换源。
 * 通过 Host 接口与宿主交互。
 */
public class PlayFlowController {

    public interface Host {
        // 状态推送
        void showStatus(String status);

        // 播放器控制
        void playUrl(String url, String playType, HashMap<String, String> headers);
        void playUrlWithExtras(String url, String playType, String title, String subtitle, String subtitleUrl,
                               HashMap<String, String> headers);
        void clearPlayState();
        void applySource(String playTitle, String sourceKey, String playFlag, boolean useParse);
        boolean switchPlayFlag(String targetFlag);
        void prepare();
        void stopPlayback();
        void releasePlayer();

        // 解析链路
        void startParse(ParseBean pb, String playUrl, Map<String, String> flags);

        // 换源 / 切线路
        boolean tryCrossSiteByName(String name);

        // 错误 / 最终失败 UI
        void showFinalError(String errorMsg, boolean isFatalShown);
        void showPlayError(String errorMsg);
        void reportError(String errorMsg);
        void retryPlay();
        void resetFlow();
        void markFatal();

        // Sniffer 重试
        boolean isSnifferRetryAllowed();

        // 上下文状态
        boolean isActive();
        boolean isPlaying();
        void showToast(String message);
        long getPosition();

        // 数据获取
        VodInfo getVodInfo();
        SourceBean getSourceBean();
        String getSubtitle();

        // 设置访问
        boolean isNextFlagEnabled();
        boolean isCrossSiteEnabled();
        String getSourceName();
        String getPlayerConfig();

        // 指标
        void recordCounter(PlaybackMetrics.Counter counter);

        // 异步调度
        void postProgressTask(long delayMs, PendingTask task);
        void postDelayed(IndexedRunnable task, long delayMs);

        // 调试日志
        void logDebug(String message);

        // The older player's (PlayFragment's) own steps: the loading tip, the episode's keys and
        // headers from the play answer, the request timeout, a replay of the episode.
        void showLoadingTip(String message);
        void applySource(String progressKey, String subtitleUrl, String danmakuUrl, String subtitleCacheKey, String ua, HashMap<String, String> header);
        long getTimeoutMs();
        void replay();
    }

    public final Host host;

    // 播放状态
    public String playFlag = "";
    public String currentUrl = "";
    /**
     * Raised on each dispatchFailure; within this class it returns to 0 only when a line or site
     * switch starts.
     */
    public int errorCount = 0;
    /** 同URL重试计数，也作为退避延迟的下标 */
    public int sameUrlRetries = 0;
    /** 重试周期序号，随延迟重试任务一起传递 */
    public int retryIndex = 0;
    public int selectedIndex = -1;
    public String selectedSourceKey = null;
    /** The episode key (source|id|flag|index) of the last start, for the older player's debounce. */
    public String currentParseName = "";
    public long lastStartMs = 0L;
    public long lastEndMs = 0L;

    // 解析链路
    public ParseBean currentParse = null;
    public int parseIndex = 0;
    public boolean useParse = false;

    /**
     * Indexed by sameUrlRetries: the first retry waits 500 ms and the second 1500 ms. Two entries
     * match the limit of two retries checked in handleError.
     */
    public static final long[] retryBackoffMs = {500L, 1500L};

    public PlayFlowController(Host h) {
        this.host = h;
    }

    // ═══════════ 错误处理 ═══════════

    public final void dispatchFailure(String errorMsg) {
        // The count is raised before handleError runs, so the limit check sees this failure. The
        // fourth consecutive failure (errorCount 4) is blocked from recovery.
        errorCount++;
        host.logDebug("playback dispatchFailure source=" + host.getSourceName() +
                " errorCount=" + errorCount + " detail=" + (errorMsg != null ? errorMsg : "") +
                " url=" + shortenUrl(currentUrl));
        // Called with isFatal and retryFromSniffer both false, so the full recovery chain runs.
        handleError("视频播放出错", errorMsg, false, false);
    }

    /**
     * 错误处理：先同URL退避重试，之后依次尝试切线路、换源，最后展示错误。
     * errorCount>3 时跳过重试与切换，直接展示错误。
     */
    public final void handleError(String errorMsg, String errorDetail, boolean isFatal, boolean retryFromSniffer) {
        // With retryFromSniffer set, the whole recovery block is skipped and the error is shown
        // straight away.
        if (!retryFromSniffer) {
            String sourceName = host.getSourceName();
            // An allowed sniffer retry comes before everything else, including the errorCount
            // limit, and no same-URL retry counter is spent on it.
            if (host.isSnifferRetryAllowed()) {
                host.logDebug("startFlow stage=retryFromSniffer source=" + sourceName + " errorCount=" + errorCount);
                host.recordCounter(PlaybackMetrics.Counter.autoRetryFromSniffer);
                host.retryPlay();
                return;
            }
            // errorCount>3 时不再重试
            if (errorCount > 3) {
                host.logDebug("playback retryBlocked source=" + sourceName +
                        " reason=sameUrlErrorLimit errorCount=" + errorCount +
                        " url=" + shortenUrl(currentUrl));
            } else {
                // Trace through dispatchFailure alone: the 1st failure retries after 500 ms and
                // the 2nd after 1500 ms. The 3rd (errorCount 3) tries the next flag and then
                // another site, and shows the error if neither starts. The 4th is blocked.
                if (sameUrlRetries < 2) {
                    // The retry cycle and play flag are taken now and travel with the delayed
                    // task, together with the source name.
                    int cycle = retryIndex;
                    String flag = playFlag;
                    long delay = retryBackoffMs[sameUrlRetries];
                    sameUrlRetries++;
                    host.logDebug("startFlow stage=retrySameUrl source=" + sourceName +
                            " retry=" + sameUrlRetries + "/2" +
                            " backoffMs=" + delay +
                            " useParse=" + useParse + " errorCount=" + errorCount +
                            " url=" + shortenUrl(currentUrl));
                    host.recordCounter(PlaybackMetrics.Counter.autoRetrySameUrl);
                    host.postDelayed(new IndexedRunnable(this, cycle, flag, sourceName, 0), delay);
                    return;
                }
                // A started switch clears both counters, so the new line or site gets its own
                // retries.
                if (tryNextFlag()) {
                    errorCount = 0;
                    sameUrlRetries = 0;
                    return;
                }
                if (tryCrossSite()) {
                    errorCount = 0;
                    sameUrlRetries = 0;
                    return;
                }
                // With no switch possible, the retry count is cleared and the error below is
                // shown.
                sameUrlRetries = 0;
            }
        }

        // Counters are already updated even when the host is inactive and nothing is shown.
        if (!host.isActive()) return;

        // Any message that starts with "视频播放出错" counts as a playback error and marks the host
        // fatal. errorMsg must not be null here, since it is dereferenced.
        boolean isPlaybackError = errorMsg.equals("视频播放出错")
                || errorMsg.startsWith("视频播放出错");
        if (isPlaybackError) {
            host.markFatal();
            host.logDebug("playback finalError source=" + host.getSourceName() +
                    " errorCount=" + errorCount + " playerCfg=" + host.getPlayerConfig() +
                    " url=" + shortenUrl(currentUrl));
        }

        if (isFatal) {
            host.recordCounter(PlaybackMetrics.Counter.playFailedFinal);
        }

        // 拼接错误详情和副标题
        StringBuilder detail = new StringBuilder();
        if (!errorMsg.isEmpty()) detail.append(errorMsg);
        if (errorDetail != null && !errorDetail.isEmpty()) {
            if (detail.length() > 0) detail.append("：");
            detail.append(errorDetail);
        }
        String subtitle = host.getSubtitle();
        if (!android.text.TextUtils.isEmpty(subtitle)) {
            if (detail.length() > 0) detail.append(" · ");
            detail.append(subtitle);
        }
        // Example: errorMsg "视频播放出错", detail "404", subtitle "EP1" gives "视频播放出错：404 · EP1".
        String finalMsg = detail.length() == 0 ? errorMsg : detail.toString();

        // A fatal error shows the final-error UI marked as fatal; otherwise a playback error gets
        // the play-error UI and anything else gets the final-error UI not marked as fatal.
        if (isFatal) {
            host.showFinalError(finalMsg, true);
        } else if (isPlaybackError) {
            host.showPlayError(finalMsg);
        } else {
            host.showFinalError(finalMsg, false);
        }
    }

    public final boolean tryCrossSite() {
        String sourceName = host.getSourceName();
        if (!host.isCrossSiteEnabled()) {
            host.logDebug("startFlow stage=crossSite skipped reason=userDisabled source=" + sourceName);
            return false;
        }
        SourceBean sb = host.getSourceBean();
        // A null SourceBean does not block the switch; only a bean whose changeable value is not 1
        // does.
        if (sb != null && sb.getChangeable() != 1) {
            host.logDebug("startFlow stage=crossSite skipped reason=siteNotChangeable source=" + sourceName);
            return false;
        }
        VodInfo vodInfo = host.getVodInfo();
        if (vodInfo == null || android.text.TextUtils.isEmpty(vodInfo.name)) return false;
        // The host's result is returned as is, and the counter is recorded only when a switch
        // started.
        boolean started = host.tryCrossSiteByName(vodInfo.name);
        host.logDebug("startFlow stage=crossSite source=" + sourceName + " name=" + vodInfo.name +
                " started=" + started);
        if (started) host.recordCounter(PlaybackMetrics.Counter.tryCrossSiteSwitch);
        return started;
    }

    public final boolean tryNextFlag() {
        String sourceName = host.getSourceName();
        if (!host.isNextFlagEnabled()) {
            host.logDebug("startFlow stage=nextFlag skipped reason=userDisabled source=" + sourceName);
            return false;
        }
        SourceBean sb = host.getSourceBean();
        if (sb != null && sb.getChangeable() != 1) {
            host.logDebug("startFlow stage=nextFlag skipped reason=siteNotChangeable source=" + sourceName);
            return false;
        }
        VodInfo vodInfo = host.getVodInfo();
        if (vodInfo == null) return false;
        ArrayList<VodInfo.VodSeriesFlag> seriesFlags = vodInfo.seriesFlags;
        // Needs at least two flags and a current flag to move from.
        if (seriesFlags == null || seriesFlags.size() <= 1 || android.text.TextUtils.isEmpty(vodInfo.playFlag))
            return false;

        int startIdx = -1;
        for (int i = 0; i < seriesFlags.size(); i++) {
            if (vodInfo.playFlag.equals(seriesFlags.get(i).name)) {
                startIdx = i;
                break;
            }
        }
        // There is no wrap-around: with flags [A, B, C], current B moves to C, while current C, or
        // a flag not in the list, returns false.
        if (startIdx < 0 || startIdx >= seriesFlags.size() - 1) return false;

        String nextFlag = seriesFlags.get(startIdx + 1).name;
        host.logDebug("startFlow stage=nextFlag source=" + sourceName +
                " from=" + vodInfo.playFlag + " to=" + nextFlag);
        host.recordCounter(PlaybackMetrics.Counter.tryNextFlag);
        // The counter and toast happen before switchPlayFlag, even when it then returns false.
        host.showToast("切换线路: " + nextFlag);
        return host.switchPlayFlag(nextFlag);
    }

    // ═══════════ 工具方法 ═══════════

    public static boolean parseFlag(JSONObject jsonObject, String key, boolean defaultValue) {
        // A missing key gives the default. A Boolean is used as is, and a Number is true only when
        // its int value is 1, so 1.9 is true and 2 is false. Text is true for "1", "true" or "yes"
        // in any case, and blank text gives the default.
        Object value = jsonObject.opt(key);
        if (value == null) return defaultValue;
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() == 1;
        String stringValue = String.valueOf(value).trim();
        if (android.text.TextUtils.isEmpty(stringValue)) return defaultValue;
        return "1".equals(stringValue)
                || "true".equalsIgnoreCase(stringValue)
                || "yes".equalsIgnoreCase(stringValue);
    }

    public static HashMap<String, String> parseHeaders(Object headersRaw) {
        // Accepts a JSONObject, or any value whose text parses as one; text that does not parse is
        // caught, and the line format is tried next.
        if (headersRaw == null || headersRaw == JSONObject.NULL) return null;
        org.json.JSONObject headersObj = null;
        String headersStr = null;
        try {
            if (headersRaw instanceof org.json.JSONObject) {
                headersObj = (org.json.JSONObject) headersRaw;
            } else {
                headersStr = String.valueOf(headersRaw).trim();
                if (android.text.TextUtils.isEmpty(headersStr)) return null;
                headersObj = new org.json.JSONObject(headersStr);
            }
        } catch (Throwable ignored) {
            headersObj = null;
        }
        if (headersObj != null) {
            HashMap<String, String> headerMap = new HashMap<>();
            Iterator<String> keys = headersObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives non-string values in their text form, and entries whose key or
                // value is empty are dropped.
                String value = headersObj.optString(key, "");
                if (!android.text.TextUtils.isEmpty(key) && !android.text.TextUtils.isEmpty(value)) {
                    headerMap.put(key, value);
                }
            }
            // When no entry is kept, the code falls through to the line format below rather than
            // returning an empty map.
            if (!headerMap.isEmpty()) return headerMap;
        }
        // 非 JSON 时按 "Key: Value" 多行格式解析
        if (headersStr == null || (!headersStr.contains("\n") && !headersStr.contains("\r")))
            return null;
        try {
            HashMap<String, String> headerMap = new HashMap<>();
            for (String line : headersStr.split("\\r?\\n")) {
                if (android.text.TextUtils.isEmpty(line)) continue;
                int sep = line.indexOf(':');
                // Skips lines with no colon, a leading colon, or a colon as the last character.
                // The split is at the first colon, so "a:b:c" gives key "a" and value "b:c".
                if (sep <= 0 || sep >= line.length() - 1) continue;
                String key = line.substring(0, sep).trim();
                String value = line.substring(sep + 1).trim();
                if (android.text.TextUtils.isEmpty(key) || android.text.TextUtils.isEmpty(value))
                    continue;
                headerMap.put(key, value);
            }
            return headerMap.isEmpty() ? null : headerMap;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * The same instance, or both null, counts as equal, while one null does not; otherwise type,
     * name and URL must all match.
     */
    public static boolean isSameParse(ParseBean left, ParseBean right) {
        if (left == right) return true;
        if (left == null || right == null) return false;
        return left.getType() == right.getType()
                && android.text.TextUtils.equals(left.getName(), right.getName())
                && android.text.TextUtils.equals(left.getUrl(), right.getUrl());
    }

    public static String resolveUrl(String root, String source) {
        // An empty root returns the source unchanged, even when it is null; otherwise the source
        // must not be null.
        if (android.text.TextUtils.isEmpty(root)) return source;
        if (!source.startsWith("http://") && !source.startsWith("https://")
                && !source.startsWith("file://") && !source.startsWith("content://")
                && !source.startsWith("rtmp://") && !source.startsWith("rtsp://")
                && !source.startsWith("proxy://")) {
            // Only a source without one of the listed schemes is resolved against the root.
            return Assertions.resolve(root, source);
        }
        return source;
    }

    public static String shortenUrl(String url) {
        if (url == null) return "";
        // URLs of up to 96 characters are kept whole; a 200-character URL becomes its first 80
        // characters plus "...(200)".
        if (url.length() <= 96) return url;
        return url.substring(0, 80) + "...(" + url.length() + ")";
    }
}
