package com.netease.android.cloudgame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.netease.android.cloudgame.application.CGApp;

public final class DevicesUtils {

    /** Bytes of Java heap that the app uses. */
    public static long getAppMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /** The active network's type: "WIFI" on Wi-Fi, "MOBILE" on a cellular one, "" otherwise. */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) CGApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return "";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "MOBILE" : "";
    }
}
