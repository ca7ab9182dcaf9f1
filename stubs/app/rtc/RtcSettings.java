/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package app.rtc;

public final class RtcSettings {
    public volatile boolean enableDataChannel;
    public volatile DataChannelParams dataChannelParams;

    public void log(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
