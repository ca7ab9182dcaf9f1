/*
 * Holds the one EventDispatcher that the app's posters and subscribers share.
 */
package app.event;

public final class EventHub {
    public static final EventDispatcher bus = new EventDispatcher();
}
