/*
 * Plays one session end to end: five seconds of stats with rising latency, then two inputs over
 * the data channel, then the activity's teardown.
 */
package app.gaming;

import android.widget.TextView;

import com.netease.android.cloudgame.gaming.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: GamingActivity in Robolectric, its host here, against the stand-ins in stubs/ (see README). */
@RunWith(RobolectricTestRunner.class)
public class GamingHost {

    @Test
    public void play() throws Exception {
        // Sends Log output to the console.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Session session = new Session(true, true);
        TextView delay = session.activity.findViewById(R.id.delay);
        TextView region = session.activity.findViewById(R.id.region);
        for (int second = 1; second <= 5; second++) {
            // Latency grows by 25 ms a second: 25 at second one, up to 125 at second five.
            session.feed(Session.snapshot(second, 25L * second));
            System.out.println("screen: " + delay.getText() + " | " + region.getText());
        }
        session.context.dataChannelManager.sendInput("key A");
        session.context.dataChannelManager.sendInput("key B");
        System.out.println("data channel got: " + session.context.rtcSession.dataChannel.received);
        session.controller.pause().stop().destroy();
        // Passes once the stats receiver holds a batch after teardown, within about five seconds.
        Session.waitFor(() -> !session.receiver.batches.isEmpty());
    }
}
