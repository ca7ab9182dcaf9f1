package app.gaming.session;

import android.os.Handler;
import android.os.Looper;

import com.netease.android.cloudgame.gaming.core.IRtcReporter;
import com.netease.android.cloudgame.gaming.core.RuntimeRequest;
import com.netease.android.cloudgame.gaming.net.CommonSettingResponse;
import com.netease.android.cloudgame.gaming.ws.data.ServerInputData;

import app.common.MessageQueue;
import app.gaming.ws.GameWebSocket;
import app.rtc.RtcSession;

import java.net.URI;

/** One game session: its WebSocket to the game's server, its RtcSession, input routing and stats. */
public final class RuntimeContext {

    public static final class CommonSetting {
        /** The game server's settings; until they come, the data channel stays disabled. */
        public volatile CommonSettingResponse mCache = new CommonSettingResponse();
    }

    public final RuntimeRequest request;
    public final CommonSetting commonSetting = new CommonSetting();
    public final MessageQueue<ServerInputData> inputQueue = new MessageQueue<>();
    public final DataChannelManager dataChannelManager = new DataChannelManager(this, inputQueue);
    public final IRtcReporter reporter = new RtcReporter();
    public final RtcSession rtcSession = new RtcSession();
    public final GameWebSocket webSocket;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RuntimeContext(RuntimeRequest request, URI server) {
        this.request = request;
        webSocket = new GameWebSocket(server, this);
    }

    public void start() {
        webSocket.connect();
        reporter.start(request, rtcSession);
    }

    /** From the WebSocket's thread: the settings take effect on the main thread. */
    public void onCommonSetting(CommonSettingResponse setting) {
        mainHandler.post(() -> {
            commonSetting.mCache = setting;
            dataChannelManager.setupDataChannel(rtcSession);
        });
    }

    public CommonSetting getCommonSetting() {
        return commonSetting;
    }

    public GameWebSocket getWebSocket() {
        return webSocket;
    }

    /** Ends the session, then runs the callback, if any, on the main thread. */
    public void exitGame(Runnable callback) {
        reporter.stop();
        webSocket.close();
        rtcSession.close();
        if (callback != null) {
            mainHandler.post(callback);
        }
    }
}
