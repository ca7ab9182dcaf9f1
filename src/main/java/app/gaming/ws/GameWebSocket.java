/*
 * Connects to the game server URI that the session gives it. Outgoing InputData text is sent only
 * while the socket is open and is dropped otherwise. Every incoming text message is parsed as a
 * CommonSettingResponse and handed to RuntimeContext.onCommonSetting, which applies it on the main
 * thread. Open, close and errors are only logged.
 */
package app.gaming.ws;

import com.google.gson.Gson;
import com.netease.android.cloudgame.gaming.net.CommonSettingResponse;
import com.netease.android.cloudgame.gaming.ws.data.InputData;

import app.gaming.session.RuntimeContext;
import app.log.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/** The session's WebSocket to the game's server: input goes out as text, the common settings come in as JSON. */
public final class GameWebSocket extends WebSocketClient {
    private final RuntimeContext session;

    public GameWebSocket(URI server, RuntimeContext session) {
        super(server);
        this.session = session;
    }

    public void send(InputData input) {
        if (isOpen()) {
            send(input.data);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Log.info("GameWebSocket", "open " + getURI());
    }

    @Override
    public void onMessage(String message) {
        // Runs on the socket's thread; malformed JSON makes Gson throw here.
        session.onCommonSetting(new Gson().fromJson(message, CommonSettingResponse.class));
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.info("GameWebSocket", "closed " + code + " " + reason);
    }

    @Override
    public void onError(Exception e) {
        Log.warn(e);
    }
}
