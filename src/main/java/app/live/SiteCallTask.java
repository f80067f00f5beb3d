/*
 * Callable that does one of three site jobs by type: 0 loads a channel's EPG, 1 resolves what to
 * play for an episode id and flag, and any other type searches a site for a keyword. The key,
 * value and target fields carry different arguments per type. Network and spider failures leave
 * call as exceptions, except for a missing site in the play job, which returns an error result.
 */
package app.live;

import androidx.lifecycle.ViewModel;

import android.net.Uri;

import com.github.ralmelia.crawler.Spider;
import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.utils.TextHolder;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Epg;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Url;
import com.github.tvbox.osc.bean.Value;
import com.github.tvbox.osc.bean.Vod;

import app.async.AppHolder;
import app.async.VodConfig;
import collection.LegacyMetadataKey;
import app.dispatch.TextConverter;
import app.network.HttpClientManager;
import app.playback2.PlayerConfig;
import app.server.AppServer;
import app.speed.SpeedCore;
import app.speed.VodProxyHelper;
import app.util.AppUtils;
import app.util.ProxyManager;
import app.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class SiteCallTask implements Callable {
    public final int type;
    public final ViewModel owner;
    /**
     * A Channel for type 0, the episode id string for type 1, the Site for a search.
     */
    public final Object target;
    /**
     * EPG match key for type 0, site key for type 1, search keyword otherwise.
     */
    public final String key;
    /**
     * EPG url for type 0, play flag for type 1, page for a search.
     */
    public final String value;

    public SiteCallTask(ViewModel owner, Object target, String key, String value, int type) {
        this.type = type;
        this.owner = owner;
        this.target = target;
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object call() throws Exception {
        // Default parse mode for the generic site branch; it drops to 0 only for directly playable
        // links.
        int parse = 1;
        switch (this.type) {
            case 0: {
                LiveViewModel liveViewModel = (LiveViewModel) this.owner;
                liveViewModel.getClass();
                Channel channel = (Channel) this.target;
                // EPG data is fetched and parsed only when the channel's current data does not
                // match key, so repeated calls with the same key reuse it.
                if (!channel.getData().equal(this.key)) {
                    channel.setData(Epg.objectFrom(HttpClientManager.fetchString(this.value), channel.getTvgName(), liveViewModel.fullDateFormat));
                }
                // Returns the selected entry of the channel's EPG, whether already held or just
                // loaded.
                return channel.getData().selected();
            }
            case 1: {
                SiteViewModel siteViewModel = (SiteViewModel) this.owner;
                String siteKey = this.key;
                String flag = this.value;
                String id = (String) this.target;
                siteViewModel.getClass();
                // Started before any url is prepared, since every play branch below passes its
                // result through prepareUrl.
                PlayerConfig.threadPool.ensureStarted();
                List qualityLabels = VodConfig.qualityLabels;
                VodConfig appHolder = AppHolder.shared;
                Site site = appHolder.getSiteByKey(siteKey);
                // Type 3 sites answer through their recent config's spider object.
                if (site.getType().intValue() == 3) {
                    Spider spider = site.recent().spider();
                    // A "[Proxy]" or "[Speed]" marker is stripped from the flag before it reaches the spider
                    String prefix = "";
                    if (flag != null && flag.startsWith("[Proxy]")) {
                        prefix = "[Proxy]";
                    } else if (flag != null && flag.startsWith("[Speed]")) {
                        prefix = "[Speed]";
                    }
                    boolean marked = !prefix.isEmpty();
                    // Example: flag "[Speed]HD" gives prefix "[Speed]" and playFlag "HD"; an empty
                    // result flag below still falls back to the full "[Speed]HD".
                    String playFlag = marked ? flag.substring(prefix.length()) : flag;
                    List flags = AppHolder.shared.flags;
                    // A missing flag list becomes an empty one, so the spider always receives a
                    // list.
                    if (flags == null) {
                        flags = Collections.emptyList();
                    }
                    String playerContent = spider.playerContent(playFlag, id, flags);
                    SpiderDebug.log(playerContent);
                    Result result = Result.fromJson(playerContent);
                    // An empty flag from the spider falls back to the requested flag, marker
                    // included.
                    if (result.getFlag().isEmpty()) {
                        result.setFlag(flag);
                    }
                    result.setUrl(PlayerConfig.threadPool.prepareUrl(result));
                    // Direct starts off; only the speed-line check below can switch it on.
                    result.setDirect(false);
                    // Speed-line handling applies only to speed-line sites whose result needs no
                    // parsing, that is parse 0.
                    if (site.isSpeedLine() && result.getParse().intValue() == 0) {
                        // Without a marker, the result is marked direct when any of its urls
                        // passes the allowed check, and the urls stay unchanged.
                        if (!marked) {
                            for (Value entry : result.getUrl().getValues()) {
                                if (VodProxyHelper.isAllowedUrl(entry.getV())) {
                                    result.setDirect(true);
                                }
                            }
                        } else if (ProxyManager.shouldUseProxy()) {
                            for (Value entry : result.getUrl().getValues()) {
                                if (VodProxyHelper.isAllowedUrl(entry.getV())) {
                                    String url = entry.getV();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("http://127.0.0.1:");
                                    sb.append(AppServer.instance.port);
                                    sb.append("/speedline?t=");
                                    sb.append(SpeedCore.controlToken());
                                    sb.append("&u=");
                                    sb.append(Uri.encode(url));
                                    entry.setV(sb.toString());
                                }
                            }
                        }
                    }
                    result.setHeader(site.getHeader());
                    // Only the type 3 branch sets the site key on its result; the other play
                    // branches leave it unset.
                    result.setKey(siteKey);
                    return result;
                }
                if (site.getType().intValue() == 4) {
                    // Type 4 sites receive the episode id and flag as play and flag request
                    // parameters in place of a spider call.
                    LegacyMetadataKey params = new LegacyMetadataKey();
                    params.put("play", id);
                    params.put("flag", flag);
                    String content = SiteViewModel.fetchContent(site, params, true);
                    SpiderDebug.log(content);
                    Result result = Result.fromJson(content);
                    if (result.getFlag().isEmpty()) {
                        result.setFlag(flag);
                    }
                    result.setUrl(PlayerConfig.threadPool.prepareUrl(result));
                    result.setHeader(site.getHeader());
                    return result;
                } else if (site.isEmpty() && "push_agent".equals(siteKey)) {
                    Result result = new Result();
                    result.setParse(0);
                    result.setFlag(flag);
                    result.setUrl(Url.create().add(id));
                    result.setUrl(PlayerConfig.threadPool.prepareUrl(result));
                    return result;
                } else if (site.isEmpty()) {
                    // Any other missing site yields an error result instead of throwing.
                    return Result.error(AppUtils.getString2(2131951754));
                } else {
                    Url url = Url.create().add(id);
                    // When the id's type query value is json, the id is fetched with the site
                    // headers and its JSON supplies the url list; otherwise the id itself is the
                    // url.
                    if ("json".equals(Uri.parse(id).getQueryParameter("type"))) {
                        url = Result.fromJson(HttpClientManager.getCallWithHeaders(id, site.getHeaders()).execute().body().string()).getUrl();
                    }
                    Result result = new Result();
                    result.setUrl(url);
                    result.setFlag(flag);
                    result.setHeader(site.getHeader());
                    result.setPlayUrl(site.getPlayUrl());
                    result.setUrl(PlayerConfig.threadPool.prepareUrl(result));
                    // Directly playable links without a play url need no parsing
                    result.setParse(UrlUtils.isPlayable(url.currentUrl()) && result.getPlayUrl().isEmpty() ? 0 : parse);
                    SpiderDebug.log(result.toString());
                    return result;
                }
            }
            default: {
                ((SiteViewModel) this.owner).getClass();
                // Search arguments: target is the Site, key the keyword, value the page.
                Site site = (Site) this.target;
                String keyword = this.key;
                String page = this.value;
                String query = "";
                if (site.getType().intValue() == 3) {
                    SpiderDebug.log("搜索[" + site.getName() + "] key=" + site.getKey() + " keyword=" + keyword + " page=" + page);
                    Spider spider = site.spider();
                    // A null keyword searches with an empty query; otherwise the keyword passes
                    // through the text converter unless conversion is disabled.
                    if (keyword != null) {
                        if (TextConverter.isDisabled()) {
                            query = keyword;
                        } else {
                            TextConverter textConverter = TextHolder.converter;
                            HashMap table = (HashMap) TextHolder.converter.table;
                            textConverter.getClass();
                            query = TextConverter.convert(keyword, table);
                        }
                    }
                    Result result = Result.fromJson(spider.searchContent(query, false, page));
                    // Every returned item is tagged with the site it came from.
                    for (Vod vod : result.getList()) {
                        vod.setSite(site);
                    }
                    SpiderDebug.log("搜索[" + site.getName() + "]完成，返回" + result.getList().size() + "条结果");
                    return result;
                }
                // Other sites receive the query as wd and the page as pg; the response is parsed
                // by site type and then passed through SiteViewModel.fillMissingPics.
                LegacyMetadataKey params = new LegacyMetadataKey();
                if (keyword != null) {
                    if (TextConverter.isDisabled()) {
                        query = keyword;
                    } else {
                        TextConverter textConverter = TextHolder.converter;
                        HashMap table = (HashMap) TextHolder.converter.table;
                        textConverter.getClass();
                        query = TextConverter.convert(keyword, table);
                    }
                }
                params.put("wd", query);
                params.put("pg", page);
                Result fillMissingPics = SiteViewModel.fillMissingPics(Result.fromType(site.getType(), SiteViewModel.fetchContent(site, params, true)), site);
                for (Vod vod : fillMissingPics.getList()) {
                    vod.setSite(site);
                }
                SpiderDebug.log("搜索[" + site.getName() + "]完成，返回" + fillMissingPics.getList().size() + "条结果");
                return fillMissingPics;
            }
        }
    }

    /**
     * Shortcut for the play job, type 1; the order is key for the site key, value for the flag,
     * target for the episode id.
     */
    public SiteCallTask(SiteViewModel siteViewModel, String key, String value, String target) {
        this.type = 1;
        this.owner = siteViewModel;
        this.key = key;
        this.value = value;
        this.target = target;
    }
}
