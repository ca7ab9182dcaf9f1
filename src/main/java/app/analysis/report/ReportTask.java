package app.analysis.report;

import com.netease.android.cloudgame.enhance.analysis.ReporterImpl;

/** Posts a JSON batch of reports to the host, and to the backup host when the first fails. */
public final class ReportTask implements Runnable {
    private final ReporterImpl reporter;
    private final String json;
    private final String host;
    private final String backupHost;

    public ReportTask(ReporterImpl reporter, String json, String host, String backupHost) {
        this.reporter = reporter;
        this.json = json;
        this.host = host;
        this.backupHost = backupHost;
    }

    @Override
    public void run() {
        if (!reporter.post(host, json)) {
            reporter.post(backupHost, json);
        }
    }
}
