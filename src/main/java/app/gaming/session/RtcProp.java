package app.gaming.session;

/** The keys of the figures that the engine and the renderer leave in RtcReporter.rtcProps. */
public enum RtcProp {
    download_progress,
    last_download_progress,
    last_download_time,
    air_rtt,
    render_ms,
    little_lags_count,
    big_lags_count,
    little_lags_time,
    big_lags_time,
    current_lags_score,
    fps_displayed,
    jank_count
}
