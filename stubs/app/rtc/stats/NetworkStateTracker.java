/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package app.rtc.stats;

/** Keeps a session's view of the network; the engine's network monitor knows its listeners by it. */
public final class NetworkStateTracker {
}
