package androidx.base;

import androidx.lifecycle.Observer;

import com.github.tvbox.osc.player.flow.PlayFlowController;
import com.github.tvbox.osc.ui.fragment.PlayFragment;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The older player's answer to SourceViewModel.playResult: the episode's keys, subtitle, danmaku
 * and headers go to the fragment; then the address plays directly (parse 0), or goes to the
 * site's own parse (its playUrl) or the config's parse (parse/jx 1). An answer without an address
 * fails the play, and the flow moves on.
 */
public final class PlayResultObserver implements Observer<JSONObject> {

    private final PlayFragment fragment;

    public PlayResultObserver(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(JSONObject info) {
        PlayFlowController flow = fragment.flowController;
        if (info == null || flow == null || !fragment.isAdded()) return;
        String sourceKey = info.optString("sourceKey");
        if (!sourceKey.isEmpty() && fragment.sourceKey != null && !sourceKey.equals(fragment.sourceKey)) return;
        String url = info.optString("url");
        String error = info.optString("error");
        HashMap<String, String> headers = PlayFlowController.parseHeaders(info.opt("header"));
        String ua = headers == null ? null : headers.get("User-Agent");
        if (ua == null) ua = info.optString("ua", null);
        String danmaku = info.optString("danmaku");
        PlayFlowController.Host host = flow.host;
        host.applySource(info.optString("proKey", null), info.optString("subt"), danmaku,
                info.optString("subtKey", null), ua, headers);
        PlayFragment.logPlayFlow("play result source=" + fragment.sourceKey + " parse=" + info.optInt("parse")
                + " jx=" + info.optInt("jx") + " error=" + error + " url=" + PlayFragment.shortenForLog(url));
        if (url.isEmpty()) {
            fragment.reportPlayError("获取播放信息失败", error.isEmpty() ? "空播放地址" : error, true);
            return;
        }
        String flag = info.optString("flag", fragment.vodInfo == null ? "" : fragment.vodInfo.playFlag);
        String playUrl = info.optString("playUrl");
        boolean parse = info.optInt("parse", 0) == 1 || info.optInt("jx", 0) == 1;
        flow.useParse = parse;
        if (!parse) {
            host.prepare();
            fragment.updateParseButton();
            fragment.resolveAndPlay(playUrl + url, danmaku, headers);
        } else if (!playUrl.isEmpty()) {
            host.applySource(flag, playUrl, url, false);
        } else {
            host.applySource(flag, url, url, true);
        }
    }
}
