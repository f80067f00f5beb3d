/*
 * Loads spider jars into class loaders and keeps per-site spiders cached. getSpider returns a
 * cached spider or has load fetch, check and open the jar, then builds the class named by the
 * site's api and initialises it with ext. load caches each class loader and the jar's static
 * Proxy.proxy method under jarKey, and spiderSources ties each site key to that jar key.
 * proxyInvoke routes a local proxy request through the spider of recent, then that jar's proxy
 * method. clear destroys every spider and empties all four maps.
 */
package jar;

import android.content.Context;

import com.github.ralmelia.crawler.Spider;
import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.utils.d_2;
import com.github.tvbox.osc.App;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.network.HttpClientManager;
import dalvik.system.DexClassLoader;
import okhttp3.Response;

/**
 * 爬虫 jar 的加载与缓存：jar 按地址（;md5; 之前的部分）的 md5 为键，各站点的爬虫按站点 key 缓存。
 * 类型 3 的站点 api 为 csp_Xxx 时，爬虫类为 jar 里的 {@value #PACKAGE}.Xxx。
 */
public final class JarLoader {
    public static final String PACKAGE = "com.github.catvod.spider";

    /** 站点 key → 爬虫 */
    public final ConcurrentHashMap<String, Spider> spiders = new ConcurrentHashMap<>();
    /** 站点 key → 爬虫所在 jar 的键 */
    public final ConcurrentHashMap<String, String> spiderSources = new ConcurrentHashMap<>();
    /** jar 键 → 类加载器 */
    public final ConcurrentHashMap<String, ClassLoader> jarLoaders = new ConcurrentHashMap<>();
    /** jar 键 → jar 里 Proxy.proxy(Map) 方法 */
    public final ConcurrentHashMap<String, Method> jarClasses = new ConcurrentHashMap<>();
    /** 最近使用的站点 key */
    public volatile String recent = "";

    /**
     * An empty or null jar gives an empty key; otherwise the key is the md5 of the address before
     * ";md5;", so "a.jar;md5;abc" and "a.jar" share one key and one cached loader.
     */
    public static String jarKey(String jar) {
        return jar == null || jar.isEmpty() ? "" : d_2.md5(jar.split(";md5;")[0]);
    }

    /** 取得 jar 到 file（已有且 md5 相符时不再下载），建类加载器并调用 jar 的 Init.init */
    public synchronized ClassLoader load(File file, String jar) {
        // load and clear share the instance lock, so a clear waits for a running load; getSpider
        // and proxyInvoke read the maps without it.
        String key = jarKey(jar);
        ClassLoader loader = jarLoaders.get(key);
        // A cached loader is returned as is: no download, no md5 check and no second Init.init
        // call.
        if (loader != null) return loader;
        String[] parts = jar == null ? new String[]{""} : jar.split(";md5;");
        String url = parts[0];
        String md5 = parts.length > 1 ? parts[1].trim() : "";
        boolean fetched = true;
        try {
            // Downloads only for http addresses whose file is missing or fails a given md5; with
            // no md5, an existing file is reused whatever it holds.
            if (url.startsWith("http") && !(file.exists() && (md5.isEmpty() || md5.equalsIgnoreCase(fileMd5(file))))) {
                download(url, file);
                // A downloaded jar that does not match the given md5 is neither loaded nor kept.
                if (!md5.isEmpty() && !md5.equalsIgnoreCase(fileMd5(file))) {
                    file.delete();
                    throw new IOException("md5 mismatch");
                }
            } else if (url.startsWith("file://")) {
                file = new File(url.substring(7));
            }
        } catch (IOException e) {
            // The loader is still built from whatever file is there, but left uncached so the next
            // load retries the download.
            fetched = false;
            SpiderDebug.log("jar download failed: " + url + " " + e);
        }
        loader = createLoader(file);
        if (fetched) jarLoaders.put(key, loader);
        invokeInit(loader);
        try {
            // Stored only when the jar has Proxy with a public proxy(Map); proxyInvoke calls it
            // with a null receiver, so it must be static.
            jarClasses.put(key, loader.loadClass(PACKAGE + ".Proxy").getMethod("proxy", Map.class));
        } catch (Throwable ignored) {
            // jar 没有 Proxy 类
        }
        return loader;
    }

    private static void download(String url, File file) throws IOException {
        try (Response response = HttpClientManager.getCall(url).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            com.bumptech.glide.c.l(file, response.body().byteStream());
        }
    }

    private static String fileMd5(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            // BigInteger with signum 1 reads the digest as positive, and %032x keeps leading
            // zeros, giving 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // An unreadable file counts as a mismatch against any given md5.
            return "";
        }
    }

    /** jar 的 dex 类加载器，父加载器为应用的；建不成（如无 dex 运行时）时就用应用的类加载器 */
    private static ClassLoader createLoader(File file) {
        ClassLoader parent = App.instance.getClassLoader();
        if (!file.exists()) return parent;
        try {
            File dir = new File(App.instance.getCacheDir(), "jar-opt");
            dir.mkdirs();
            return new DexClassLoader(file.getAbsolutePath(), dir.getAbsolutePath(), null, parent);
        } catch (Throwable e) {
            SpiderDebug.log("dex load failed, using the app's class loader: " + e);
            return parent;
        }
    }

    private static void invokeInit(ClassLoader loader) {
        try {
            loader.loadClass(PACKAGE + ".Init").getMethod("init", Context.class).invoke(null, App.instance);
        } catch (ClassNotFoundException ignored) {
            // jar 没有 Init 类
        } catch (Throwable e) {
            SpiderDebug.log("jar init failed: " + e);
        }
    }

    /** 站点的爬虫：已建的直接返回，否则从 jar 建出并以 ext 初始化；建不成时为不返回内容的空爬虫 */
    public Spider getSpider(String key, String api, String ext, String jar) {
        Spider spider = spiders.get(key);
        if (spider != null) return spider;
        try {
            if (!api.startsWith("csp_")) throw new ClassNotFoundException("no engine for " + api);
            ClassLoader loader = load(d_2.f(jar), jar);
            // The class name is the api after csp_, e.g. "csp_Abc" loads
            // com.github.catvod.spider.Abc through its no-argument constructor.
            spider = (Spider) loader.loadClass(PACKAGE + "." + api.substring(4)).getDeclaredConstructor().newInstance();
            spider.init(App.instance, ext);
        } catch (Throwable e) {
            SpiderDebug.log("spider " + key + " not loaded: " + e);
            // A failed site gets an empty spider that is cached like a real one, so it is not
            // retried until clear.
            spider = new Spider() {
            };
        }
        // If another thread cached a spider for this key meanwhile, the one built here is
        // destroyed and the cached one returned.
        Spider prev = spiders.putIfAbsent(key, spider);
        if (prev != null) {
            try {
                spider.destroy();
            } catch (Throwable ignored) {
            }
            return prev;
        }
        spiderSources.put(key, jarKey(jar));
        return spider;
    }

    /** 本地代理：最近站点的爬虫先处理，否则交给其 jar 的 Proxy.proxy */
    public Object[] proxyInvoke(Map<String, String> params) throws Exception {
        Spider spider = spiders.get(recent);
        Object[] result = spider == null ? null : spider.proxyLocal(params);
        if (result != null) return result;
        Method method = jarClasses.get(spiderSources.containsKey(recent) ? spiderSources.get(recent) : "");
        if (method != null) return (Object[]) method.invoke(null, params);
        throw new IllegalStateException("no proxy for " + recent);
    }

    /** 销毁全部爬虫，清空缓存 */
    public synchronized void clear() {
        // Destroy failures are swallowed so every spider still gets destroyed before the maps are
        // emptied.
        for (Spider spider : spiders.values()) {
            try {
                spider.destroy();
            } catch (Throwable ignored) {
            }
        }
        spiders.clear();
        spiderSources.clear();
        jarLoaders.clear();
        jarClasses.clear();
        recent = "";
    }
}
