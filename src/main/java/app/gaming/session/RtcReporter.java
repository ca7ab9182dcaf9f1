/*
 * Polls RTC statistics from the active video session, turns each sample into a StatsHolder on the
 * main thread, and compares consecutive samples to derive packet loss, bitrate and download
 * bandwidth for a JSON report built about once per second. start registers the game-state
 * observer, render request and network listener, then calls run, which asks the session for stats
 * on its executor. The stats callback posts processFrame to mainHandler, and processFrame
 * schedules run again after 100 ms or 1 s. Reports collect in pendingReports and are sent to the
 * stats reporter once 60 are queued, or on stop. Each sample also drives the one-shot first-frame
 * and first-decode callbacks, the listeners, remote resolution changes and WeakNetDetector's
 * weak-network and full-speed-download tips. rtcProps is a property map that report building reads
 * and partly rewrites.
 */
package app.gaming.session;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.netease.android.cloud.push.data.DataGamesPlaying;
import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl;
import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.gaming.core.IRtcReporter;
import com.netease.android.cloudgame.gaming.core.RuntimeRequest;
import com.netease.android.cloudgame.gaming.view.notify.NetPoorHandler;
import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.utils.DevicesUtils;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;
import com.netease.android.cloudgame.utils.MiniUtils;

import app.analysis.ReporterProvider;
import app.analysis.report.ReportTask;
import app.config.LocalPrefs;
import app.config.RemoteConfig;
import app.core.CGService;
import app.event.EventHub;
import app.gaming.event.FirstFrameEvent;
import app.gaming.state.GamingStateEvent;
import app.gaming.ui.toast.ToastManager;
import app.log.Log;
import app.rtc.RtcManager;
import app.rtc.RtcSession;
import app.rtc.VideoSource;
import app.rtc.stats.NetworkListener;
import app.rtc.stats.NetworkStateTracker;
import app.rtc.stats.RtcStats;
import app.runtime.RuntimeFlags;
import app.service.ServiceLocator;
import app.service.account.AccountManager;
import app.util.AppVersion;
import app.util.DeviceCheck;
import app.util.GenericConfig;
import common.util.CommonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtcncg.NetworkMonitor;

/**
 * The instance is itself the polling Runnable: processFrame reposts this object on mainHandler, so
 * removeCallbacks(this) cancels the loop.
 */
public final class RtcReporter implements IRtcReporter, Runnable {

  /**
   * Invoked once, from dispatchFrame, for the first sample with a positive decode count; codecType
   * is "hevc", "avc", "vp8" or an empty string.
   */
  public interface DecodeCallback {
    void onDecode(int decodeCount, int lastDecodeSize, String codecType, String decoderName);
  }

  /**
   * Receives the holder of every valid sample on the main thread, after the report step has run
   * for that sample.
   */
  public interface StatsListener {
    void onStatsUpdate(FrameSink frameSink);
  }

  /**
   * Marker type with no methods; StatsHolder implements it so listeners receive samples through
   * this type.
   */
  public interface FrameSink {}

  /**
   * Latency bounds in ms: latency at or above lowDelay gets the medium color, and at or above
   * highDelay gets the high color.
   */
  public static final class DelayThresholds {

    public final int lowDelay;

    public final int highDelay;

    public DelayThresholds(int lowDelay, int highDelay) {
      this.lowDelay = lowDelay;
      this.highDelay = highDelay;
    }
  }

  /**
   * Default used by showDelay when a holder has no thresholds: 40 ms stays uncolored, 50 ms is
   * medium and 70 ms is high.
   */
  public static final DelayThresholds DELAY_THRESHOLDS = new DelayThresholds(41, 66);

  /**
   * Computed once per process and sent as "navtive_type" in every report.
   */
  public static final String DEVICE_INFO = Build.MANUFACTURER + "," + Build.DEVICE + "," + Build.MODEL;

  /**
   * Non-static so it can post through mainHandler. check runs only from the once-per-second report
   * step, so each counter counts consecutive reports, not polls.
   */
  public final class WeakNetDetector {

    /**
     * Wall-clock ms of the last play-time credit; 0 means the first check has not started the
     * 30-second window yet.
     */
    public long lastPlayTimeCheck = 0L;
    /**
     * Runs of consecutive reports above the weak-network delay and loss limits; any report at or
     * below a limit resets its counter to 0.
     */
    public int weakToastDelayCount;
    public int weakToastLossCount;

    /**
     * Latches to true once the stored play time reaches the open time; nothing here sets it back
     * to false.
     */
    public boolean fullSpeedEnabled = false;
    /**
     * These three limits are read once at construction, unlike the toast limits that check rereads
     * on every call, so remote changes to them reach only a new reporter.
     */
    public final int fullSpeedDurationSec = RemoteConfig.instance.getInt("mini","full_speed_download_weak_net_duration",5);
    public final int fullSpeedDelayTimeMs = RemoteConfig.instance.getInt("mini","full_speed_download_weak_net_delay_time",65);
    public final int fullSpeedLossSize = RemoteConfig.instance.getInt("mini","full_speed_download_weak_net_loss_size",5);
    public int fullSpeedDelayCount;
    public int fullSpeedLossCount;

    /**
     * Handles the weak-network toast first, then the full-speed tip. Until fullSpeedEnabled is
     * set, the second half only credits play time and returns. The packetLoss it reads was
     * computed by buildReport just before.
     */
    public final void check(@Nullable StatsHolder sholder) {
      if (!sholder.stats.valid) {
        return;
      }
      final int weakToastDelayTime = RemoteConfig.instance.getInt("mini","weak_toast_delay_time", 3);
      final int weakToastDelay = RemoteConfig.instance.getInt("mini","weak_toast_delay", 100);
      final int weakToastLossTime = RemoteConfig.instance.getInt("mini","weak_toast_loss_time", 3);
      final int weakToastLossSize = RemoteConfig.instance.getInt("mini", "weak_toast_loss", 1);
      // With the defaults (100 ms, 3 times), latencies 120, 130, 110 give counts 1, 2, 3 and
      // trigger the toast, while a 90 anywhere in the run resets the count to 0.
      weakToastDelayCount = sholder.stats.latency > weakToastDelay ? weakToastDelayCount + 1 : 0;
      weakToastLossCount = sholder.stats.packetLoss > weakToastLossSize ? weakToastLossCount + 1 : 0;
      boolean isShowWeakToast = weakToastDelayCount >= weakToastDelayTime || weakToastLossCount >= weakToastLossTime;
      if (isShowWeakToast) {
        // Zeroed before posting so the next toast needs a fresh run; the event also carries a
        // callback that zeroes both counters again when it is run.
        weakToastDelayCount = 0;
        weakToastLossCount = 0;
        mainHandler.post(() -> EventHub.bus.post(new NetPoorHandler.NetPoorEvent(() -> {
          weakToastDelayCount = 0;
          weakToastLossCount = 0;
        })));
      }
      if (!fullSpeedEnabled) {
        int openTime = RemoteConfig.instance.getInt("mini", "full_speed_download_weak_net_open_time", 600);
        int totalPlayTime = LocalPrefs.instance.getInt("total_play_time_sec", 0);
        // Starts the credit window at the first call instead of measuring from time zero.
        if (lastPlayTimeCheck <= 0) {
          lastPlayTimeCheck = System.currentTimeMillis();
        }
        if (totalPlayTime >= openTime) {
          fullSpeedEnabled = true;
        } else {
          long now = System.currentTimeMillis();
          // Play time is credited in fixed 30-second steps: once more than 30 s of wall clock has
          // passed since the last credit, 30 s are added and stored, even after a longer gap. With
          // the default open time of 600, twenty credits enable full speed.
          if (now - lastPlayTimeCheck > 30*1000) {
              totalPlayTime += 30;
              // If LocalPrefs has no preferences object yet, the file is opened directly and
              // cached back on LocalPrefs.preferences for later writes.
              SharedPreferences preferences = LocalPrefs.preferences;
              if (preferences == null) {
                preferences = CGApp.getContext().getSharedPreferences("cg_mini_local", Context.MODE_PRIVATE);
                LocalPrefs.preferences = preferences;
              }
              SharedPreferences.Editor editor = preferences.edit();
              editor.putInt("total_play_time_sec", totalPlayTime);
              // apply writes to disk asynchronously, so this check does not wait on storage.
              editor.apply();
              lastPlayTimeCheck = now;
          }
        }
        // Returning here means the sample that enables full speed is not counted toward the
        // full-speed runs.
        return;
      }
      // Counts only while the network type is "WIFI"; any other type resets the counter. Both runs
      // must reach fullSpeedDurationSec reports, which by default means 5 reports above 65 ms or
      // above loss 5.
      fullSpeedDelayCount = (sholder.stats.latency > fullSpeedDelayTimeMs && "WIFI".equals(CommonUtils.getNetworkType())) ? fullSpeedDelayCount + 1 : 0;
      fullSpeedLossCount = (sholder.stats.packetLoss > fullSpeedLossSize && "WIFI".equals(CommonUtils.getNetworkType())) ? fullSpeedLossCount + 1 : 0;
      boolean isShowFullSpeedToast = (fullSpeedDelayCount >= fullSpeedDurationSec || fullSpeedLossCount >= fullSpeedDurationSec);
      // Every gate must pass: remote switch on, not a pure-cloud device, downloads enabled,
      // download not already complete, a package name set, that app not installed, and neither the
      // tip nor the full-speed mode seen before. The stored flag limits the tip to one showing.
      if (isShowFullSpeedToast && RemoteConfig.instance.getBoolean("mini", "download_office_switch", false)) {
        boolean isPureCloud = DeviceCheck.isPureCloud(CGApp.getContext());
        if (!isPureCloud && RemoteConfig.instance.isDownloadEnabled()) {
          boolean isMiniFirst = RemoteConfig.instance.getBoolean("mini_store", "is_download_complete", false);
          if (!isMiniFirst && !RemoteConfig.getPackageName().isEmpty()) {
            String appPkgName = RemoteConfig.getPackageName();
            boolean isAppInstalled = MiniUtils.isAppInstalled(CGApp.getContext(), appPkgName);
            if (!isAppInstalled) {
              boolean hasShownToast = LocalPrefs.instance.getBoolean("has_show_full_speed_download_tip");
              boolean hasEnterGame = LocalPrefs.instance.getBoolean("has_enter_full_speed_download_mode");
              if (!hasShownToast && !hasEnterGame) {
                LocalPrefs.instance.putBoolean("has_show_full_speed_download_tip", true);
                EventHub.bus.post(new ToastManager.ToastMessage(ExtFunctionsKt.getString(R.string.general_full_speed_info_when_bad_network), 5000L));
                // Counters reset only when the tip is posted; if a gate fails, they keep growing
                // with each report above the limit.
                fullSpeedDelayCount = 0;
                fullSpeedLossCount = 0;
              }
            }
          }
        }
      }
    }
  }

  /**
   * One holder per stats sample. It pairs an RtcStats with its reporter so buildReport can read
   * owner properties and ids, and it compares itself with the previous holder.
   */
  public static final class StatsHolder implements FrameSink{

    public final RtcReporter owner;
    /**
     * Left null until showDelay first needs it, then set to DELAY_THRESHOLDS.
     */
    public DelayThresholds delayThresholds;
    public RtcStats stats = new RtcStats();

    public StatsHolder(@NonNull RtcReporter owner) {
      super();
      this.owner = owner;
    }

    /**
     * Type "delay" or "lost" with level 1 gives the medium color and any other level the high
     * color; any other type gives the normal delay color.
     */
    public final int getDelayColor(String type, int level) {
      final Resources resources;
      final int colorId;
      if ("delay".equals(type)) {
        resources = CGApp.getAppResources();
        colorId = level == 1 ? R.color.gaming_net_state_delay_medium_color : R.color.gaming_net_state_delay_high_color;
      } else if ("lost".equals(type)) {
        resources = CGApp.getAppResources();
        colorId = level == 1 ? R.color.gaming_net_state_lost_medium_color : R.color.gaming_net_state_lost_high_color;
      } else {
        resources = CGApp.getAppResources();
        colorId = R.color.gaming_net_state_delay_normal_color;
      }
      return resources.getColor(colorId);
    }

    /**
     * Does nothing when the view is null or detached from its window; an invalid sample clears the
     * text.
     */
    public void showDelay(@Nullable RuntimeRequest request, TextView delayView) {
      if (null == delayView || !ViewCompat.isAttachedToWindow(delayView)) {
        return;
      }
      if (stats.valid) {
        long delay = stats.latency;
        String content = "延时:" + delay + "ms";
        final int end = content.length();
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        if (this.delayThresholds == null) {
          this.delayThresholds = DELAY_THRESHOLDS;
        }
        DelayThresholds thresholds = this.delayThresholds;
        if (delay >= thresholds.lowDelay) {
          @ColorInt
          int color = getDelayColor("delay", delay >= thresholds.highDelay ? 2 : 1);
          // The span starts at 3, the length of the label prefix, so only the number and "ms" are
          // tinted.
          span.setSpan(new ForegroundColorSpan(color), 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        delayView.setText(span, TextView.BufferType.SPANNABLE);
      } else {
        delayView.setText("");
      }
    }

    /**
     * Clears the view when there is no request or the region name is empty; otherwise shows the
     * prefixed region name followed by a space.
     */
    public void showRegion(@Nullable RuntimeRequest request, TextView regionView) {
      if (null == regionView || !ViewCompat.isAttachedToWindow(regionView)) {
        return;
      }
      if (null == request || TextUtils.isEmpty(request.regionName)) {
        regionView.setText("");
      } else {
        regionView.setText("服务器:" + request.regionName + " ");
      }
    }

    /**
     * 上报信息
     */
    @UiThread
    public JSONObject buildReport(@Nullable RuntimeRequest request, @Nullable StatsHolder last) {
      // Returns null unless this sample, the previous one and the request are all present and
      // valid, so the first sample after start never produces a report. It also writes the derived
      // packetLoss and bitrate back into this holder's stats.
      if (null == last || !last.stats.valid || !stats.valid || null == request) {
        return null;
      }
      if (last.stats.valid && stats.valid) {
        // Clamped at 0 so a counter that goes backwards does not produce negative loss.
        final long differenceLost = Math.max(stats.packetsLost - last.stats.packetsLost, 0);
        final long differenceRecv = Math.max(stats.packetsReceived - last.stats.packetsReceived, 0);
        final long total = differenceLost + differenceRecv;
        // Example: 5 lost and 95 received give 100*5/100 = 5 percent. Integer division truncates,
        // so 1 lost in 150 gives 0. No packets keeps the loss at 0.
        stats.packetLoss = total == 0 ? 0 : 100 * differenceLost / total;
        // Whole seconds, truncated: samples 1.8 s apart give 1. Under one second gives 0, and the
        // sample's own bitrate is kept. Example: 2,621,440 bytes over 2 s gives
        // 2621440*8*100/2/1024/1024 = 1000, then /100.0 = 10.0 Mbit/s, so two decimals survive the
        // integer steps.
        long passInSeconds = (stats.timestamp - last.stats.timestamp) / 1000;
        stats.bitrate = passInSeconds != 0
                ? (stats.bytesReceived - last.stats.bytesReceived) * 8 * 100L / passInSeconds / 1024 / 1024 / 100.0
                : stats.bitrate;
      }
      Map<String, Object> map = new HashMap<>(20);
      long now = System.currentTimeMillis();
      map.put("create_time", now / 1000);
      map.put("latency", stats.latency);
      map.put("quality", request.quality);
      map.put("bandwidth", request.bandwidth);
      map.put("region", request.region);
      map.put("fps_received", stats.fpsReceived);
      map.put("fps_decoded", stats.fpsDecoded);
      map.put("fps_output", stats.fpsOutput);
      map.put("nackCount", stats.nackCount);
      map.put("navtive_network", CommonUtils.getNetworkType());
      map.put("navtive_type", DEVICE_INFO);
      map.put("navtive_decoder", stats.decoderName);
      map.put("game_code", request.gameCode);
      map.put("bitrate", stats.bitrate);
      // 下载进度
      {
        // Download rate is the progress change divided by the elapsed seconds, then by 1024*1024,
        // times 8, rounded to two decimals. Example: 1,048,576 over 2000 ms gives 4.0. The current
        // values become the next baseline, so each call moves the window.
        final long last_progress = owner.getLongProp(RtcProp.last_download_progress);
        long new_progress = owner.getLongProp(RtcProp.download_progress);
        final long last_time = owner.getLongProp(RtcProp.last_download_time);
        long now_time = SystemClock.elapsedRealtime();
        double d_bw = 0;
        if (last_progress > 0 && now_time > last_time) {
          final double time = (now_time - last_time) / 1000.0D;
          d_bw = (new_progress - last_progress) / time / 1024 / 1024 * 8;
          d_bw = Math.round(d_bw * 100.0) / 100.0;
        }
        map.put("d_bitrate", d_bw);
        owner.rtcProps.put(RtcProp.last_download_progress, new_progress);
        owner.rtcProps.put(RtcProp.last_download_time, now_time);
      }

      map.put("packet_loss", stats.packetLoss);
      map.put("user_id", owner.userId);
      // A positive air_rtt is reported once and then replaced by the Integer -1. getLongProp reads
      // that as 0 because it is not a Long, so later reports send -1 until a new value is stored.
      final long air_rtt = owner.getLongProp(RtcProp.air_rtt);
      if (air_rtt > 0) {
        map.put("air_rtt", air_rtt);
        owner.rtcProps.put(RtcProp.air_rtt, -1);
      } else {
        map.put("air_rtt", -1L);
      }
      map.put("cur_delay", stats.currentDelayMs);
      map.put("decode_ms", stats.decodeMs);
      map.put("jitter_ms", stats.jitterMs);
      map.put("render_ms", owner.getLongProp(RtcProp.render_ms));
      map.put("ll_count", owner.getLongProp(RtcProp.little_lags_count));
      map.put("bl_count", owner.getLongProp(RtcProp.big_lags_count));
      map.put("ll_ms", owner.getLongProp(RtcProp.little_lags_time));
      map.put("bl_ms", owner.getLongProp(RtcProp.big_lags_time));
      map.put("cl_score", owner.getLongProp(RtcProp.current_lags_score));
      map.put("offer_ip", owner.offerIp);
      map.put("play_id", owner.playId);
      map.put("platform", "android-mobile-apk");
      {
        // Whole seconds since this reporter object was constructed, not since start was called.
        long ms = now - owner.startTime;
        ms /= 1000;
        map.put("play_time", ms);
        if (CGApp.getAppConfig().debug) {
          logPlayTime(ms);
        }
      }
      map.put("fps_displayed", owner.getLongProp(RtcProp.fps_displayed));
      map.put("rtc_session", owner.rtcSession);

      {
        long memorySize = DevicesUtils.getAppMemory();
        // The size is divided by 1024 twice and truncated to an int.
        map.put("app_memory", (int) (memorySize * 1d / 1024 / 1024));
      }

      {
        // Used system memory is total minus available; any failure leaves 0.
        long memorySize = 0;
        try {
          ActivityManager activityManager = (ActivityManager) CGApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
          ActivityManager.MemoryInfo outMemoryInfo = new ActivityManager.MemoryInfo();
          activityManager.getMemoryInfo(outMemoryInfo);
          memorySize = outMemoryInfo.totalMem - outMemoryInfo.availMem;
        } catch (Exception e) {
          e.printStackTrace();
        }
        map.put("sys_memory", (int) (memorySize * 1d / 1024 / 1024));
      }

      // 60 when a high frame rate is supported, otherwise 30.
      boolean is_support_60 = CommonUtils.isHighFrameRateSupported(CGApp.getContext());
      map.put("target_fps", is_support_60 ? 60 : 30);
      {
        Context context = CGApp.getContext();
        int battery = 0;
        try {
          Intent intent;
          try {
            // Registering a null receiver for the sticky battery broadcast only returns its last
            // intent. A missing intent, a missing level or any exception leaves battery at 0.
            intent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
          } catch (Exception e) {
            Log.warn(e);
            intent = null;
          }
          if (intent != null) {
            battery = intent.getIntExtra("level", 0);
          }
        } catch (Exception e) {
          Log.error(e);
        }
        map.put("battery", battery);
      }
      map.put("app_ver", AppVersion.getVersion());
      // Transport tag: "dc" in data-channel mode, otherwise "ws".
      map.put("in", owner.dataChannelMode ? "dc" : "ws");
      // remote_encoder is added only when current playing data with params exists; a null encoder
      // is sent as an empty string.
      DataGamesPlaying gamesPlaying = ServiceLocator.getService("gaming", GamingStateEvent.class).playingData.getValue();
      if (null != gamesPlaying && null != gamesPlaying.params) {
        String remote_encoder = gamesPlaying.params.encoder;
        map.put("remote_encoder", remote_encoder == null ? "" : remote_encoder);
      }

      // The jank property is expected as a JSON string. A missing or non-string value leaves out
      // the jank keys, malformed JSON is printed and skipped, and absent fields become 0 through
      // optInt.
      Object jankString = owner.rtcProps.get(RtcProp.jank_count);
      if (jankString instanceof String) {
        try {
          JSONObject jankJson = new JSONObject((String)jankString);
          map.put("jank", jankJson.optInt("jankCount"));
          map.put("jank1", jankJson.optInt("jank1Count"));
          map.put("jank2", jankJson.optInt("jank2Count"));
          map.put("jank3", jankJson.optInt("jank3Count"));
          map.put("jank4", jankJson.optInt("jank4Count"));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      map.put("video_res", stats.width + "x" + stats.height);
      return new JSONObject(map);
    }

    /**
     * 设置收流
     */
    @WorkerThread
    public void setStats(@Nullable RtcStats stats) {
      // A null sample keeps the previous stats object.
      if (null == stats) {
        return;
      }
      this.stats = stats;
    }

    @NonNull
    public static Unit logPlayTime(long totalPlayTime) {
      Log.info("RtcReporter", "play_time is"+totalPlayTime);
      return Unit.INSTANCE;
    }
  }

  private static final String TAG = "RtcReporter";
  /**
   * Volatile because the stats callback reads it, and that callback may run off the main thread;
   * stop clears it so later samples are not posted.
   */
  public volatile boolean running = false;
  @Nullable
  public StatsHolder lastFrame = null;
  public final WeakNetDetector weakNetDetector = new WeakNetDetector();
  /**
   * One-shot action run at the first sample with received frames; dispatchFrame clears it before
   * running it.
   */
  public volatile Runnable pendingRunnable;
  public volatile DecodeCallback decodeCallback;
  /**
   * Shared properties keyed by RtcProp; getLongProp reads them, and buildReport rewrites the
   * download baseline and air_rtt.
   */
  public final ArrayMap<RtcProp, Object> rtcProps = new ArrayMap<>();
  /**
   * Compared with the sample's width and height strings; "0" at the start means the first valid
   * sample with other values triggers a resolution change.
   */
  public String videoHeight = "0";
  public String videoWidth = "0";
  @Nullable
  public VideoSource videoSource;

  public String statsHost = "";

  public String gameLockDetail = "";

  public String offerIp = "";

  public String playId = "";

  public String rtcSession = "";

  public boolean dataChannelMode = false;

  public int unusedCountA = 0;
  public int unusedCountB = 0;

  public final NetworkStateTracker networkStateTracker = new NetworkStateTracker();

  @Nullable
  public RuntimeRequest runtimeRequest;

  public String userId;

  @NonNull
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Wall-clock start of this object, the base for play_time.
   */
  public final long startTime = System.currentTimeMillis();

  /**
   * Replaced rather than cleared on flush, so the string already handed to a report task is never
   * changed.
   */
  @NonNull
  public JSONArray pendingReports = new JSONArray();

  /**
   * In stats timestamp units; starting at 0 lets the first valid sample pass the one-second gate.
   */
  public double lastReportTime;

  @NonNull
  public final HashSet<StatsListener> listeners = new HashSet<>(2);

  /**
   * Created once and reused, so removeObserver and observeForever always act on the same instance.
   */
  public Observer<DataGamesPlaying> playingObserver;

  public RtcReporter() {
    super();
  }

  /**
   * Detaches the observer but keeps the reference so start can attach it again.
   */
  public final void unobserveGameState() {
    if (playingObserver != null) {
      ServiceLocator.getService("gaming", GamingStateEvent.class).playingData.removeObserver(playingObserver);
    }
  }

  @Deprecated
  public final void setStatsHost(String host) {
    // A null host leaves the current value unchanged.
    if (null != host) {
      this.statsHost = host;
    }
  }

  public final void start(RuntimeRequest request, @Nullable VideoSource source) {
    // Ignored unless both a source and a ready request are given.
    if (null == source || null == request || !request.isReady()) {
      return;
    }
    lastFrame = null;
    running = true;
    this.runtimeRequest = request;
    this.videoSource = source;
    userId = AccountManager.getInstance().getUserId();
    // Removing before observing keeps repeated start calls from registering the observer twice.
    unobserveGameState();
    if (playingObserver == null) {
      playingObserver = dataGamesPlaying -> {
        if (dataGamesPlaying != null && dataGamesPlaying.lockDetail != null) {
          gameLockDetail = ExtFunctionsKt.orDefault(dataGamesPlaying.lockDetail.message, "");
        } else {
          gameLockDetail = "";
        }
      };
    }
    ServiceLocator.getService("gaming", GamingStateEvent.class).playingData.observeForever(playingObserver);
    // May be null when no benchmark config was stored; it is logged and passed to RenderConfig as
    // is.
    String configStr = GenericConfig.preferences.getString("generic_config_benchmark_config", null);
    Log.info("RenderStatistics",configStr);
    RenderRequest.RenderConfig config = new RenderRequest.RenderConfig(configStr);
    RenderRequest renderRequest = new RenderRequest();
    renderRequest.reporter = this;
    renderRequest.config = config;
    RtcManager.setRenderRequest(renderRequest);
    NetworkListener listener = new NetworkListener(networkStateTracker, null);
    NetworkMonitor monitor = NetworkMonitor.getInstance();
    // The monitor's listener collection is changed only while holding its own lock.
    synchronized (monitor.c) {
      monitor.c.remove(listener);
    }
    synchronized (monitor.c) {
      monitor.c.add(listener);
    }
    CommonUtils.networkType = DevicesUtils.getNetworkType();
    // Runs the first poll at once; later polls are scheduled by processFrame.
    run();
  }

  public final void stop() {
    // Cleared first so in-flight stats callbacks stop posting and any processFrame already queued
    // returns early.
    running = false;
    mainHandler.removeCallbacks(this);
    decodeCallback = null;
    pendingRunnable = null;
    unobserveGameState();
    RtcManager.getInstance().reset();
    RtcManager.setRenderRequest(null);
    // Sends any reports still queued before the reporter goes idle.
    flushReports();
    NetworkMonitor monitor = NetworkMonitor.getInstance();
    NetworkListener listener = new NetworkListener(networkStateTracker, null);
    synchronized (monitor.c) {
      monitor.c.remove(listener);
    }
  }

  /**
   * Returns 0 for a missing property or one stored as anything other than a Long.
   */
  public Long getLongProp(RtcProp prop) {
    Object value = rtcProps.get(prop);
    if (value instanceof Long) {
      return (Long)value;
    }
    return 0L;
  }

  public final void addListener(StatsListener listener) {
    if (null != listener) {
      listeners.add(listener);
    }
  }

  public final void removeListener(StatsListener listener) {
    if (null != listener) {
      listeners.remove(listener);
    }
  }

  public final void setPendingRunnable(Runnable runnable) {
    pendingRunnable = runnable;
  }

  public final void setDecodeCallback(DecodeCallback decodeCallback) {
    this.decodeCallback = decodeCallback;
  }

  @Override
  public final void run() {
    // Reads the source once into a local so a concurrent change cannot split this poll; it is cast
    // to RtcSession for the stats call.
    final VideoSource source = videoSource;
    if (null == source) {
      return;
    }
    // Runs when the session delivers a sample: wraps it in a new holder and posts processFrame to
    // the main thread only while running.
    VideoSource.StatsCallback callback = rtcstats -> {
      final StatsHolder stats = new StatsHolder(this);
      stats.setStats(rtcstats);
      Runnable runnable = () -> processFrame(stats);
      RuntimeRequest request = this.runtimeRequest;
      // Resolution changes are applied only when the request has its pc flag set.
      if (request != null && request.pc) {
        updateVideoResolution(rtcstats);
      }
      if (running) {
        mainHandler.post(runnable);
      }
    };
    final RtcSession session = (RtcSession) source;
    RtcSession.EXECUTOR.execute(() -> session.getStats(callback));
  }

  /**
   * Applies a change only when a valid sample's width or height string differs from the stored
   * one; the change is posted to the SimpleHttp handler.
   */
  public final void updateVideoResolution(@Nullable RtcStats rtcstats) {
    if (rtcstats != null && rtcstats.valid
            && (!videoWidth.equals(rtcstats.width) || !videoHeight.equals(rtcstats.height))) {
      videoWidth = rtcstats.width;
      videoHeight = rtcstats.height;
      final String resolution = videoWidth + ":" + videoHeight;
      Runnable runnable = () -> {
        VideoSource source = this.videoSource;
        if (source != null) {
          ((RtcSession) source).applyVideoChange(resolution);
          Log.debug("apply video change", resolution);
        }
      };
      SimpleHttp.INSTANCE.handler.post(runnable);
    }
  }

  /**
   * Heart of the loop. Invalid samples, or stats switched off, only reschedule after 1 s.
   * Otherwise the next poll comes after 100 ms while dispatchFrame still waits for a first frame
   * or decode, and after 1 s once it no longer does.
   */
  public void processFrame(final StatsHolder stats) {
    if (!running) {
      return;
    }
    boolean ready = false;
    if (stats.stats.valid && RuntimeFlags.statsEnabled) {
      ready = dispatchFrame(stats);
      // At most one report per 1000 timestamp units. WeakNetDetector.check shares this gate and
      // runs after buildReport, so it sees the packetLoss just computed.
      if (stats.stats.timestamp - lastReportTime >= 1_000) {
        final JSONObject report = stats.buildReport(runtimeRequest, lastFrame);
        if (null != report) {
          pendingReports.put(report);
          CGApp.execute(() -> {
            Log.infoFormat(TAG, "fps_received:%d, fps_decoded:%d, fps_output:%d, fps_displayed:%d",
                    report.optInt("fps_received"),
                    report.optInt("fps_decoded"),
                    report.optInt("fps_output"),
                    report.optInt("fps_displayed"));
            return Unit.INSTANCE;
          });
        }
        lastReportTime = stats.stats.timestamp;
        weakNetDetector.check(stats);
      }
      // Updated for every valid sample, so buildReport deltas cover only the time since the
      // previous poll, not since the previous report.
      lastFrame = stats;
      notifyListeners(stats);
      // At one report per second this sends a batch about once a minute.
      if (pendingReports.length() >= 60) {
        flushReports();
      }
    }

    // Removing first keeps exactly one pending poll.
    mainHandler.removeCallbacks(this);
    mainHandler.postDelayed(this, ready ? 100 : 1_000);
  }

  @UiThread
  public final boolean dispatchFrame(StatsHolder stats) {
    if (null != pendingRunnable) {
      if (stats.stats.fpsReceived <= 0) {
        return true;
      }
      Runnable runnable = pendingRunnable;
      // Cleared before running so a later sample cannot run it a second time.
      pendingRunnable = null;
      if (null != runnable) {
        runnable.run();
      }
      EventHub.bus.post(new FirstFrameEvent());
      // Marks rendering as started for code that reads RenderState.
      RenderState.started = true;  //开始渲染
      return true;
    } else if (null != decodeCallback) {
      int decodeCount = stats.stats.getDecodeCount();
      if (decodeCount <= 0) {
        return true;
      }
      DecodeCallback callback = decodeCallback;
      decodeCallback = null;
      if (null != callback) {
        int lastDecodeSize = stats.stats.getLastDecodeSize();
        String codecName = stats.stats.codecName;
        String codecStr = "";
        if (!TextUtils.isEmpty(codecName)) {
          // Maps the codec name to the form passed to onDecode; unknown names stay an empty
          // string.
          switch (codecName) {
            case "H265":
              codecStr = "hevc";
              break;
            case "H264":
              codecStr = "avc";
              break;
            case "VP8":
              codecStr = "vp8";
              break;
            default:
              break;
          }
        }
        callback.onDecode(decodeCount, lastDecodeSize, codecStr, stats.stats.decoderName);
      }
    }
    return false;
  }

  /**
   * Serializes all queued reports as one JSON array string and posts a ReportTask to the
   * reporter's handler, sending the chosen host as both host arguments. The array is replaced
   * whether or not a handler existed.
   */
  public final void flushReports() {
    if (pendingReports.length() > 0) {
      final ReporterImpl reporter = ReporterProvider.getReporter();
      String state = pendingReports.toString();
      String host;
      // The test flag picks the test stats host, otherwise the production one.
      if (CGService.select.isTest) {
        host = "https://stats-test.example";
      } else {
        host = "https://stats.example";
      }
      Handler handler = reporter.handler;
      if (handler != null) {
        handler.post(new ReportTask(reporter, state, host, host));
      }
      pendingReports = new JSONArray();
    }
  }

  /**
   * HashSet iteration has no fixed order; null entries are skipped.
   */
  public final void notifyListeners(StatsHolder stats) {
    if (listeners.isEmpty()) {
      return;
    }
    for(StatsListener l : listeners) {
      if (null != l) {
        l.onStatsUpdate(stats);
      }
    }
  }
}
