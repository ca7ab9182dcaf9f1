/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package app.rtc;

import app.rtc.stats.RtcStats;

/** What gives the stream's stats. */
public interface VideoSource {

    interface StatsCallback {
        void onStats(RtcStats stats);
    }
}
