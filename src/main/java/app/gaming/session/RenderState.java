package app.gaming.session;

public final class RenderState {
    /** Set once the first frames have arrived and rendering has begun. */
    public static volatile boolean started;
}
