package app.gaming.event;

/** Posted on EventHub once the first frames of the stream have arrived. */
public final class FirstFrameEvent {
}
