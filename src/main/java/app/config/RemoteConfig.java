package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.android.cloudgame.application.CGApp;

/** The remote config as kept on the device, a "group.key" entry a value; the default where one is missing. */
public final class RemoteConfig {
    public static final RemoteConfig instance = new RemoteConfig();

    private static SharedPreferences preferences() {
        return CGApp.getContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    public int getInt(String group, String key, int defaultValue) {
        return preferences().getInt(group + "." + key, defaultValue);
    }

    public boolean getBoolean(String group, String key, boolean defaultValue) {
        return preferences().getBoolean(group + "." + key, defaultValue);
    }

    public boolean isDownloadEnabled() {
        return getBoolean("mini", "download_enabled", false);
    }

    /** The package of the full game, "" when none is configured. */
    public static String getPackageName() {
        return preferences().getString("mini.package_name", "");
    }
}
