/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package app.rtc.callback;

public interface DataChannelCallback {

    void onMessage(String text);

    void onOpen();

    void onClose();
}
