/*
 * Checks the two network tips that slow stats trigger. Feeding slow snapshots shows the
 * poor-network toast, with three slow reports needed for each showing. When the preferences enable
 * the download switch and the network is Wi-Fi, moderately slow stats show the full-speed tip.
 * That tip appears once in total across two sessions.
 */
package app.gaming.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.gaming.R;

import app.gaming.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeakNetTest {

    @Test
    public void threeSlowReportsShowTheTipAndTheNextNeedsThreeMore() throws Exception {
        Session session = new Session(false, false);
        for (int second = 1; second <= 6; second++) {
            session.feed(Session.snapshot(second, 150));
            // The expected toast counts over the six 150 ms snapshots are 0, 0, 1, 1, 1 and 2, so
            // the tip appears after the third and the sixth slow report.
            assertEquals(second < 3 ? 0 : second < 6 ? 1 : 2, ShadowToast.shownToastCount());
        }
        assertEquals(session.activity.getString(R.string.gaming_net_poor_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullSpeedTipShowsOncePerInstall() throws Exception {
        Context app = CGApp.getContext();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // These preferences, together with the Wi-Fi capabilities set above and 600 seconds of
        // play time, are the conditions the full-speed tip needs.
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putBoolean("mini.download_office_switch", true)
                .putBoolean("mini.download_enabled", true).putString("mini.package_name", "game.full").commit();
        app.getSharedPreferences("cg_mini_local", Context.MODE_PRIVATE).edit().putInt("total_play_time_sec", 600).commit();
        // Each run feeds six 80 ms snapshots and then tears the session down. The single toast
        // asserted below shows the second run adds nothing.
        for (int run = 0; run < 2; run++) {
            Session session = new Session(false, false);
            for (int second = 1; second <= 6; second++) {
                session.feed(Session.snapshot(second, 80));
            }
            session.controller.pause().stop().destroy();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.general_full_speed_info_when_bad_network), ShadowToast.getTextOfLatestToast());
    }
}
