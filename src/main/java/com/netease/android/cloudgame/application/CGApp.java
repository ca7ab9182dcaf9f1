/*
 * Sets up process-wide state when the application is created: the static app reference behind
 * getContext and getAppResources, the debug flag, the two preference files that LocalPrefs and
 * GenericConfig read, the gaming state service, and the EventHub handlers for weak-network and
 * toast events. As activity lifecycle callbacks, it keeps a weak reference to the resumed activity
 * for getFrontActivity.
 */
package com.netease.android.cloudgame.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;

import com.netease.android.cloudgame.gaming.view.notify.NetPoorHandler;

import app.config.LocalPrefs;
import app.event.EventHub;
import app.gaming.state.GamingStateEvent;
import app.gaming.ui.toast.ToastManager;
import app.service.ServiceLocator;
import app.util.GenericConfig;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The application: opens the preferences, registers the services and event handlers, and keeps
 * track of the activity in front.
 */
public class CGApp extends Application implements Application.ActivityLifecycleCallbacks {

    public static final class AppConfig {
        public final boolean debug;

        public AppConfig(boolean debug) {
            this.debug = debug;
        }
    }

    /**
     * A single thread, so blocks passed to execute run one at a time in the order given.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static CGApp app;
    private static AppConfig appConfig;
    private static WeakReference<Activity> frontActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because getContext, getAppResources and the helpers built on them return null
        // before this line.
        app = this;
        // Debug follows the manifest's debuggable flag, for example true for a debuggable build.
        appConfig = new AppConfig((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        GenericConfig.preferences = getSharedPreferences("generic_config", MODE_PRIVATE);
        // Both files must be open before anything reads GenericConfig or LocalPrefs, whose getters
        // would otherwise hit a null field.
        LocalPrefs.preferences = getSharedPreferences("cg_mini_local", MODE_PRIVATE);
        ServiceLocator.register("gaming", new GamingStateEvent());
        EventHub.bus.subscribe(NetPoorHandler.NetPoorEvent.class, new NetPoorHandler());
        EventHub.bus.subscribe(ToastManager.ToastMessage.class, new ToastManager());
        registerActivityLifecycleCallbacks(this);
    }

    public static Context getContext() {
        return app;
    }

    public static Resources getAppResources() {
        return app.getResources();
    }

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    /** The resumed activity, or null when none is. */
    public static Activity getFrontActivity() {
        return frontActivity.get();
    }

    /** Runs the block off the main thread. */
    public static void execute(Function0<Unit> block) {
        EXECUTOR.execute(block::invoke);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Replaces the reference; because it is weak, it does not keep a finished activity alive.
        frontActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the pausing activity is still the front one, so a newer resumed
        // activity is not forgotten.
        if (frontActivity.get() == activity) {
            frontActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
