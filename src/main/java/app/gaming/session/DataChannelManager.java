/*
 * Chooses the transport for player input in a cloud game session: an RTC data channel once it is
 * ready and confirmed, and otherwise the session's game WebSocket. setupDataChannel copies the
 * server's data channel settings into RtcManager's settings and attaches a callback to the
 * session's current channel. sendInput routes each input and probes the channel. The callback and
 * sendInput share dataChannelStable: a probe's echo sets it, and open and close events clear it.
 */
package app.gaming.session;

import android.os.SystemClock;

import com.netease.android.cloudgame.gaming.net.CommonSettingResponse;
import com.netease.android.cloudgame.gaming.ws.data.InputData;
import com.netease.android.cloudgame.gaming.ws.data.ServerInputData;

import app.common.MessageQueue;
import app.gaming.ws.GameWebSocket;
import app.log.Log;
import app.rtc.DataChannelParams;
import app.rtc.RtcManager;
import app.rtc.RtcSession;
import app.rtc.RtcSettings;
import app.rtc.callback.DataChannelCallback;
import app.rtc.channel.DataChannel;

public final class DataChannelManager {

    // Probe sent over the data channel; its echo marks the channel as stable
    public final String channelTag;
    public DataChannel dataChannel;
    public final RuntimeContext session;
    public volatile boolean dataChannelStable;
    public final MessageQueue<ServerInputData> inputQueue;
    public volatile boolean useDataChannel;

    public DataChannelManager(RuntimeContext session, MessageQueue<ServerInputData> inputQueue) {
        this.session = session;
        this.inputQueue = inputQueue;
        // The tag is "0 " followed by the uptime in milliseconds at construction, for example "0
        // 52310". Any incoming message that starts with it counts as the probe's echo.
        channelTag = "0 " + SystemClock.uptimeMillis();
    }

    /**
     * Returns true only when an RTC session is given and the cached server setting enables the
     * data channel, even if that session has no channel yet. Otherwise it detaches any current
     * channel and returns false.
     */
    public final boolean setupDataChannel(RtcSession rtcSession) {
        CommonSettingResponse setting = session.getCommonSetting().mCache;
        CommonSettingResponse.DataChannelParams dataChannelParams = setting.dataChannelParams;
        Log.info("wdc", "enableDataChannel=" + setting.enableDataChannel + " dataChannelParams=" + dataChannelParams);
        RtcManager.getSettings().enableDataChannel = setting.enableDataChannel;
        RtcSettings settings = RtcManager.getSettings();
        // When the server sends no parameters, the shared settings get null parameters instead of
        // keeping earlier ones.
        settings.dataChannelParams = (dataChannelParams != null) ? new DataChannelParams(dataChannelParams.a, dataChannelParams.b, dataChannelParams.c, dataChannelParams.d, dataChannelParams.e, dataChannelParams.f) : null;
        boolean result = false;
        // Detaching the callback stops an old channel from feeding inputQueue or changing
        // dataChannelStable.
        if (rtcSession == null || !setting.enableDataChannel) {
            DataChannel channel = dataChannel;
            if (channel != null) {
                channel.callback = null;
            }
            dataChannel = null;
        } else {
            DataChannel old = dataChannel;
            // Calling again with the same channel keeps dataChannelStable, so a confirmed channel
            // is not probed again; its callback is still replaced below.
            if (old != rtcSession.dataChannel) {
                // A new channel starts unconfirmed, and the old one stops feeding this manager.
                if (old != null) {
                    old.callback = null;
                }
                dataChannelStable = false;
            }
            dataChannel = rtcSession.dataChannel;
            DataChannel channel = dataChannel;
            if (channel != null) {
                channel.callback = new DataChannelCallback() {
                    @Override
                    public void onMessage(String str) {
                        Log.info("wdc", "onMessage, " + str);
                        // Echoes are consumed here and never reach inputQueue; every other message
                        // is queued as server input.
                        if (str.startsWith(channelTag)) {
                            dataChannelStable = true;
                            Log.info("wdc", "DataChannel now is Stable");
                        } else {
                            inputQueue.post(new ServerInputData(str));
                        }
                    }

                    @Override
                    public void onOpen() {
                        RtcManager.getSettings().log("RTCClient", "data channel onOpen");
                        // Reopening or closing drops confirmation, so sendInput falls back to the
                        // WebSocket and starts probing again.
                        dataChannelStable = false;
                    }

                    @Override
                    public void onClose() {
                        RtcManager.getSettings().log("RTCClient", "data channel onClose");
                        dataChannelStable = false;
                    }
                };
            }
            result = true;
        }
        return result;
    }

    public final void sendInput(String str) {
        DataChannel channel = dataChannel;
        boolean channelReady = channel != null && channel.isReady();
        // Here useDataChannel only records readiness for the switch log; routing uses channelReady
        // and dataChannelStable.
        if (useDataChannel != channelReady) {
            useDataChannel = channelReady;
            Log.info("wdc", "switch input channel, useDataChannel=" + channelReady + ' ' + dataChannelStable);
        }
        // Example: the channel is ready but unconfirmed, so this input goes over the WebSocket and
        // the probe below is sent; after the echo arrives, later inputs go over the data channel.
        if (channelReady && dataChannelStable) {
            DataChannel current = dataChannel;
            if (current != null) {
                current.send(str);
            }
        } else {
            GameWebSocket socket = session.getWebSocket();
            // With neither transport available, the input is dropped.
            if (socket != null) {
                socket.send(new InputData(str));
            }
        }
        // Keep probing until the channel echoes the tag back
        if (channelReady && !dataChannelStable) {
            DataChannel current = dataChannel;
            if (current != null) {
                current.send(channelTag);
            }
        }
    }
}
