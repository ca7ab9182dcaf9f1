/*
 * Thin static wrappers over android.util.Log. infoFormat runs String.format before logging, and
 * warn and error log under the tag app.
 */
package app.log;

/** The app's log, over android.util.Log. */
public final class Log {

    public static void info(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void infoFormat(String tag, String format, Object... args) {
        info(tag, String.format(format, args));
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void warn(Throwable t) {
        android.util.Log.w("app", t);
    }

    public static void error(Throwable t) {
        android.util.Log.e("app", String.valueOf(t.getMessage()), t);
    }
}
