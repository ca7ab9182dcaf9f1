/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package app.rtc;

import app.rtc.channel.DataChannel;
import app.rtc.stats.RtcStats;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An open session. A run feeds it stats snapshots and reads the video changes that it applied. */
public final class RtcSession implements VideoSource {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public final DataChannel dataChannel = new DataChannel();
    public final Queue<RtcStats> snapshots = new ConcurrentLinkedQueue<>();
    public final List<String> videoChanges = new CopyOnWriteArrayList<>();

    /** Hands on the next fed snapshot, or null when none is waiting. */
    public void getStats(StatsCallback callback) {
        callback.onStats(snapshots.poll());
    }

    public void applyVideoChange(String resolution) {
        videoChanges.add(resolution);
    }

    public void close() {
        dataChannel.setOpen(false);
    }
}
