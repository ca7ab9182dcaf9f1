/*
 * Handles a NetPoorEvent from the EventHub by showing a short weak-network toast with the app
 * context, then running the event's callback.
 */
package com.netease.android.cloudgame.gaming.view.notify;

import android.widget.Toast;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.gaming.R;

import java.util.function.Consumer;

/** Shows the weak-network tip over the game screen, then runs the event's callback. */
public final class NetPoorHandler implements Consumer<NetPoorHandler.NetPoorEvent> {

    public static final class NetPoorEvent {
        public final Runnable callback;

        public NetPoorEvent(Runnable callback) {
            this.callback = callback;
        }
    }

    @Override
    public void accept(NetPoorEvent event) {
        Toast.makeText(CGApp.getContext(), R.string.gaming_net_poor_tip, Toast.LENGTH_SHORT).show();
        // Runs at once on the posting thread, not after the toast disappears.
        event.callback.run();
    }
}
