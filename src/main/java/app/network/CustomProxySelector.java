/*
 * Chooses per URI between a direct connection and a configured proxy. Loopback hosts and hosts
 * matching an excluded entry go direct. Next, a pacUrl that differs from proxyUrl is parsed as a
 * proxy and used for everything else. Otherwise the proxy built from proxyUrl is used while it
 * exists and is not marked failed: for every host if the whitelist is empty, or only for matching
 * hosts. connectFailed sets the failed flag, and only setProxyUrl or an outside setter clears it.
 * getProxyUrlFor returns the URL string by the same ordering, and the shared fields are guarded by
 * the instance lock, which outside callers also take.
 */
package app.network;

import android.os.Build;

import java.io.IOException;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CustomProxySelector extends ProxySelector {
    /**
     * Null whenever proxyUrl is empty or does not parse into a proxy.
     */
    public Proxy activeProxy;
    public boolean proxyFailed;
    /**
     * Holds host patterns. When non-empty, only hosts that match an entry through the shared
     * matcher use the configured proxy.
     */
    public final ArrayList whitelist = new ArrayList();
    public final ArrayList excludedHosts = new ArrayList();
    public String proxyUrl = "";
    public String pacUrl = "";

    /**
     * Besides building the proxy, user:password userinfo installs a process-wide default
     * Authenticator. Splitting with a limit of 2 keeps any colons in the password: "u:p:q" gives
     * user "u" and password "p:q". An unparseable URL or missing userinfo leaves the authenticator
     * unchanged.
     */
    public static Proxy createProxyWithAuth(String str) {
        Proxy createProxy = createProxy(str);
        Proxy proxy = Proxy.NO_PROXY;
        if (createProxy == proxy) {
            return proxy;
        }
        String userInfo = null;
        try {
            userInfo = URI.create(str.trim()).getUserInfo();
        } catch (Throwable ignored) {
        }
        if (userInfo != null && userInfo.contains(":")) {
            String[] split = userInfo.split(":", 2);
            if (split.length == 2) {
                Authenticator.setDefault(new ProxyAuthenticator(split));
            }
        }
        return createProxy;
    }

    /**
     * Matches only the exact loopback strings shown. A null URI or a URI without a host gives
     * false.
     */
    public static boolean isLocalAddress(URI uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null || !("127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host))) {
            return "::1".equals(host);
        }
        return true;
    }

    public static Proxy createProxy(String str) {
        if (str == null || str.trim().isEmpty()) {
            return Proxy.NO_PROXY;
        }
        try {
            URI create = URI.create(str.trim());
            String scheme = create.getScheme();
            String host = create.getHost();
            if (scheme == null || host == null) {
                return Proxy.NO_PROXY;
            }
            String lowerScheme = scheme.toLowerCase();
            int port = create.getPort();
            if (port <= 0) {
                if (lowerScheme.startsWith("socks")) {
                    port = 1080;
                } else {
                    port = 80;
                }
            }
            // Resolved address up to API 23, unresolved above.
            InetSocketAddress address;
            if (Build.VERSION.SDK_INT <= 23) {
                address = new InetSocketAddress(host, port);
            } else {
                address = InetSocketAddress.createUnresolved(host, port);
            }
            if (lowerScheme.startsWith("http")) {
                return new Proxy(Proxy.Type.HTTP, address);
            }
            if (lowerScheme.startsWith("socks")) {
                return new Proxy(Proxy.Type.SOCKS, address);
            }
        } catch (Throwable ignored) {
        }
        return Proxy.NO_PROXY;
    }

    /**
     * Appends without removing duplicates. A null list is ignored.
     */
    public final synchronized void addWhitelist(List<String> list) {
        if (list != null) {
            whitelist.addAll(list);
        }
    }

    /**
     * The whitelist is not counted, so a whitelist alone does not count as configuration.
     */
    public final synchronized boolean hasProxyConfig() {
        return !excludedHosts.isEmpty() || !pacUrl.isEmpty() || !proxyUrl.isEmpty();
    }

    @Override // java.net.ProxySelector
    public final synchronized void connectFailed(URI uri, SocketAddress socketAddress, IOException iOException) {
        InetAddress address;
        if ((iOException instanceof ConnectException) && this.activeProxy != null && socketAddress != null) {
            SocketAddress address2 = this.activeProxy.address();
            if (address2 == null) {
                return;
            }
            if (!address2.equals(socketAddress)) {
                if (!(address2 instanceof InetSocketAddress) || !(socketAddress instanceof InetSocketAddress)) {
                    return;
                }
                InetSocketAddress inetSocketAddress = (InetSocketAddress) address2;
                InetSocketAddress inetSocketAddress2 = (InetSocketAddress) socketAddress;
                if (inetSocketAddress.getPort() != inetSocketAddress2.getPort()) {
                    return;
                }
                if (!inetSocketAddress.getHostName().equalsIgnoreCase(inetSocketAddress2.getHostName())) {
                    InetAddress address3 = inetSocketAddress.getAddress();
                    if (address3 == null || (address = inetSocketAddress2.getAddress()) == null || !address3.equals(address)) {
                        return;
                    }
                }
            }
            this.proxyFailed = true;
        }
    }

    /**
     * Returns "" wherever select would go direct. The pacUrl string is returned without checking
     * that it parses, while select needs it to parse.
     */
    public final synchronized String getProxyUrlFor(URI uri) {
        if (isLocalAddress(uri)) {
            return "";
        }
        String host = uri.getHost();
        if (host != null) {
            Iterator it = this.excludedHosts.iterator();
            while (it.hasNext()) {
                if (com.github.ralmelia.utils.d_2.b(host, (String) it.next())) return "";
            }
        }
        if (!this.pacUrl.isEmpty() && !this.pacUrl.equals(this.proxyUrl)) {
            return this.pacUrl;
        }
        if (!this.proxyUrl.isEmpty() && this.activeProxy != null && !this.proxyFailed) {
            String host2 = uri.getHost();
            if (host2 == null) {
                return "";
            }
            if (this.whitelist.isEmpty()) {
                return this.proxyUrl;
            }
            Iterator it2 = this.whitelist.iterator();
            while (it2.hasNext()) {
                if (com.github.ralmelia.utils.d_2.b(host2, (String) it2.next())) {
                    return this.proxyUrl;
                }
            }
        }
        return "";
    }

    /**
     * Trimming and clearing the failed flag lets a newly set URL be tried again. Building the
     * proxy may also install the default Authenticator.
     */
    public final synchronized void setProxyUrl(String str) {
        if (str == null) {
            str = "";
        }
        this.proxyUrl = str.trim();
        this.proxyFailed = false;
        Proxy createProxyWithAuth = createProxyWithAuth(this.proxyUrl);
        this.activeProxy = createProxyWithAuth == Proxy.NO_PROXY ? null : createProxyWithAuth;
    }

    @Override // java.net.ProxySelector
    public final synchronized List<Proxy> select(URI uri) {
        Proxy createProxyWithAuth;
        if (isLocalAddress(uri)) {
            return Collections.singletonList(Proxy.NO_PROXY);
        }
        String host = uri.getHost();
        if (host != null) {
            Iterator it = this.excludedHosts.iterator();
            while (it.hasNext()) {
                if (com.github.ralmelia.utils.d_2.b(host, (String) it.next())) return Collections.singletonList(Proxy.NO_PROXY);
            }
        }
        // The pac proxy is rebuilt on every call, so its credentials are reinstalled as the
        // default Authenticator each time.
        if (!this.pacUrl.isEmpty() && !this.pacUrl.equals(this.proxyUrl) && (createProxyWithAuth = createProxyWithAuth(this.pacUrl)) != null && createProxyWithAuth != Proxy.NO_PROXY) {
            return Collections.singletonList(createProxyWithAuth);
        }
        if (!this.proxyUrl.isEmpty() && this.activeProxy != null && !this.proxyFailed) {
            String host2 = uri.getHost();
            if (host2 == null) {
                return Collections.singletonList(Proxy.NO_PROXY);
            }
            if (this.whitelist.isEmpty()) {
                return Collections.singletonList(this.activeProxy);
            }
            Iterator it2 = this.whitelist.iterator();
            while (it2.hasNext()) {
                if (com.github.ralmelia.utils.d_2.b(host2, (String) it2.next())) {
                    return Collections.singletonList(this.activeProxy);
                }
            }
            return Collections.singletonList(Proxy.NO_PROXY);
        }
        return Collections.singletonList(Proxy.NO_PROXY);
    }
}
