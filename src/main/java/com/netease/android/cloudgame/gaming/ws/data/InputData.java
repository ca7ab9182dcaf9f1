package com.netease.android.cloudgame.gaming.ws.data;

/** Input text on its way to the game's server. */
public final class InputData {
    public final String data;

    public InputData(String data) {
        this.data = data;
    }
}
