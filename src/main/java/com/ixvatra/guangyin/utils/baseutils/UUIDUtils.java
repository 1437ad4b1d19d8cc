/*
 * Finds the device's first non-loopback IPv4 address by walking the network interfaces and their
 * addresses in the order the platform lists them.
 */
package com.ixvatra.guangyin.utils.baseutils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class UUIDUtils {

    /**
     * The device's first non-loopback IPv4 address, or "" when there is none.
     */
    public static String getPsdnIp() {
        try {
            // Errors while listing, such as a SocketException, are caught and logged, and the
            // method then returns "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.log("getPsdnIp " + e.getMessage());
        }
        return "";
    }
}
