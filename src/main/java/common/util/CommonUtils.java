package common.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public final class CommonUtils {
    /** The network type that the session last read, "WIFI" on Wi-Fi. */
    public static volatile String networkType = "";

    public static String getNetworkType() {
        return networkType;
    }

    /** True when the screen has a mode of 60 Hz or more. */
    public static boolean isHighFrameRateSupported(Context context) {
        Display display = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        for (Display.Mode mode : display.getSupportedModes()) {
            if (mode.getRefreshRate() >= 59f) {
                return true;
            }
        }
        return false;
    }
}
