/*
 * Reads the app's versionName from its own package info.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.android.cloudgame.application.CGApp;

public final class AppVersion {

    /** The app's version name. */
    public static String getVersion() {
        Context context = CGApp.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the version is the empty string rather than an
            // exception.
            return "";
        }
    }
}
