/*
 * Checks how inputs are routed between the game server's WebSocket and the RTC data channel. The
 * manager only sends input over the channel after the channel has echoed a probe. Server text on
 * the channel is delivered to the session's input queue. Closing the channel or replacing the
 * session sends input back over the WebSocket.
 */
package app.gaming.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.gaming.Session;
import app.rtc.RtcManager;
import app.rtc.RtcSession;
import app.rtc.channel.DataChannel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataChannelTest {

    @Test
    public void inputMovesToTheChannelOnceItEchoesTheProbe() throws Exception {
        // With this session the settings enable the data channel, which the next two assertions
        // confirm before anything is sent.
        Session session = new Session(true, false);
        DataChannelManager manager = session.context.dataChannelManager;
        DataChannel channel = session.context.rtcSession.dataChannel;
        assertTrue(RtcManager.getSettings().enableDataChannel);
        assertEquals(6, RtcManager.getSettings().dataChannelParams.f);

        // The channel echoes any text that begins with "0 " straight back, so the manager is
        // already stable once this call returns. "key 1" itself still goes over the WebSocket, and
        // only "key 2" reaches the channel.
        manager.sendInput("key 1");
        assertTrue(manager.dataChannelStable);
        manager.sendInput("key 2");
        assertEquals(List.of("key 2"), channel.received);

        channel.serverSend("vibrate 100");
        assertEquals("vibrate 100", session.context.inputQueue.poll().data);

        // A close followed by an open clears the stable flag, so "key 3" goes over the WebSocket
        // until the new probe is echoed.
        channel.setOpen(false);
        channel.setOpen(true);
        assertFalse(manager.dataChannelStable);
        manager.sendInput("key 3");
        Session.waitFor(() -> session.server.inputs.size() == 2);
        assertEquals(List.of("key 1", "key 3"), session.server.inputs);
        assertEquals(List.of("key 2"), channel.received);
        assertTrue(manager.dataChannelStable);

        // Setting up a new session detaches the callback from the old channel, and the first input
        // afterwards goes over the WebSocket.
        RtcSession next = new RtcSession();
        manager.setupDataChannel(next);
        assertNull(channel.callback);
        manager.sendInput("key 4");
        Session.waitFor(() -> session.server.inputs.size() == 3);
        assertEquals("key 4", session.server.inputs.get(2));
        assertTrue(next.dataChannel.received.isEmpty());
    }

    @Test
    public void withTheChannelDisabledEveryInputGoesOverTheWebSocket() throws Exception {
        // When the channel is disabled, the manager never holds a channel and every input reaches
        // the server.
        Session session = new Session(false, false);
        DataChannelManager manager = session.context.dataChannelManager;
        manager.sendInput("key 1");
        manager.sendInput("key 2");
        Session.waitFor(() -> session.server.inputs.size() == 2);
        assertNull(manager.dataChannel);
        assertTrue(session.context.rtcSession.dataChannel.received.isEmpty());
    }
}
