package com.netease.android.cloudgame.gaming.core;

import app.gaming.session.RtcReporter;
import app.rtc.VideoSource;

/** What the session calls on its stats reporter. */
public interface IRtcReporter {

    void start(RuntimeRequest request, VideoSource source);

    void stop();

    void addListener(RtcReporter.StatsListener listener);
}
