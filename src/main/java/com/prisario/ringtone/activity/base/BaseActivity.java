package com.prisario.ringtone.activity.base;

import app.audio.player.MergeQueue;
import app.viewtag.TagHandler;
import app.viewtag.ViewTagScanner;
import ui.dialog.ThemeListener;

import android.view.View;

import androidx.work.j_2;

import app.headset.util.MainThread;
import app.threads.ExecutorPools;

public abstract class BaseActivity extends com.prisario.mix.base.BaseActivity implements ThemeListener, TagHandler {

    // Applies the current skin and registers this activity once.
    @Override
    public final void setupTheme() {
        applyWindowStyle(ViewTagScanner.getInstance().getProvider());
        MergeQueue queue = MergeQueue.getInstance();
        // The check stops repeated theme setup from adding this activity to the listener list
        // twice.
        if (!queue.listeners.contains(this)) {
            queue.listeners.add(this);
        }
    }

    @Override
    public final void onPreApplyWindow() {

    }

    @Override
    public void onDataChanged(Object event) {

    }

    @Override
    public void applyWindowStyle(j_2 skin) {
        // Tags under the root view are restyled first, and only then does the base class apply the
        // skin.
        ViewTagScanner.getInstance().traverseTags(rootView, skin, this);
        super.applyWindowStyle(skin);
    }

    @Override
    public void onDestroy() {
        MergeQueue queue = MergeQueue.getInstance();
        // Removed before base teardown so the queue no longer holds a destroyed activity.
        queue.listeners.remove(this);
        super.onDestroy();
    }

    /**
     * Runs loadAudioData on the IO pool and hands its result to onDataLoaded on the main thread,
     * unless the activity is gone by then.
     */
    public final void loadData() {
        ExecutorPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadAudioData(null);
                MainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            onDataLoaded(null, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the screen's data off the main thread; see loadData.
     */
    public Object loadAudioData(Object params) {
        return null;
    }

    /**
     * Receives what loadAudioData returned, on the main thread.
     */
    public void onDataLoaded(Object params, Object result) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean handleTag(View view, j_2 skin, Object tag) {
        return false;
    }
}
