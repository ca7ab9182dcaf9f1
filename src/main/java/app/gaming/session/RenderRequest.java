package app.gaming.session;

/** What the renderer is handed: where to report its figures, and its benchmark config. */
public final class RenderRequest {
    public RtcReporter reporter;
    public RenderConfig config;

    public static final class RenderConfig {
        /** The benchmark config's JSON, or null when the generic config holds none. */
        public final String json;

        public RenderConfig(String json) {
            this.json = json;
        }
    }
}
