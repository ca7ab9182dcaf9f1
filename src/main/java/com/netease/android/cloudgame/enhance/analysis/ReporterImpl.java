package com.netease.android.cloudgame.enhance.analysis;

import android.os.Handler;
import android.os.HandlerThread;

import app.log.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sends analysis reports from a thread of its own. */
public final class ReporterImpl {
    public final Handler handler;

    public ReporterImpl() {
        HandlerThread thread = new HandlerThread("Reporter");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Posts the JSON body to the host; true when the host took it. */
    public boolean post(String host, String json) {
        // The one setting that points every report at another receiver, such as one on this machine.
        String target = System.getProperty("stats.host", host);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            Log.warn(e);
            return false;
        }
    }
}
