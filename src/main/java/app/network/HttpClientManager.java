/*
 * Keeps one shared OkHttpClient on ManagerHolder.manager and builds it lazily on first use. Each
 * setter sets the cached client to null, so the next getClient rebuilds it with the current
 * DNS-over-HTTPS and proxy settings. A build adds interceptors, 30 second timeouts, the DoH
 * resolver when one is configured, a TLS socket factory with the SSL protocol versions removed,
 * and either the system proxy selector or the shared CustomProxySelector. The helper methods wrap
 * that client to create calls, and the fetch helpers return "" on any failure.
 */
package app.network;

import android.text.TextUtils;

import java.io.File;
import java.net.ProxySelector;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.dnsoverhttps.DnsOverHttps;

import collection.EntryIterator;
import collection.LegacyMetadataKey;
import collection.ParamEntrySet;

public final class HttpClientManager {
    public CustomProxySelector customProxySelector;
    public DnsOverHttps doh;
    public boolean dohEnabled;
    public OkHttpClient okHttpClient;
    /**
     * Captured when the class loads, before applyProxy can replace the default, so it keeps the
     * original system selector.
     */
    public static final ProxySelector systemProxySelector = ProxySelector.getDefault();

    /**
     * Initialising with a null KeyStore gives the platform's default CA store, and the first
     * X509TrustManager found is returned. A security failure, or no such manager, throws
     * IllegalStateException.
     */
    public static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    public static OkHttpClient getClient() {
        // The cached client is reused until a setter clears it.
        if (ManagerHolder.manager.okHttpClient != null) {
            return ManagerHolder.manager.okHttpClient;
        }
        HttpClientManager manager = ManagerHolder.manager;
        OkHttpClient.Builder addNetworkInterceptor = new OkHttpClient.Builder().addInterceptor(com.github.tvbox.osc.util.OkGoHelper::replaceHost).addInterceptor(new app.interceptor.LoggingInterceptor()).addNetworkInterceptor(new app.interceptor.NetworkInterceptor());
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        OkHttpClient.Builder followRedirects = addNetworkInterceptor.connectTimeout(30000L, timeUnit).readTimeout(30000L, timeUnit).writeTimeout(30000L, timeUnit).dns(ManagerHolder.manager.doh != null ? ManagerHolder.manager.doh : Dns.SYSTEM).hostnameVerifier(new DefaultHostnameVerifier()).followRedirects(true);
        X509TrustManager trustManager = platformTrustManager();
        // Receives the protocol list, cipher suites and delegate factory below, then is installed
        // as the client's SSL socket factory.
        ButtonHolder buttonHolder = new ButtonHolder();
        try {
            // Enable every supported protocol except SSL, plus the preferred cipher suites the socket supports.
            LinkedList linkedList = new LinkedList();
            SSLSocket createSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            for (String str : createSocket.getSupportedProtocols()) {
                if (!str.toUpperCase().contains("SSL")) {
                    linkedList.add(str);
                }
            }
            buttonHolder.protocols = (String[]) linkedList.toArray(new String[0]);
            List asList = Arrays.asList("TLS_RSA_WITH_AES_256_GCM_SHA384", "TLS_RSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256", "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384", "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256", "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_RSA_WITH_3DES_EDE_CBC_SHA", "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA");
            List asList2 = Arrays.asList(createSocket.getSupportedCipherSuites());
            HashSet hashSet = new HashSet(asList);
            // The result is the preferred suites the socket supports, plus every suite it already
            // enables. An unsupported preferred suite is dropped, and an enabled suite not on the
            // list is kept.
            hashSet.retainAll(asList2);
            hashSet.addAll(new HashSet(Arrays.asList(createSocket.getEnabledCipherSuites())));
            createSocket.close();
            String[] strArr = (String[]) hashSet.toArray(new String[0]);
            buttonHolder.cipherSuites = strArr;
            SSLContext sSLContext = SSLContext.getInstance("TLS");
            sSLContext.init(null, new X509TrustManager[]{trustManager}, null);
            SSLSocketFactory socketFactory = sSLContext.getSocketFactory();
            buttonHolder.delegate = socketFactory;
            // This also changes the default for every HttpsURLConnection in the process.
            HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The system selector is used only when DoH is off and the custom selector has no
        // configuration. This choice is fixed into the built client.
        OkHttpClient.Builder proxySelector = followRedirects.sslSocketFactory(buttonHolder, trustManager).proxySelector(!ManagerHolder.manager.dohEnabled && !getProxyConfig().hasProxyConfig() ? systemProxySelector : getProxyConfig());
        manager.okHttpClient = proxySelector.build();
        return manager.okHttpClient;
    }

    /**
     * Derives a client from the shared one, applying i milliseconds to all three timeouts. The
     * result is not cached.
     */
    public static OkHttpClient getClientWithTimeout(int i) {
        OkHttpClient.Builder newBuilder = getClient().newBuilder();
        long j = i;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        return newBuilder.connectTimeout(j, timeUnit).readTimeout(j, timeUnit).writeTimeout(j, timeUnit).build();
    }

    public static boolean isProxyActive() {
        CustomProxySelector proxyConfig = getProxyConfig();
        boolean z = false;
        synchronized (proxyConfig) {
            // Same condition select uses before returning the configured proxy, read under the
            // selector's lock.
            if (!proxyConfig.proxyUrl.isEmpty() && proxyConfig.activeProxy != null && !proxyConfig.proxyFailed) {
                z = true;
            }
        }
        return z;
    }

    public static Call getCall(String str) {
        return getClient().newCall(new Request.Builder().url(str).build());
    }

    public static Call getCallWithHeaders(String str, Headers headers) {
        return getClient().newCall(new Request.Builder().url(str).headers(headers).build());
    }

    public static Call getCallWithParams(String str, Headers headers, LegacyMetadataKey legacyMetadataKey) {
        OkHttpClient client = getClient();
        Request.Builder builder = new Request.Builder();
        HttpUrl parse = HttpUrl.parse(str);
        // HttpUrl.parse gives null for an invalid URL, so such input throws NullPointerException
        // here rather than failing later.
        Objects.requireNonNull(parse);
        HttpUrl.Builder newBuilder = parse.newBuilder();
        Iterator it = ((ParamEntrySet) legacyMetadataKey.entrySet()).iterator();
        // The entry iterator also serves as the current entry.
        while (((EntryIterator) it).hasNext()) {
            EntryIterator entry = (EntryIterator) it;
            entry.next();
            newBuilder.addQueryParameter((String) entry.getKey(), (String) entry.getValue());
        }
        return client.newCall(builder.url(newBuilder.build()).headers(headers).build());
    }

    /**
     * Creates the shared selector lazily on first access.
     */
    public static CustomProxySelector getProxyConfig() {
        if (ManagerHolder.manager.customProxySelector != null) {
            return ManagerHolder.manager.customProxySelector;
        }
        return ManagerHolder.manager.customProxySelector = new CustomProxySelector();
    }

    public static String fetchString(String str) {
        try {
            // A URL not starting with "http" returns "" without any request. Network errors, a
            // null body and HTTP failures all end in "".
            return !str.startsWith("http") ? "" : getCall(str).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String fetchStringWithHeaders(String str, Map<String, String> map) {
        try {
            return getCallWithHeaders(str, Headers.of(map)).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Installs the process-wide default selector by the same rule getClient uses for its own
     * selector.
     */
    public final void applyProxy() {
        ProxySelector proxySelector = this.dohEnabled || getProxyConfig().hasProxyConfig() ? getProxyConfig() : systemProxySelector;
        ProxySelector.setDefault(proxySelector);
    }

    /**
     * An empty URL disables DoH. Otherwise a separate client with a 104857600-byte response cache
     * in a "doh" folder, routed through the custom proxy selector, backs the resolver. Any
     * failure, such as an invalid URL from HttpUrl.get, leaves DoH off. Every path clears the
     * cached client.
     */
    public final void setDoh(com.github.ralmelia.bean.Doh config) {
        this.doh = null;
        String url = config.getUrl();
        if (TextUtils.isEmpty(url)) {
            this.okHttpClient = null;
            return;
        }
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            String str = com.bumptech.glide.c.e() + File.separator + "doh";
            File file = new File(str);
            if (!file.exists()) {
                file.mkdirs();
            }
            OkHttpClient client = builder.cache(new Cache(file, 104857600L)).proxySelector(getProxyConfig()).build();
            DnsOverHttps.Builder client2 = new DnsOverHttps.Builder().client(client);
            client2.url(HttpUrl.get(url));
            this.doh = client2.build();
        } catch (Exception unused) {
            this.doh = null;
        }
        this.okHttpClient = null;
    }

    /**
     * Stores the value as the selector's pacUrl, not its proxyUrl. A null argument throws
     * NullPointerException on trim.
     */
    public final void setProxyUrl(String str) {
        CustomProxySelector proxyConfig = getProxyConfig();
        synchronized (proxyConfig) {
            proxyConfig.pacUrl = str.trim();
        }
        applyProxy();
        this.okHttpClient = null;
    }

    /**
     * Passing false marks the proxy failed, so select stops using it. Passing true clears that
     * mark.
     */
    public final void setProxyEnabled(boolean z) {
        CustomProxySelector proxyConfig = getProxyConfig();
        synchronized (proxyConfig) {
            proxyConfig.proxyFailed = !z;
        }
        this.okHttpClient = null;
    }

    /**
     * Replaces the excluded host list, with null meaning empty, then reapplies the default
     * selector.
     */
    public final void setProxyHosts(List<String> list) {
        CustomProxySelector proxyConfig = getProxyConfig();
        synchronized (proxyConfig) {
            proxyConfig.excludedHosts.clear();
            if (list != null) {
                proxyConfig.excludedHosts.addAll(list);
            }
        }
        applyProxy();
        this.okHttpClient = null;
    }
}
