package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceCheck {

    /** A TV device plays in the cloud only: the full game is not for it. */
    public static boolean isPureCloud(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }
}
