package com.github.ralmelia.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Default request values and the device's own LAN address.
 */
public final class Defaults {
    public static final String CHARSET = "UTF-8";
    /** The plain OkHttp agent, the "o" preset of the user-agent field. */
    public static final String USER_AGENT = "okhttp/4.12.0";

    private Defaults() {
    }

    /** The first IPv4 address of an interface that is up and not loopback; "127.0.0.1" if none. */
    public static String getIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "127.0.0.1";
    }

    public static String getHostAddress() {
        return getIp();
    }
}
