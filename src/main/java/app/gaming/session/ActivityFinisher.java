/*
 * Wraps finishing an activity as a Runnable that finishes it only if the activity is still alive
 * when run.
 */
package app.gaming.session;

import android.app.Activity;

import com.netease.android.cloudgame.utils.ExtFunctionsKt;

public final class ActivityFinisher implements Runnable {
    public final Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (ExtFunctionsKt.isActivityAlive(activity)) {
            activity.finish();
        }
    }
}
