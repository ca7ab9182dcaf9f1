package com.netease.android.cloudgame.gaming.ws.data;

/** Input text that the game's server sent. */
public final class ServerInputData {
    public final String data;

    public ServerInputData(String data) {
        this.data = data;
    }
}
