/*
 * Runs the sampler store as a landscape grid of sampler groups with preview playback and rewarded
 * unlocks. initView registers the activity with HeadsetPlugController so it can be paused, then
 * builds a SamplerPlayer. The player is linked both ways with the SamplerAdapter, and loadSamplers
 * starts. loadSamplers runs a ResourceLoader and keeps it in the CacheManager cache under
 * "loadSamplers", where a later load or finish finds and stops it. onPause and pause stop preview
 * playback, and onDestroy unregisters the activity, releases the player and unbinds its download
 * listener.
 */
package com.prisario.mix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.android.billingclient.api.v_2;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.mix.HeadsetPlugController;

import app.callback.ActionRunnable;
import app.ads.AdManager;
import app.callbacks.ActionClickListener;
import app.callbacks.SamplerStoreClickListener;
import app.dialog.ImportSamplerDialog;
import app.download.DownloadManagerHolder;
import app.download2.DownloadManager;
import sampler.importer.SamplerImporter;
import app.loader.CacheManager;
import app.loader.LoaderConfig;
import app.loader.ResourceLoader;
import media.MediaScanListener;
import helper.BitUtils;
import app.sampler2.SamplerManager;
import app.sampler2.SamplerPlayer;
import com.prisario.mix.samples.SamplerGroup;
import app.media.SystemAudioPlayer;
import app.recycler.SpacingDecoration;
import app.mixer.panel.RewardAdHelper;
import app.sampler.SamplerAdapter;
import sampler.SamplerDataLoader;
import sampler.SamplerVersionLoader;
import app.threads.ExecutorPools;
import app.headset.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitySamplerStore extends BaseDJMusicActivity implements HeadsetPlugController.Pausable {
    public View progressView;
    public SamplerAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Read from the "player_index" extra, or -1 when it is absent; it is passed to the adapter and
     * returned by getPlayerIndex.
     */
    public int playerIndex2;
    public GridLayoutManager gridLayoutManager;
    /**
     * Shared with the adapter, which is also set as the player's host, so the two refer to each
     * other.
     */
    public SamplerPlayer samplerManager;
    /**
     * onBackPressed marks it cancelled and drops it if it is still loading.
     */
    public SamplerImporter rewardAdTask;
    public RewardAdHelper loader;

    @Override
    public final boolean isRequestLandscape() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_sampler_store;
    }

    @Override
    public final int getPlayerFlags() {
        return 1;
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        // The contains check keeps the activity from being listed twice; onDestroy removes it
        // again.
        ArrayList listeners = HeadsetPlugController.getInstance().listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        Intent passIntent = getIntent();
        playerIndex2 = passIntent.getIntExtra("player_index", -1);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ActionClickListener clickListener = new ActionClickListener(this, 0);
        toolbar.setNavigationOnClickListener(clickListener);
        samplerManager = new SamplerPlayer();
        loader = new RewardAdHelper(this);
        progressView = view.findViewById(R.id.progress);
        progressView.setOnClickListener(new SamplerStoreClickListener());
        recyclerView = view.findViewById(R.id.recyclerview);
        // 3 columns in landscape and 2 otherwise; updateSpanCount applies the same rule when the
        // orientation changes.
        gridLayoutManager = new GridLayoutManager(this, landscape ? 3 : 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new SamplerAdapter(this, playerIndex2, samplerManager);
        samplerManager.host = adapter;
        recyclerView.setAdapter(adapter);
        // One pixel value, converted from 4 dp, is used both for the gaps between items and for
        // the list's padding, so edge gaps match inner ones.
        int spacing = DensityUtils.dpToPx(this, 4.0f);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing));
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        // Asks the ad manager to start loading a rewarded video under this key before a group
        // unlock needs it.
        AdManager.getInstance().preload(new String[]{"ADMOB_VIDEO_REWARD"});
        loadSamplers();
    }

    public final void loadSamplers() {
        // The progress view is shown before the loader starts.
        progressView.setVisibility(View.VISIBLE);
        SamplerDataLoader dataSource = new SamplerDataLoader();
        SamplerVersionLoader versionSource = new SamplerVersionLoader();
        BitUtils intCompare = new BitUtils(10);
        ActionRunnable errorCallback = new ActionRunnable(this, 2);
        MediaScanListener callback = new MediaScanListener(null);
        LoaderConfig config = new LoaderConfig<>();
        config.cacheKey = "loadSamplers";
        config.skipRemote = false;
        // With retry false, the load below goes to the IO pool as an OfflineFirstTask. OnlyOnlineTask runs
        // only when retry is true.
        config.retry = false;
        config.localSource = dataSource;
        config.assetSource = versionSource;
        config.versionComparator = intCompare;
        config.async = true;
        // The host is this activity's ActionRunnable; clearing it on an older loader detaches that
        // loader from the activity.
        config.host = errorCallback;
        config.hooks = callback;
        // Keyed by cacheKey, so this call and finish can both find the loader that is currently
        // running.
        HashMap cache = CacheManager.getInstance().cache;
        // cancel a previous load with the same key before starting a new one
        ResourceLoader runner = (ResourceLoader) cache.get(config.cacheKey);
        if (runner != null) {
            v_2 lock = runner.gate;
            // Only when the gate's check fails is the old loader signalled and its host cleared;
            // otherwise it is left as is.
            if (!lock.b()) {
                lock.a();
                runner.config.host = null;
            }
        }
        ResourceLoader instance = new ResourceLoader<>(config);
        if (config.retry) {
            ExecutorPools.getNetworkPool().execute(instance.new OnlyOnlineTask());
        } else {
            ExecutorPools.getIoPool().execute(instance.new OfflineFirstTask());
        }
        // Replaces any earlier loader under the same key, so the cache holds only the newest one.
        cache.put(config.cacheKey, instance);
    }

    @Override
    public final void finish() {
        // Same stop sequence as in loadSamplers, run before the activity finishes, so a pending
        // load is detached from it.
        ResourceLoader runner = (ResourceLoader) CacheManager.getInstance().cache.get("loadSamplers");
        if (runner != null) {
            v_2 lock = runner.gate;
            if (!lock.b()) {
                lock.a();
                runner.config.host = null;
            }
        }
        super.finish();
    }

    @Override
    public final void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // -1 is Activity.RESULT_OK. Only request 11111 with data opens the import dialog, which
        // gets the returned "EXTRA_DATA" strings under "KEY_DATA".
        if (reqCode == 11111 && resCode == -1 && data != null) {
            ArrayList<String> entries = data.getStringArrayListExtra("EXTRA_DATA");
            ImportSamplerDialog dialog = new ImportSamplerDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("KEY_DATA", entries);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public final void updateSpanCount(boolean isLandscape) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(isLandscape ? 3 : 2);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (samplerManager != null) {
            // Clears playWhenReady as well as pausing, so playback stays stopped; the player may
            // not exist yet, hence the null check.
            samplerManager.playWhenReady = false;
            SystemAudioPlayer player = samplerManager.audioPlayer;
            if (player != null) {
                player.pause();
            }
        }
    }

    @Override
    public final void pause() {
        if (samplerManager != null) {
            samplerManager.playWhenReady = false;
            SystemAudioPlayer player = samplerManager.audioPlayer;
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * Unlocks a sampler group after its rewarded video: its name joins the unlocked names for this
     * session, so the store offers it for download and use.
     */
    public final void addSampler(SamplerGroup group) {
        SamplerManager.getInstance().unlockedNames.add(group.name);
        // adapter is null if initView has not run; otherwise every card is redrawn so the newly
        // unlocked group shows it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final int getPlayerIndex() {
        return playerIndex2;
    }

    @Override
    public final void onBackPressed() {
        // A running import is marked cancelled and dropped before the default back handling.
        SamplerImporter importer = rewardAdTask;
        if (importer != null && importer.loading) {
            importer.cancelled = true;
            rewardAdTask = null;
        }
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // Removal matches the registration in initView, so the controller no longer calls pause on
        // a destroyed activity.
        HeadsetPlugController.getInstance().listeners.remove(this);
        if (samplerManager != null) {
            SystemAudioPlayer player = samplerManager.audioPlayer;
            if (player != null) {
                // The listener is cleared before release, and the field is nulled so the null
                // checks in onPause and pause skip the player afterwards.
                player.listener = null;
                player.release(0);
                samplerManager.audioPlayer = null;
            }
            String downloadKey = samplerManager.path;
            if (downloadKey != null) {
                ((DownloadManager) DownloadManagerHolder.getInstance()).bindListener(downloadKey, null, null);
                samplerManager.path = null;
            }
        }
        super.onDestroy();
    }
}
