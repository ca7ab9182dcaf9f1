package com.netease.android.cloudgame.gaming.net;

/** The common settings that the game's server hands out as the session starts, read from its JSON. */
public final class CommonSettingResponse {
    public boolean enableDataChannel;
    public DataChannelParams dataChannelParams;

    public static final class DataChannelParams {
        public int a;
        public int b;
        public int c;
        public int d;
        public int e;
        public int f;
    }
}
