/* Stand-in for the game's server, which can't be had here: see README. */
package app.stub;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/** A WebSocket server on this machine: it hands each client its common settings, and keeps and prints the input it gets. */
public final class GameServer extends WebSocketServer {
    public final List<String> inputs = new CopyOnWriteArrayList<>();
    public final CountDownLatch started = new CountDownLatch(1);
    private final String settingsJson;

    public GameServer(String settingsJson) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.settingsJson = settingsJson;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(settingsJson);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        inputs.add(message);
        System.out.println("game server got input: " + message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }
}
