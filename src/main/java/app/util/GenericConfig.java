package app.util;

import android.content.SharedPreferences;

public final class GenericConfig {
    /** The generic config as kept on the device; opened by the app as it starts. */
    public static SharedPreferences preferences;
}
