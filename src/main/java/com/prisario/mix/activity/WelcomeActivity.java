/*
 * Runs the startup screen: it shows a Lottie animation, gets the storage or media-audio
 * permission, and then sets up the gift list, the ad SDK and the debug reports before moving on.
 * onViewCreated builds the animation listener and either asks for permissions or calls
 * initAppAndAds at once. Both permission callbacks call initAppAndAds again once access is
 * granted. The process-wide ActivityTracker active flag chooses between full setup and a short
 * path that only adjusts highlight preferences. When the animation ends, the runnable reads
 * KEY_TARGET_CLASS_NAME from the launch intent to choose the next screen, or shows the main
 * interstitial.
 */
package com.prisario.mix.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.a0_2;
import androidx.core.widget.m_2;

import audio.dj.mixer.music.mixer.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;
import com.lb.library.AndroidUtil;

import adconfig.AdConfig;

import app.ads.AppLifecycleObserver;

import ads.AdInitCallback;
import app.ads.AdManager;
import ads.AdOptions;

import app.adv.screen.SplashAdShower;

import app.util.AppUtils;

import app.init.AppConfig;

import app.headset.util.ActivityTracker;
import app.headset.util.CollectionUtils;
import core.DebugMode;
import app.headset.util.CompatUtils;
import app.headset.util.MainThread;

import debuginfo.AdReport;
import debuginfo.DebugReport;
import debuginfo.GiftReport;
import debuginfo.RequestReport;

import debugreport.DebugReportManager;

import app.sound.RecordManager;

import device.DeviceUtils;

import gift.GiftManager;
import gift.GiftSettings;

import datasource.GiftDataSource;

import giftdata.GiftActivityListener;

import app.gift.GiftLoadHelper;
import app.gift.LocalGiftLoader;

import permission.PermissionDialog;
import permission.PermissionRequest;
import permission.PermissionUtils;

import app.callbacks.MultiTaskRunnable;
import app.callbacks.StartupThread;

import app.threads.ExecutorPools;

import app.ui.AdsInitializer;
import app.ui.AppPreferences;
import app.ui.DialogStyles;
import app.ui.SystemUiHelper;
import app.ui.WelcomeAnimationListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WelcomeActivity extends BaseActivity {
    /**
     * Kept so onDestroy can detach the listener; it stays null when the activity finishes early
     * because it is not the task root.
     */
    public WelcomeAnimationListener splashController;
    /**
     * Chosen once at class load: API 33 and up needs only READ_MEDIA_AUDIO, older versions need
     * both external-storage permissions. The array length also drives the settings-dialog check in
     * onPermissionsResult.
     */
    public static String[] requiredPermissions;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        } else {
            requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

    /**
     * Writes the same value into all four highlight preferences, which are the add-music and
     * play-pause shine for both the true and false keys. It is called with true at the start of
     * initAppAndAds, and with false on the short path when either deck already holds a valid
     * track.
     */
    public static void setAdConsent(boolean z) {
        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.setAddMusicShine(true, z);
        appPreferences.setAddMusicShine(false, z);
        appPreferences.setPlayPauseShine(true, z);
        appPreferences.setPlayPauseShine(false, z);
    }

    @Override
    public final boolean onBeforeCreate(Bundle savedInstanceState) {
        int i = Build.VERSION.SDK_INT;
        // Attributes fetched from the window take effect only after setAttributes writes them
        // back.
        if (i >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                m_2.s(attributes);
                window.setAttributes(attributes);
            }
        } else if (i >= 26 && DeviceUtils.isBrand("huawei")) {
            Window window2 = getWindow();
            if (window2 != null) {
                WindowManager.LayoutParams attributes2 = window2.getAttributes();
                // Huawei-specific window flag, set through reflection
                try {
                    Class cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                    Object newInstance = cls.getConstructor(WindowManager.LayoutParams.class).newInstance(new Object[]{attributes2});
                    cls.getMethod("addHwFlags", new Class[]{Integer.TYPE}).invoke(newInstance, 65536);
                } catch (Exception unused) {
                    Log.e("test", "other Exception");
                }
            }
        }
        return super.onBeforeCreate(savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Both flag sets are added to the decor view before the task-root check, so they apply
        // even on the early-finish path.
        SystemUiHelper.addSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, getWindow().getDecorView());
        SystemUiHelper.addSystemUiFlags(4102, getWindow().getDecorView());
        // When other screens already sit below this one in the task, it finishes without animation
        // or setup.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        LottieAnimationView findViewById = (LottieAnimationView) findViewById(R.id.lottie_animation_view);
        WelcomeAnimationListener welcomeAnimationListener = new WelcomeAnimationListener(findViewById, new Runnable() {
            @Override
            public final void run() {
                WelcomeActivity activity = WelcomeActivity.this;
                Intent intent = CompatUtils.copyIntent(activity.getIntent());
                String targetClassName = intent.getStringExtra("KEY_TARGET_CLASS_NAME");
                // Only names that load as BaseActivity subclasses are accepted; an unknown or
                // foreign class falls through to the interstitial path.
                if (targetClassName != null && activity.isAppScreen(targetClassName)) {
                    intent.setClassName(activity, targetClassName);
                    activity.startActivity(intent);
                    AndroidUtil.end(activity);
                    return;
                }
                // With no valid target, the main interstitial is requested through a
                // SplashAdShower whose callback holds this activity and the intent.
                a0_2 afterAd = new a0_2(5, activity, intent);
                AdManager adManager = AdManager.getInstance();
                SplashAdShower adShower = new SplashAdShower(activity);
                adShower.forceShow = true;
                adShower.callback = afterAd;
                adManager.show("ADMOB_INTERSTITIAL_MAIN", adShower);
            }
        });
        this.splashController = welcomeAnimationListener;
        // Marked started before being attached as an animator listener.
        welcomeAnimationListener.started = true;

        findViewById.addAnimatorListener(welcomeAnimationListener);
        String[] strArr = requiredPermissions;
        // When access is missing, setup is deferred: request code 12306 comes back through
        // onPermissionsResult or onActivityResult, and each of them calls initAppAndAds.
        if (!PermissionUtils.hasPermissions(this, strArr)) {
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, strArr, 12306);
            builder.style = DialogStyles.createSheetStyle(this);
            PermissionUtils.request(builder.build());
            return;
        }
        initAppAndAds();
    }

    /**
     * Full setup runs only while ActivityTracker is not yet active, and it sets that flag at its
     * end. A later splash in the same process therefore takes the else branch, which only updates
     * the highlight preferences and starts the animation.
     */
    public final void initAppAndAds() {
        setAdConsent(true);
        if (!ActivityTracker.getInstance().active) {
            AdsInitializer.initAds();
            Context applicationContext = getApplicationContext();

            GiftManager giftManager = GiftManager.getInstance();
            boolean appConfigEnabled = AppConfig.enabled;
            // The initialized guard makes the gift setup run at most once per GiftManager
            // instance.
            if (!giftManager.initialized) {
                giftManager.initialized = true;
                Context giftContext = applicationContext.getApplicationContext();
                // The tracker is only set up here when the application context really is an
                // Application.
                if (giftContext instanceof Application) {
                    ActivityTracker.getInstance().init((Application) giftContext, null);
                }
                // Fixed gift settings: the app wall follows AppConfig.enabled, logging and both
                // features are off, and mode is 1.
                GiftSettings settings = giftManager.settings;
                settings.appWallEnabled = appConfigEnabled;
                settings.logEnabled = false;
                settings.featureEnabled = false;
                settings.extraFeatureEnabled = false;
                settings.mode = 1;
                GiftSettings currentSettings = giftManager.settings;
                // The global debug-log flag mirrors the logEnabled value just set to false, so the
                // log branches below stay quiet here.
                boolean logEnabled = AppUtils.debugLog = currentSettings.logEnabled;
                GiftDataSource dataSource = giftManager.giftList;
                boolean appWallEnabled = currentSettings.appWallEnabled;
                // Acts only on a change. Turning the wall off clears the entries and notifies
                // observers, while turning it on starts a local load.
                if (dataSource.appWallEnabled != appWallEnabled) {
                    dataSource.appWallEnabled = appWallEnabled;
                    if (!appWallEnabled) {
                        dataSource.giftResult.giftEntities.clear();
                        dataSource.notifier.notifyDataChanged();
                    } else {
                        if (logEnabled) {
                            Log.e("DataSource", "setAppWallEnable loadFromLocal");
                        }
                        GiftLoadHelper loadHelper = dataSource.loadHelper;
                        if (AppUtils.debugLog) {
                            Log.v("GiftLoadHelper", "loadFromLocal:");
                        }
                        // The gameLoading guard prevents starting a second LocalGiftLoader while
                        // one is still running.
                        if (!loadHelper.gameLoading) {
                            loadHelper.notifyLoadBegin(0);
                            new LocalGiftLoader(loadHelper).start();
                        }
                    }
                }
                dataSource.appWallEnabled = appWallEnabled;
                ActivityTracker tracker = ActivityTracker.getInstance();
                GiftActivityListener giftListener = GiftActivityListener.INSTANCE;
                // The listener is removed first so that it is never registered twice
                if (!ExecutorPools.isMainThread()) {
                    MainThread.getInstance().post(new MultiTaskRunnable(6, tracker, giftListener));
                } else {
                    tracker.listeners.remove(giftListener);
                }
                ActivityTracker.getInstance().addListener(giftListener);
                DebugReportManager reportManager = DebugReportManager.getInstance();
                GiftSettings reportSettings = giftManager.settings;
                // In debug mode the gift settings are copied into a GiftReport, which is created
                // on first use.
                if (DebugMode.enabled) {
                    DebugReport report = reportManager.report;
                    GiftReport giftReport = report.giftReport;
                    if (giftReport == null) {
                        giftReport = new GiftReport();
                        report.giftReport = giftReport;
                    }
                    giftReport.logEnabled = reportSettings.logEnabled;
                    giftReport.appWallEnabled = reportSettings.appWallEnabled;
                    giftReport.featureEnabled = reportSettings.featureEnabled;
                    giftReport.extraFeatureEnabled = reportSettings.extraFeatureEnabled;
                    giftReport.mode = reportSettings.mode;
                }
            }
            if (AppUtils.debugLog) {
                Log.e("AppWallManager", "init");
            }
            AdManager adManager = AdManager.getInstance();
            AdOptions options = new AdOptions();
            boolean adDebug = options.debug = AppConfig.enabled;
            if (options.applied) {
                AdConfig.debug = adDebug;
            }
            // Ad types 1 and 2 are marked as enabled extra types before the options are applied to
            // AdConfig.
            options.extraAdTypeFlags.put(2, true);
            if (options.applied) {
                AdConfig.extraAdTypeFlags.get(2, true);
            }
            options.extraAdTypeFlags.put(1, true);
            if (options.applied) {
                AdConfig.extraAdTypeFlags.get(1, true);
            }
            options.mode = 1;
            Context adContext = applicationContext.getApplicationContext();
            // SDK setup runs only when the application context differs from the one AdManager
            // holds, so repeated calls with the same context skip it.
            if (adContext != null && adContext != adManager.context) {
                adManager.context = adContext;
                adManager.options = options;
                ActivityTracker.getInstance().init((Application) adContext, null);
                ActivityTracker.getInstance().application.registerActivityLifecycleCallbacks(new AppLifecycleObserver());
                // The 500 ms retry delay is reported again below as the report interval.
                adManager.preloader.retryDelayMillis = 500;
                MobileAds.initialize(adContext, new AdInitCallback());
                // Ads are set to zero volume and muted right after SDK initialisation.
                MobileAds.setAppVolume(0.0F);
                MobileAds.setAppMuted(true);
                // Debug builds register test device IDs, including one derived from the context
                // when it is non-empty, and push them to MobileAds as a request configuration.
                if (DebugMode.enabled) {
                    String deviceId = AdConfig.getTestDeviceId(adContext);
                    if (!TextUtils.isEmpty(deviceId)) {
                        adManager.options.testDeviceIds.add(deviceId);
                    }
                    adManager.options.testDeviceIds.add("YOUR_TEST_DEVICE_ID");
                    RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
                    configBuilder.setTestDeviceIds(adManager.options.testDeviceIds);
                    MobileAds.setRequestConfiguration(configBuilder.build());
                }
                // Every option is copied into the static AdConfig before applied is set and
                // AdConfig.init() runs, so init sees the final values.
                AdConfig.debug = options.debug;
                AdConfig.preferCache = false;
                AdConfig.strictLoad = false;
                SparseBooleanArray adTypeFlags = options.adTypeFlags;
                // keyAt and valueAt walk each sparse array in key order; put overwrites any
                // existing AdConfig entry for the same key.
                for (int i = 0; i < adTypeFlags.size(); i++) {
                    AdConfig.adTypeFlags.put(adTypeFlags.keyAt(i), adTypeFlags.valueAt(i));
                }
                SparseBooleanArray extraAdTypeFlags = options.extraAdTypeFlags;
                for (int i = 0; i < extraAdTypeFlags.size(); i++) {
                    AdConfig.extraAdTypeFlags.put(extraAdTypeFlags.keyAt(i), extraAdTypeFlags.valueAt(i));
                }
                SparseIntArray adTypeValues = options.adTypeValues;
                for (int i = 0; i < adTypeValues.size(); i++) {
                    AdConfig.adTypeValues.put(adTypeValues.keyAt(i), adTypeValues.valueAt(i));
                }
                // The same timeout value is recorded in the debug AdReport.
                AdConfig.timeout = 40000L;
                AdConfig.loadListener = null;
                AdConfig.showListener = null;
                options.applied = true;
                AdConfig.init();
                DebugReportManager adReportManager = DebugReportManager.getInstance();
                if (DebugMode.enabled) {
                    DebugReport report = adReportManager.report;
                    AdReport adReport = report.adReport;
                    if (adReport == null) {
                        adReport = new AdReport();
                        report.adReport = adReport;
                    }
                    adReport.debug = options.debug;
                    adReport.enabled = true;
                    adReport.timeout = 40000L;
                    adReport.interval = 500;
                    AdReport.copyFlags(adTypeFlags, adReport.adTypeFlags);
                    AdReport.copyFlags(extraAdTypeFlags, adReport.extraAdTypeFlags);
                    // Each value pair is stored as "key-value"; for example, key 3 with value 7 is
                    // stored as "3-7".
                    ArrayList adTypeValueList = adReport.adTypeValues;
                    for (int i = 0; i < adTypeValues.size(); i++) {
                        adTypeValueList.add(adTypeValues.keyAt(i) + "-" + adTypeValues.valueAt(i));
                    }
                    HashMap requestMap = RequestBuilder.getRequestMap();
                    RequestReport requestReport = report.requestReport;
                    // The request report lists every name from RequestBuilder's map, but it is
                    // stored as disabled and not verbose.
                    requestReport.requestNames.addAll(requestMap.keySet());
                    boolean debugEnabled = DebugMode.enabled;
                    requestReport.enabled = false;
                    requestReport.requestMode = AdConfig.requestMode;
                    requestReport.verbose = false;
                    requestReport.adVersion = adContext.getString(R.string.ad_version);
                }
            }
            // Preloading runs whenever full setup runs, even when the SDK block above was skipped.
            AdManager.getInstance().preload("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
            boolean debugMode = DebugMode.enabled;
            // Setting active sends any later splash in this process down the short path.
            ActivityTracker.getInstance().active = true;
            new StartupThread(this).start();
        } else {
            // If either deck (track 0 or 1) has a valid current item, the highlight preferences
            // are turned off before the animation starts.
            RecordManager instance = RecordManager.getInstance();
            AudioItem audioItem = instance.getTrack(0).getCurrentItem();
            AudioItem audioItem2 = instance.getTrack(1).getCurrentItem();
            boolean isValidAudioItem = AppUtils.isValidAudioItem(audioItem);
            AudioItem item = audioItem2;
            if (isValidAudioItem || AppUtils.isValidAudioItem(item)) {
                setAdConsent(false);
            }
            splashController.startOnceReady();
        }
    }

    private boolean isAppScreen(String className) {
        try {
            // Loading with initialize false checks the class type without running its static
            // initialisers; a missing class yields false.
            return BaseActivity.class.isAssignableFrom(Class.forName(className, false, getClassLoader()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 12306) {
            if (PermissionUtils.hasPermissions(this, requiredPermissions)) {
                initAppAndAds();
            } else {
                finish();
            }
        }
    }

    @Override
    public final void showPermissionSettingsDialog(int i) {
        if (i == 12306) {
            PermissionDialog.Builder builder = new PermissionDialog.Builder(this);
            builder.style = DialogStyles.createSheetStyle(this);
            builder.requestCode = 12306;
            builder.build().show();
        }
    }

    @Override
    public final void onPermissionsResult(int i, ArrayList arrayList) {
        if (i == 12306) {
            String[] strArr = requiredPermissions;
            if (PermissionUtils.hasPermissions(this, strArr)) {
                initAppAndAds();
            } else if (CollectionUtils.size(arrayList) == strArr.length) {
                showPermissionSettingsDialog(i);
            }
        }
    }

    @Override
    public final void onDestroy() {
        WelcomeAnimationListener welcomeAnimationListener = this.splashController;
        if (welcomeAnimationListener != null) {
            welcomeAnimationListener.animationView.removeAnimatorListener(welcomeAnimationListener);
        }
        super.onDestroy();
    }
}
