/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package app.rtc;

import app.gaming.session.RenderRequest;

public final class RtcManager {
    private static final RtcManager INSTANCE = new RtcManager();
    private static volatile RtcSettings settings = new RtcSettings();
    public static volatile RenderRequest renderRequest;

    public static RtcManager getInstance() {
        return INSTANCE;
    }

    public static RtcSettings getSettings() {
        return settings;
    }

    public static void setRenderRequest(RenderRequest request) {
        renderRequest = request;
    }

    /** Back to the settings that the engine starts with. */
    public void reset() {
        settings = new RtcSettings();
    }
}
