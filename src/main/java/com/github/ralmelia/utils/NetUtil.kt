package com.github.ralmelia.utils

import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Network helpers.
 */
object NetUtil {
    // The first non-loopback IPv4 address of an interface that is up, or "".
    @JvmStatic
    fun localIp(): String {
        try {
            for (nif in NetworkInterface.getNetworkInterfaces() ?: return "") {
                if (!nif.isUp || nif.isLoopback) {
                    continue
                }
                for (address in nif.inetAddresses) {
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
