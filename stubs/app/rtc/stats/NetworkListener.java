/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package app.rtc.stats;

import java.util.Objects;

/** Listens to the network monitor for a tracker; two listeners on one tracker are equal. */
public final class NetworkListener {
    public final NetworkStateTracker tracker;
    public final Runnable onChange;

    public NetworkListener(NetworkStateTracker tracker, Runnable onChange) {
        this.tracker = tracker;
        this.onChange = onChange;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NetworkListener && ((NetworkListener) other).tracker == tracker;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(tracker);
    }
}
