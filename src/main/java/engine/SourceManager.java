/*
 * Each call goes to the single loader field, so spiders built through getSpider or loadSpider stay
 * cached until resetSync clears the loader.
 */
package engine;

import com.github.ralmelia.crawler.Spider;

import java.util.Map;

import jar.JarLoader;

/** 站点爬虫的统一入口：jar 爬虫由 {@link #loader} 加载并缓存 */
public final class SourceManager {
    public final JarLoader loader = new JarLoader();

    public Spider getSpider(String key, String api, String ext, String jar) {
        return loader.getSpider(key, api, ext, jar);
    }

    /** 预热：先把站点的爬虫建好放进缓存 */
    public void loadSpider(String key, String api, String ext, String jar) {
        getSpider(key, api, ext, jar);
    }

    /** 记下最近使用的站点，本地代理请求交给它的爬虫 */
    public void setRecent(String key) {
        loader.recent = key;
    }

    public Object[] resolveProxy(Map<String, String> params) throws Exception {
        // Any exception from the loader's proxy call goes straight to the caller.
        return loader.proxyInvoke(params);
    }

    /** 重新加载配置前清空全部爬虫 */
    public void resetSync() {
        loader.clear();
    }
}
