package com.netease.android.cloudgame.network;

import android.os.Handler;
import android.os.HandlerThread;

public final class SimpleHttp {
    public static final SimpleHttp INSTANCE = new SimpleHttp();

    /** Runs network calls off the main thread, one at a time. */
    public final Handler handler;

    private SimpleHttp() {
        HandlerThread thread = new HandlerThread("SimpleHttp");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
