package com.prisario.mix.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import audio.dj.mixer.music.mixer.R;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.prisario.mix.base.BaseActivity;

import app.adv.screen.ExitAdShower;
import adconfig.AdConfig;

import app.ads.AdManager;

import consent.BitUtils;

import app.fragment.HomeFragment;

import java.util.HashMap;


import app.preference.PreferenceStore;

import app.privacy.ConsentInfoFailureListener;
import app.privacy.ConsentInfoSuccessListener;
import app.privacy.ConsentState;

import dialog.BaseFragment;

import app.update.AppUpdater;
import update.UpdateCheckTask;

import app.headset.util.ActivityTracker;
import app.headset.util.Logger;

/**
 * HomeActivity class for managing the home screen of the application.
 * Extends BaseActivity.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Called when the view associated with this activity is created. Initializes HomeFragment,
     * checks for updates, and initializes privacy consent.
     *
     * @param view               The view associated with the activity.
     * @param savedInstanceState If non-null, this activity is being re-constructed from a
     *                           previous saved state as given here.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Only on first creation; after recreation the fragment manager restores the existing
        // HomeFragment, and replacing it would discard that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new HomeFragment(), HomeFragment.class.getSimpleName())
                    .commit();
        }
        AppUpdater updater = AppUpdater.getInstance();
        updater.enabled = true;
        if (savedInstanceState == null) {
            PreferenceStore preferences = updater.preferences;
            if (!preferences.getBoolean("KEY_HIDE_UPDATE_REMINDER", false)) {
                int openCount = preferences.getInt("KEY_OPEN_COUNT", 1);
                // A missing count defaults to 1, so a fresh install checks at once; only a stored
                // value below 1 is bumped by one and skips the check for this launch.
                if (openCount < 1) {
                    preferences.putInt(openCount + 1, "KEY_OPEN_COUNT");
                } else {
                    String versionName = null;
                    long lastUpdateTime;
                    try {
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 16384);
                        versionName = packageInfo.versionName;
                        lastUpdateTime = packageInfo.lastUpdateTime;
                    } catch (Exception e) {
                        lastUpdateTime = 0L;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    if (lastUpdateTime > 0L && versionName != null) {
                        long elapsed = currentTimeMillis - lastUpdateTime;
                        // 5184000000 ms = 60 days since the last update
                        if (elapsed > 5184000000L) {
                            String lastVersion = preferences.getString("KEY_LAST_VERSION", "");
                            // Integer division counts whole 60-day periods, e.g. 130 days elapsed
                            // gives 2.
                            int multiple = (int) (elapsed / 5184000000L);
                            // A version not yet recorded stores the version name and period count
                            // and passes KEY_DIALOG_COUNT to putAllAndReset.
                            if (!versionName.equals(lastVersion)) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("KEY_LAST_VERSION", versionName);
                                map.put("KEY_LAST_TWO_MONTH_MULTIPLE", multiple);
                                preferences.putAllAndReset(map, "KEY_DIALOG_COUNT");
                            }
                            // The default equals multiple, so an absent key never triggers this;
                            // it triggers when a new 60-day period starts within the same version.
                            if (preferences.getInt("KEY_LAST_TWO_MONTH_MULTIPLE", multiple) != multiple) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("KEY_LAST_TWO_MONTH_MULTIPLE", multiple);
                                preferences.putAllAndReset(map, "KEY_DIALOG_COUNT");
                            }
                            // The check runs only while fewer than 2 dialogs are counted for the
                            // current version and period.
                            if (preferences.getInt("KEY_DIALOG_COUNT", 0) < 2) {
                                // The listener and activity are set before the task is queued, so
                                // the task sees them when it runs.
                                ActivityTracker.getInstance().addListener(updater);
                                updater.homeActivity = this;
                                UpdateCheckTask task = new UpdateCheckTask(updater);
                                updater.executor.execute(task);
                            }
                        }
                    }
                }
            }
        }
        if (savedInstanceState == null) {
            ConsentState consentState = new ConsentState();
            boolean debug = Logger.debug;
            if (debug) {
                consentState.debug = true;
            }
            consentState.listener = new BitUtils();
            // A missing time defaults to 0, so the first launch always requests consent info.
            long requestTime = getSharedPreferences("PrivacyPolicy", 0).getLong("consent_request_time", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            // Request consent info at most once a day unless debugging
            if (currentTimeMillis - requestTime < 86400000L && !(consentState.debug && debug)) {
                ((BitUtils) consentState.listener).onResult(2);
            } else {
                // The time is saved before the request, so a failed request also waits a full day
                // before retrying.
                getSharedPreferences("PrivacyPolicy", 0).edit().putLong("consent_request_time", currentTimeMillis)
                        .apply();
                ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
                ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
                builder.setTagForUnderAgeOfConsent(false);
                if (consentState.debug && debug) {
                    // Debug settings are added only in debug mode, registering this device as a
                    // test device.
                    builder.setConsentDebugSettings(new ConsentDebugSettings.Builder(this).setDebugGeography(1)
                            .addTestDeviceHashedId(AdConfig.getDeviceId(this)).build());
                }
                consentInformation.requestConsentInfoUpdate(this, builder.build(),
                        new ConsentInfoSuccessListener(consentInformation, consentState, this),
                        new ConsentInfoFailureListener(consentState));
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Called when the activity has detected the user's press of the back key.
     * Overrides the default behavior to show an ad before finishing all activities.
     */
    @Override
    public final void onBackPressed() {
        // Back-stack entries are popped first; the exit interstitial appears only at the root
        // screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            FinishAllActivities finishAllActivities = new FinishAllActivities();
            AdManager adManager = AdManager.getInstance();
            ExitAdShower exitAdShower = new ExitAdShower(this);
            exitAdShower.forceShow = true;
            // The callback is set before the ad is requested, so all activities are finished once
            // the exit ad flow completes.
            exitAdShower.callback = finishAllActivities;
            adManager.showInterstitial("ADMOB_INTERSTITIAL_EXIT", exitAdShower);
            AdConfig.exitAdEnabled = false;
        }
    }

    /**
     * Starts an activity for a result with a specified request code.
     *
     * @param intent      The intent to start the activity.
     * @param requestCode The request code for the result.
     * @param options     Additional options for how the activity should be started.
     */
    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String className = componentName.getClassName();
            try {
                BaseActivity.class.isAssignableFrom(Class.forName(className));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the specified fragment.
     *
     * @param dialogFragment The fragment to be shown.
     * @param addToBackStack Not used; the transaction is always added to the back stack.
     */
    @Override
    public final void showFragment(BaseFragment dialogFragment, boolean addToBackStack) {
        BaseFragment current;
        try {
            // If the container holds a fragment that is not a BaseFragment, the cast throws and it
            // is treated as absent.
            current = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        } catch (Exception e) {
            current = null;
            e.printStackTrace();
        }
        // Check if the current fragment is the same as the new fragment
        if (current != null && current.getClass().getSimpleName().equals(dialogFragment.getClass().getSimpleName())) {
            // Matching is by simple class name, so showing a fragment of the same class as the
            // current one does nothing.
            return;
        }
        FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
        fragTrans.replace(R.id.main_fragment_container, dialogFragment, dialogFragment.getClass().getSimpleName());
        // Every shown fragment goes on the back stack, so back press pops it instead of showing
        // the exit ad.
        fragTrans.addToBackStack(null);
        fragTrans.commit();
    }
}
