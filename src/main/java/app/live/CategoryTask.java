/*
 * Builds one page of category listings for a site as a Callable, for example one run through
 * SiteViewModel.start. The site is looked up by key at call time. Spider-backed sites (type 3) are
 * asked directly and their JSON is parsed. Other types get a parameter map that
 * SiteViewModel.fetchContent sends to the site API, and the reply is parsed according to the site
 * type.
 */
package app.live;

import android.util.Base64;

import com.github.ralmelia.crawler.Spider;
import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.utils.Defaults;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;

import app.async.AppHolder;
import app.async.VodConfig;

import collection.LegacyMetadataKey;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

// 分类内容请求：type 3 的站点调用 Spider，其余站点通过 HTTP 接口获取，返回 Result。
public final class CategoryTask implements Callable {
    public final SiteViewModel viewModel;
    public final String siteKey;
    public final String categoryId;
    public final String page;
    /**
     * The only constructor always sets this to true, so Spider category requests always ask for
     * filtered content.
     */
    public final boolean useFilter;
    public final HashMap extras;

    public CategoryTask(SiteViewModel vm, String siteKey, String tid, String page, HashMap extras) {
        this.viewModel = vm;
        this.siteKey = siteKey;
        this.categoryId = tid;
        this.page = page;
        this.useFilter = true;
        this.extras = extras;
    }

    @Override
    public final Object call() throws Exception {
        List qualities = VodConfig.qualityLabels;
        Site site = AppHolder.instance.getSiteByKey(siteKey);
        // Type 3 returns early, so the HTTP parameters below are built only for the other types.
        if (site.getType().intValue() == 3) {
            Spider spider = site.recent().spider();
            String raw = spider.categoryContent(categoryId, page, useFilter, extras);
            SpiderDebug.log(raw);
            return Result.fromJson(raw);
        }
        LegacyMetadataKey params = new LegacyMetadataKey();
        // Type 1 sends the filter map as JSON under "f"; an empty map sends no "f" at all.
        if (site.getType().intValue() == 1 && !extras.isEmpty()) {
            params.put("f", App.instance.gson.toJson(extras));
        }
        // Type 4 always gets "ext", even for an empty map, as the JSON encoded in URL-safe Base64
        // without line wrapping.
        if (site.getType().intValue() == 4) {
            String ext = App.instance.gson.toJson(extras);
            String charset = Defaults.CHARSET;
            String encoded = Base64.encodeToString(ext.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            params.put("ext", encoded);
        }
        // Type 0 asks for "videolist"; every other non-Spider type asks for "detail".
        params.put("ac", site.getType().intValue() == 0 ? "videolist" : "detail");
        params.put("t", categoryId);
        params.put("pg", page);
        // Passing apply=true caps an oversized site ext at 1000 chars before it is sent as
        // "extend", so this request is never sent as a POST form.
        String raw = SiteViewModel.fetchContent(site, params, true);
        SpiderDebug.log(raw);
        return Result.fromType(site.getType(), raw);
    }
}
