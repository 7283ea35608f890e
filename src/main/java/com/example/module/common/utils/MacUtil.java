/*
 * Returns the first hardware address found among the network interfaces as colon-separated
 * upper-case hex, with a fixed fallback when none is found or the lookup throws.
 */
package com.example.module.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机网卡地址，取不到时为 02:00:00:00:00:00
 */
public class MacUtil {
    public static String getAdresseMAC(Context context) {
        try {
            // Interfaces are taken in the order the enumeration returns them; those without a
            // hardware address are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // For a Byte, %02X prints the unsigned value, so -1 becomes "FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }
}
