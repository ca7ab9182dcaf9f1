/*
 * Feeds stats snapshots to a session and checks what the reporter makes of them. It checks the
 * delay and region text with the delay's colour, the video resolution changes applied on the RTC
 * session, and the batch of reports posted when the session is torn down. It also checks that the
 * reporter's network listener is added to the monitor and removed again. A second test checks that
 * the first-frame hooks and the decode callback each fire once, and in a fixed order.
 */
package app.gaming.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.netease.android.cloud.push.data.DataGamesPlaying;
import com.netease.android.cloudgame.gaming.R;

import app.event.EventHub;
import app.gaming.Session;
import app.gaming.event.FirstFrameEvent;
import app.gaming.state.GamingStateEvent;
import app.rtc.stats.NetworkListener;
import app.rtc.stats.RtcStats;
import app.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.webrtcncg.NetworkMonitor;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtcReporterTest {

    /**
     * Returns 0 when the delay text has no colour span, so an uncoloured delay compares equal to
     * 0.
     */
    private static int delayColor(TextView view) {
        ForegroundColorSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? 0 : spans[0].getForegroundColor();
    }

    @Test
    public void reportsFollowTheStatsAndLeavingSendsTheRest() throws Exception {
        Session session = new Session(false, true);
        DataGamesPlaying playing = new DataGamesPlaying();
        playing.params = new DataGamesPlaying.Params();
        playing.params.encoder = "nvenc";
        playing.lockDetail = new DataGamesPlaying.LockDetail();
        playing.lockDetail.message = "locked";
        // Publishing the playing data gives the reporter the lock message and the remote encoder,
        // which later appears in each report.
        ServiceLocator.getService("gaming", GamingStateEvent.class).playingData.setValue(playing);
        RtcReporter reporter = (RtcReporter) session.context.reporter;
        assertEquals("locked", reporter.gameLockDetail);
        // Listeners are equal when they share a tracker, so this new one serves only to look up
        // the reporter's listener in the monitor's observers.
        NetworkListener listener = new NetworkListener(reporter.networkStateTracker, null);
        assertTrue(NetworkMonitor.getInstance().c.contains(listener));
        TextView delay = session.activity.findViewById(R.id.delay);
        TextView region = session.activity.findViewById(R.id.region);

        // A clean 30 ms snapshot leaves the delay uncoloured and shows the server region.
        session.feed(Session.snapshot(1, 30));
        assertEquals("延时:30ms", delay.getText().toString());
        assertEquals(0, delayColor(delay));
        assertEquals("服务器:上海 ", region.getText().toString());
        // 5 lost packets turn the delay the medium colour, and 15 lost packets at 1920x1080 turn
        // it the high colour.
        RtcStats lossy = Session.snapshot(2, 50);
        lossy.packetsLost = 5;
        session.feed(lossy);
        assertEquals(session.activity.getColor(R.color.gaming_net_state_delay_medium_color), delayColor(delay));
        RtcStats wide = Session.snapshot(3, 70);
        wide.width = "1920";
        wide.height = "1080";
        wide.packetsLost = 15;
        session.feed(wide);
        assertEquals(session.activity.getColor(R.color.gaming_net_state_delay_high_color), delayColor(delay));
        // Video changes are applied off the test thread, so the test waits for both resolutions to
        // arrive in order.
        Session.waitFor(() -> session.context.rtcSession.videoChanges.equals(List.of("1280:720", "1920:1080")));

        // Tearing the session down unregisters the listener and posts the pending reports as one
        // batch. Three snapshots give two reports here, with the resolutions and packet losses
        // asserted below.
        session.controller.pause().stop().destroy();
        assertFalse(NetworkMonitor.getInstance().c.contains(listener));
        Session.waitFor(() -> session.receiver.batches.size() == 1);
        JSONArray reports = new JSONArray(session.receiver.batches.get(0));
        assertEquals(2, reports.length());
        JSONObject first = reports.getJSONObject(0);
        assertEquals(5, first.getInt("packet_loss"));
        assertEquals(10.0, first.getDouble("bitrate"), 0.001);
        assertEquals("1280x720", first.getString("video_res"));
        assertEquals("player-1", first.getString("user_id"));
        assertEquals("nvenc", first.getString("remote_encoder"));
        JSONObject second = reports.getJSONObject(1);
        assertEquals(9, second.getInt("packet_loss"));
        assertEquals("1920x1080", second.getString("video_res"));
    }

    @Test
    public void firstFramesAndFirstDecodeFireOnce() throws Exception {
        Session session = new Session(false, false);
        RtcReporter reporter = (RtcReporter) session.context.reporter;
        List<String> calls = new ArrayList<>();
        EventHub.bus.subscribe(FirstFrameEvent.class, event -> calls.add("first frame event"));
        reporter.setPendingRunnable(() -> calls.add("pending"));
        reporter.setDecodeCallback((count, size, codec, decoder) -> calls.add(count + " " + size + " " + codec + " " + decoder));
        RtcStats waiting = Session.snapshot(1, 30);
        waiting.fpsReceived = 0;
        session.feed(waiting);
        assertTrue(calls.isEmpty());
        // With decodeCount set to 2, 3 and 4 over these snapshots, the decode callback fires once,
        // at a count of 3. The codec name "H265" is reported as "hevc".
        for (int second = 2; second <= 4; second++) {
            RtcStats stats = Session.snapshot(second, 30);
            stats.decodeCount = second;
            stats.lastDecodeSize = 900;
            stats.codecName = "H265";
            stats.decoderName = "c2.hevc";
            session.feed(stats);
        }
        // Nothing fires for the snapshot with zero frames received. After that, the pending
        // runnable runs before the first-frame event is published.
        assertEquals(List.of("pending", "first frame event", "3 900 hevc c2.hevc"), calls);
        assertTrue(RenderState.started);
    }
}
