/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package org.webrtcncg;

import java.util.ArrayList;

/** The engine's network monitor; c holds its observers. */
public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    public final ArrayList<Object> c = new ArrayList<>();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }
}
