/*
 * Groups gaming callback interfaces; BoolCallback delivers a single boolean result.
 */
package app.gaming.session;

public interface GamingCallbacks {

    public interface BoolCallback {
        void onResult(boolean value);
    }
}
