package com.netease.android.cloudgame.gaming.core;

import android.text.TextUtils;

/** What the host asked to play, and where. */
public final class RuntimeRequest {
    public String gameCode;
    public String region;
    public String regionName;
    public String quality;
    public int bandwidth;
    public boolean pc;

    /** Ready once it names a game and a region. */
    public boolean isReady() {
        return !TextUtils.isEmpty(gameCode) && !TextUtils.isEmpty(region);
    }
}
