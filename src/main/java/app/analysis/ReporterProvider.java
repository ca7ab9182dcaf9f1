/*
 * Lazily creates one shared ReporterImpl on the first call; synchronization stops concurrent first
 * calls from making two.
 */
package app.analysis;

import com.netease.android.cloudgame.enhance.analysis.ReporterImpl;

public final class ReporterProvider {
    private static ReporterImpl reporter;

    public static synchronized ReporterImpl getReporter() {
        if (reporter == null) {
            reporter = new ReporterImpl();
        }
        return reporter;
    }
}
