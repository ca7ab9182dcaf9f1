/*
 * Static helpers that read strings and colors from the application's resources, test whether an
 * activity is still usable, and substitute a default for null.
 */
package com.netease.android.cloudgame.utils;

import android.app.Activity;

import com.netease.android.cloudgame.application.CGApp;

public final class ExtFunctionsKt {

    public static String getString(int resId) {
        return CGApp.getAppResources().getString(resId);
    }

    public static int getColor(int resId) {
        return CGApp.getAppResources().getColor(resId, null);
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static String orDefault(String value, String defaultValue) {
        // Only null is replaced; an empty string is returned unchanged.
        return value == null ? defaultValue : value;
    }
}
