/*
 * Builds a RuntimeRequest from the launching intent's extras, wraps it with the server URI in a
 * RuntimeContext, and starts the session. The stats reporter's listener updates the delay and
 * region views from each stats holder it passes in. Back opens the quit dialog, flagging play
 * under ten minutes as short, and destruction ends the session through exitGame.
 */
package app.gaming;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.gaming.core.RuntimeRequest;

import app.gaming.session.QuitDialogHelper;
import app.gaming.session.RtcReporter;
import app.gaming.session.RuntimeContext;

import java.net.URI;

/** The game screen. The host starts it with the game server's address and what to play. */
public final class GamingActivity extends Activity {
    public RuntimeContext runtimeContext;
    private final long createdAt = SystemClock.elapsedRealtime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gaming_activity);
        Intent intent = getIntent();
        // Absent extras leave gameCode and the other strings null, bandwidth 0 and pc false.
        RuntimeRequest request = new RuntimeRequest();
        request.gameCode = intent.getStringExtra("gameCode");
        request.region = intent.getStringExtra("region");
        request.regionName = intent.getStringExtra("regionName");
        request.quality = intent.getStringExtra("quality");
        request.bandwidth = intent.getIntExtra("bandwidth", 0);
        request.pc = intent.getBooleanExtra("pc", false);
        runtimeContext = new RuntimeContext(request, URI.create(intent.getStringExtra("server")));
        TextView delayView = findViewById(R.id.delay);
        TextView regionView = findViewById(R.id.region);
        // Added before start so the first stats already reach the views; the sink is cast to
        // StatsHolder, so any other sink type throws here.
        runtimeContext.reporter.addListener(frameSink -> {
            RtcReporter.StatsHolder holder = (RtcReporter.StatsHolder) frameSink;
            holder.showDelay(request, delayView);
            holder.showRegion(request, regionView);
        });
        runtimeContext.start();
    }

    @Override
    public void onBackPressed() {
        // The tips always show; less than ten minutes on this screen counts as a short play.
        boolean shortPlayTime = SystemClock.elapsedRealtime() - createdAt < 10 * 60 * 1000;
        QuitDialogHelper.INSTANCE.showQuitDialog(runtimeContext, this, true, shortPlayTime);
    }

    @Override
    protected void onDestroy() {
        // No callback, since nothing has to run once the session is torn down.
        runtimeContext.exitGame(null);
        super.onDestroy();
    }
}
