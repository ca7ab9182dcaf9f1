/*
 * Starts the game server with a settings JSON and points stats reports at the receiver through the
 * stats.host property. It then launches GamingActivity with the extras it reads and waits until
 * the settings reach the session. Tests feed RtcStats snapshots one at a time, each followed by a
 * second of main-looper time.
 */
package app.gaming;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.gaming.session.RuntimeContext;
import app.rtc.RtcSession;
import app.rtc.stats.RtcStats;
import app.service.account.AccountManager;
import app.stub.GameServer;
import app.stub.StatsReceiver;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** GamingActivity as the host starts it, against the stand-in game server and stats receiver. */
public final class Session {
    public final GameServer server;
    public final StatsReceiver receiver = new StatsReceiver();
    public final ActivityController<GamingActivity> controller;
    public final GamingActivity activity;
    public final RuntimeContext context;

    public Session(boolean enableDataChannel, boolean pc) throws Exception {
        // Data channel params a to f are 1 to 6; the enable flag comes from the constructor
        // argument.
        server = new GameServer("{\"enableDataChannel\":" + enableDataChannel
                + ",\"dataChannelParams\":{\"a\":1,\"b\":2,\"c\":3,\"d\":4,\"e\":5,\"f\":6}}");
        server.start();
        server.started.await();
        // ReporterImpl.post reads this property, so every report goes to the receiver instead of
        // its given host.
        System.setProperty("stats.host", receiver.url());
        AccountManager.getInstance().userId = "player-1";
        Intent intent = new Intent().putExtra("server", server.url()).putExtra("gameCode", "g1")
                .putExtra("region", "sh").putExtra("regionName", "上海").putExtra("quality", "hd")
                .putExtra("bandwidth", 20).putExtra("pc", pc);
        // setup runs create, start and resume, so onCreate has already started the session by the
        // next line.
        controller = Robolectric.buildActivity(GamingActivity.class, intent).setup();
        activity = controller.get();
        context = activity.runtimeContext;
        // The default settings have null params, so non-null means the server's message has been
        // applied on the main thread.
        waitFor(() -> context.getCommonSetting().mCache.dataChannelParams != null);
    }

    /** A valid snapshot at the given second: each second 95 packets and 1.25 MiB in, none lost. */
    public static RtcStats snapshot(int second, long latency) {
        RtcStats stats = new RtcStats();
        stats.valid = true;
        stats.timestamp = second * 1000L;
        stats.latency = latency;
        stats.packetsReceived = second * 95L;
        // 1_310_720 bytes is 1.25 × 1_048_576; counts are cumulative, so second 3 reports
        // 3_932_160 bytes and 285 packets.
        stats.bytesReceived = second * 1_310_720L;
        stats.fpsReceived = 30;
        stats.width = "1280";
        stats.height = "720";
        return stats;
    }

    /** Feeds one snapshot and lets a stats poll take it. */
    public void feed(RtcStats stats) throws Exception {
        context.rtcSession.snapshots.add(stats);
        // Advances the paused main looper by a second so its delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Blocks until the executor has run an empty task queued after that work.
        RtcSession.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // posted work runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
