package app.gaming.ui.toast;

import android.widget.Toast;

import com.netease.android.cloudgame.application.CGApp;

import java.util.function.Consumer;

/** Shows each ToastMessage for about its duration. */
public final class ToastManager implements Consumer<ToastManager.ToastMessage> {

    public static final class ToastMessage {
        public final String text;
        public final long durationMs;

        public ToastMessage(String text, long durationMs) {
            this.text = text;
            this.durationMs = durationMs;
        }
    }

    @Override
    public void accept(ToastMessage message) {
        // A toast lasts about 2 s or 3.5 s: the nearer of the two is taken.
        int length = message.durationMs > 2750 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(CGApp.getContext(), message.text, length).show();
    }
}
