/*
 * Base screen that hooks into BActivity's lifecycle callbacks to wrap the context in the app
 * locale, route music intents to MediaHelper, and redirect any screen opened while ActivityTracker
 * is inactive to WelcomeActivity. applyWindow runs three steps in order: a pre hook, a styling
 * step fed by ViewTagTraverser's provider, and a post hook, and subclasses can replace any of
 * them. Static state in LocaleHelper and RingtoneSetter is shared by all activities: onResume
 * consumes the one-shot skipRecreateCheck flag, and onRestart queues a pending ringtone request
 * once write-settings access is granted. Permission results are forwarded to PermissionHelper with
 * this activity as the callback.
 */
package com.prisario.mix.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.work.j_2;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.WelcomeActivity;

import app.init.AppInitializer;

import java.util.ArrayList;

import app.locale.LocaleHelper;

import app.media.utils.MediaHelper;

import permission.PermissionHelper;

import ui.popup.BasePopup;

import audio.ringtone.RingtoneSetter;
import audio.ringtone.SetRingtoneTask;

import app.threads.ExecutorPools;

import app.headset.util.ActivityTracker;
import app.headset.util.CompatUtils;
import app.headset.util.SdkVersion;
import app.headset.util.StatusBarUtils;

import app.viewtag.ViewTagTraverser;

public abstract class BaseActivity extends BActivity implements PermissionHelper.PermissionCallback {
    /**
     * Default colour 0 is passed as the last argument of setLightStatusAndNavBar in
     * applyWindowStyle, so subclasses override this to tint the bars.
     */
    public int getStatusBarColor() {
        return 0;
    }

    /**
     * -1 means no player index; BaseDJMusicActivity overrides this to return its playerIndex
     * field.
     */
    public int getPlayerIndex() {
        return -1;
    }

    public void onPreApplyWindow() {
    }

    @Override
    public final void setupSystemBars() {
        // Final, so every subclass gets the same fixed system bar setup.
        StatusBarUtils.setStatusBarStyle(getWindow(), false, true, false);
    }

    /**
     * Default styling step. BaseDJMusicActivity replaces it in landscape mode, where only the
     * status bar is set.
     */
    public void applyWindowStyle(j_2 style) {
        StatusBarUtils.setLightStatusAndNavBar(getWindow(), style.v(), style.t(), getStatusBarColor());
    }

    public void onPostApplyWindow() {
    }

    @Override
    public void applyWindow() {
        // The hooks bracket the styling call, so a pre hook can prepare state that
        // applyWindowStyle reads, and a post hook can adjust the result afterwards.
        onPreApplyWindow();
        applyWindowStyle(ViewTagTraverser.getInstance().getProvider());
        onPostApplyWindow();
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList list) {
    }

    @Override
    public void showPermissionSettingsDialog(int requestCode) {
    }

    @Override
    public final void onInitialized(Application application) {
        new AppInitializer().onInitialized(application);
    }

    @Override
    public final void attachBaseContext(Context base) {
        // The base context is wrapped before it reaches the framework, so resources loaded by this
        // activity use the locale chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public boolean onBeforeCreate(Bundle savedInstanceState) {
        // The locale is applied and the launching intent is handed to MediaHelper before the
        // initialization check, so both happen even when this activity is about to be redirected.
        LocaleHelper.applyToActivity(this);
        MediaHelper.handleMusicIntent(getIntent());

        // 拦截未初始化的 Activity 唤起
        if (!(this instanceof WelcomeActivity)) {
            ActivityTracker activityTracker = ActivityTracker.getInstance();
            if (!activityTracker.active) {
                // The original intent is copied so its extras reach WelcomeActivity, and this
                // class's name is stored under KEY_TARGET_CLASS_NAME. NEW_TASK lets the redirect
                // start even when no task is in the foreground.
                Intent newIntent = CompatUtils.copyIntent(getIntent());
                newIntent.setClass(this, WelcomeActivity.class);
                newIntent.putExtra("KEY_TARGET_CLASS_NAME", getClass().getName());
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newIntent);
                finish();
                // True reports that this activity was finished and redirected, and
                // BaseDJMusicActivity passes the value through unchanged. False lets creation
                // continue normally.
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // 处理语系变化
        if (LocaleHelper.needsLocaleUpdate(newConfig)) {
            // On API 22 and below, updateResources is given a copy, so the Configuration object
            // passed in is left untouched.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                newConfig = new Configuration(newConfig);
            }
            LocaleHelper.updateResources(getResources(), newConfig);
        }
        super.onConfigurationChanged(newConfig);

        // Popups tied to this activity are dismissed after every configuration change, whether or
        // not the locale changed.
        BasePopup.dismissForActivity(this);
    }

    @Override
    public void onDestroy() {
        // Popup and locale bookkeeping for this activity is released before super.onDestroy.
        BasePopup.dismissForActivity(this);
        LocaleHelper.forgetActivity(this);
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MediaHelper.handleMusicIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // A pendingAudioId of 0 means no ringtone request is waiting. On M and above, with
        // write-settings access granted, the three pending values are copied and then reset before
        // the task is queued, so a later restart does not queue the same request again. Otherwise
        // only the id is cleared, which drops the request but leaves type and flag as they were.
        if (RingtoneSetter.pendingAudioId != 0) {
            if (SdkVersion.isAtLeast(Build.VERSION_CODES.M) && Settings.System.canWrite(this)) {
                long pendingAudioId = RingtoneSetter.pendingAudioId;
                int pendingType = RingtoneSetter.pendingType;
                boolean pendingSetDefault = RingtoneSetter.pendingSetSystemFlag;
                RingtoneSetter.pendingAudioId = 0;
                RingtoneSetter.pendingType = 0;
                RingtoneSetter.pendingSetSystemFlag = false;
                // The ringtone is written on the IO pool rather than the main thread.
                ExecutorPools.getIoPool().execute(new SetRingtoneTask(pendingType, pendingAudioId, this, pendingSetDefault));
            } else {
                RingtoneSetter.pendingAudioId = 0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 跳过一次重建检查，否则在需要时重建 Activity
        if (LocaleHelper.skipRecreateCheck) {
            LocaleHelper.skipRecreateCheck = false;
        } else if (LocaleHelper.recreateIfNeeded(this)) {
            return;
        }
        LocaleHelper.applyContext(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This activity is passed as the PermissionCallback, so subclasses react to outcomes by
        // overriding onPermissionsDenied and showPermissionSettingsDialog, which are empty here.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, this);
    }
}
