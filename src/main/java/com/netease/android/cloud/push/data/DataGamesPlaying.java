package com.netease.android.cloud.push.data;

/** The game being played, as the push service tells it. */
public final class DataGamesPlaying {
    public LockDetail lockDetail;
    public Params params;

    public static final class LockDetail {
        public String message;
    }

    public static final class Params {
        public String encoder;
    }
}
