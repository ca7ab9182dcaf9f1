package app.config;

import android.content.SharedPreferences;

/** Values kept on the device for the mini game mode, in the "cg_mini_local" file. */
public final class LocalPrefs {
    public static final LocalPrefs instance = new LocalPrefs();

    /** Opened by the app as it starts. */
    public static SharedPreferences preferences;

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
