/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package app.rtc.channel;

import app.rtc.callback.DataChannelCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data channel with, at its far end, the game's server: it echoes a probe (text that begins
 * with "0 ") and keeps other text as input received. A run sends server text and opens or closes it.
 */
public final class DataChannel {
    public volatile DataChannelCallback callback;
    public final List<String> received = new CopyOnWriteArrayList<>();
    private volatile boolean open = true;

    public boolean isReady() {
        return open;
    }

    public void send(String text) {
        if (text.startsWith("0 ")) {
            serverSend(text);
        } else {
            received.add(text);
        }
    }

    public void serverSend(String text) {
        DataChannelCallback current = callback;
        if (current != null) {
            current.onMessage(text);
        }
    }

    public void setOpen(boolean open) {
        this.open = open;
        DataChannelCallback current = callback;
        if (current == null) {
            return;
        }
        if (open) {
            current.onOpen();
        } else {
            current.onClose();
        }
    }
}
