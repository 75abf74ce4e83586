/*
 * Adds player-screen behaviour to BaseActivity. It carries a player index through intents under
 * KEY_PLAYER_INDEX, gated by bits from getPlayerFlags, offers an optional landscape fullscreen
 * mode selected by the requestLandscape extra, and saves a cover image after result 111222.
 * applyDisplaySettings stores requestLandscape, and applyWindow and applyWindowStyle read it, so
 * they see landscape only after it has run. The activity joins PlaylistManager's listeners in
 * applyWindow, leaves them in onDestroy, and reacts to flag events in onEvent. startLoading
 * provides a generation-checked background load that subclasses fill in through loadInBackground
 * and onLoadFinished.
 */
package com.prisario.mix.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.work.j_2;

import com.prisario.mix.data.AudioItem;

import cover.CoverCallback;
import cover.CoverSaveTask;
import cover.PlaylistManager;

import app.event.PlaybackFlagEvent;
import app.event.ShuffleFlagEvent;

import app.threads.ExecutorPools;

import app.ui.AppPreferences;
import app.ui.SharedHolders;
import app.ui.SystemUiHelper;
import app.ui.SystemUiKeeper;

import app.headset.util.StatusBarUtils;

public abstract class BaseDJMusicActivity extends BaseActivity implements CoverCallback {

    /**
     * Stays -1 unless bit 0x2 of getPlayerFlags is set and the incoming intent carries
     * KEY_PLAYER_INDEX.
     */
    public int playerIndex = -1;
    public boolean requestLandscape = false;
    /**
     * Not set in this class. onActivityResult reads it for request 111222 and clears it.
     */
    public AudioItem pendingItem;

    /**
     * Bit 0x1 makes startActivityForResult add the player index to outgoing intents, and bit 0x2
     * makes onBeforeCreate read it from the incoming intent. The default 0 does neither; for
     * example, 0x3 does both.
     */
    public int getPlayerFlags() {
        return 0;
    }

    public boolean isRequestLandscape() {
        return requestLandscape;
    }

    @Override
    public int getPlayerIndex() {
        return playerIndex;
    }

    public boolean isDefaultPlayer() {
        return playerIndex == 123;
    }

    @Override
    public void applyWindowStyle(j_2 style) {
        if (isRequestLandscape()) {
            // In landscape only setLightStatusBar is called with style.v(); the navigation bar and
            // getStatusBarColor are not applied.
            StatusBarUtils.setLightStatusBar(this.getWindow(), style.v());
        } else {
            super.applyWindowStyle(style);
        }
    }

    @Override
    public boolean onBeforeCreate(Bundle savedInstanceState) {
        // The index is read before the base call, so playerIndex is already set even if the base
        // class redirects to the welcome screen.
        if ((getPlayerFlags() & 0x00000002) != 0) {
            Intent intent = getIntent();
            if (intent != null) {
                playerIndex = intent.getIntExtra("KEY_PLAYER_INDEX", -1);
            }
        }
        return super.onBeforeCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in applyWindow so PlaylistManager no longer calls this
        // activity after it is gone.
        PlaylistManager.getInstance().listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        int flags = getPlayerFlags();
        // The framework Activity routes plain startActivity calls through this method, so those
        // launches also carry the index when bit 0x1 is set.
        if (intent != null && (flags & 0x00000001) != 0) {
            intent.putExtra("KEY_PLAYER_INDEX", getPlayerIndex());
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public final void applyWindow() {
        // In landscape the root view stops fitting system windows, so content can draw under the
        // hidden bars.
        if (rootView != null && isRequestLandscape()) {
            rootView.setFitsSystemWindows(false);
        }
        // The activity is added on each applyWindow call; removal happens only in onDestroy.
        PlaylistManager.getInstance().listeners.add(this);
        super.applyWindow();
    }

    @Override
    public void onEvent(Object o) {
        if (o instanceof PlaybackFlagEvent) {
            // A PlaybackFlagEvent switches the cutout mode, and a ShuffleFlagEvent's flag turns
            // the keep-screen-on window flag on or off.
            SystemUiHelper.setCutoutMode(((PlaybackFlagEvent) o).flag, this);
        } else if (o instanceof ShuffleFlagEvent) {
            boolean shuffle = ((ShuffleFlagEvent) o).flag;
            Window window = getWindow();
            if (shuffle) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111222) {
            // The pending item is cleared whatever the result, so a cancelled pick leaves no stale
            // item for a later result. The cover is saved on the IO pool only for RESULT_OK with
            // an item present.
            final AudioItem item = this.pendingItem;
            this.pendingItem = null;
            if (item != null && resultCode == RESULT_OK) {
                PlaylistManager playlistManager = PlaylistManager.getInstance();
                ExecutorPools.getIoPool().execute(new CoverSaveTask(playlistManager, this, data, item));
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void applyDisplaySettings() {
        Intent intent = getIntent();
        // Falls back to SharedHolders.sharedIntent when the activity has no intent of its own.
        if (intent == null) {
            intent = SharedHolders.sharedIntent;
        }
        requestLandscape = intent.getBooleanExtra("requestLandscape", false);

        int orientation;
        if (isRequestLandscape()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = window.getDecorView();
            // Immersive sticky mode hides the navigation bar, and SystemUiKeeper is registered to
            // react when the system UI visibility changes.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            decorView.setOnSystemUiVisibilityChangeListener(new SystemUiKeeper(decorView));
            // In landscape, fullscreen cutout mode defaults to off and keep-screen-on defaults to
            // on, unless AppPreferences holds other values.
            boolean fullscreen = AppPreferences.getInstance().getBoolean("key_full_screen", false);
            SystemUiHelper.setCutoutMode(fullscreen, this);
            boolean keepScreenOn = AppPreferences.getInstance().getBoolean("key_keep_screen_on", true);
            Window window2 = getWindow();
            if (keepScreenOn) {
                window2.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window2.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // SENSOR_LANDSCAPE allows either landscape direction; UNSPECIFIED leaves the choice to
            // the system.
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        this.setRequestedOrientation(orientation);
    }

    @Override
    public void onDone() {

    }

    /**
     * Incremented on each startLoading call; a result is delivered only if its captured value
     * still matches.
     */
    public int loadGeneration;

    /**
     * Runs loadInBackground(null) on a worker thread and hands its result to onLoadFinished on
     * the main thread, unless the screen is gone or a newer load was started meanwhile.
     */
    public final void startLoading() {
        // For example, two quick calls capture generations 1 and 2. When the first result is
        // posted, 1 no longer equals loadGeneration (2), so it is dropped and only the second
        // reaches onLoadFinished.
        final int generation = ++loadGeneration;
        ExecutorPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadInBackground(null);
                app.headset.util.MainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed() && generation == loadGeneration) {
                            onLoadFinished(null, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The default returns null, so onLoadFinished receives null unless a subclass overrides this.
     */
    public Object loadInBackground(Object param) {
        return null;
    }

    public void onLoadFinished(Object param, Object result) {
    }
}
