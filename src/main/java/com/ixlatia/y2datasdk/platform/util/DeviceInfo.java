package com.ixlatia.y2datasdk.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device values sent with the reports.
 */
public class DeviceInfo {

    /**
     * An id made once for this install and kept in the preference file "dis" (beside the MAC
     * cache), so every report of the device carries the same value.
     */
    public static String getUdid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dis", Context.MODE_PRIVATE);
        String udid = preferences.getString("u", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            preferences.edit().putString("u", udid).apply();
        }
        return udid;
    }

    /**
     * "WIFI", the mobile network's subtype name (for example "LTE"), another network's type name,
     * or "NONE" when not connected.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtypeName() != null
                    && info.getSubtypeName().length() > 0) {
                return info.getSubtypeName();
            }
            return info.getTypeName();
        } catch (Exception e) {
            e.printStackTrace();
            return "NONE";
        }
    }

    /**
     * AppUtil.getOperatorType as text: "1", "2", "3", or "-1" when unknown.
     */
    public static String getOperatorType(Context context) {
        return String.valueOf(AppUtil.getOperatorType(context));
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when there is
     * none.
     */
    public static String getClientIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Screen size in pixels as "width*height", for example "1080*1920".
     */
    public static String getResolution(Context context) {
        int[] size = AppUtil.getScreenSize(context);
        return size[0] + "*" + size[1];
    }
}
