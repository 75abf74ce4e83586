/*
 * Shows every track with checkboxes, marking those already in an AudioItemSet, and keeps the
 * toolbar title in step with the checked count. launch passes the set in the intent, and initViews
 * reads it, builds the toolbar, list and empty view, then starts loading. loadInBackground queries
 * both lists into a SelectionData, and onLoadFinished casts that result back and hands it to the
 * adapter. Check changes come back through onViewStateChanged.
 */
package com.prisario.mix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import app.util.AppUtils;

import app.ui.SharedHolders;

import app.callbacks.MultiClickListener;

import app.headset.util.StatusBarUtils;

import app.sampler.AudioSelectAdapter;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import cover.PlaylistManager;

import common.BitUtils;

import java.util.List;

import ui.LoadingView;

import ui.listener.ItemStateListener;

import app.callback.ListenerHolder;

public class ActivityAudioItemSelect extends BaseDJMusicActivity implements ItemStateListener<AudioItem> {
    public static final int INITIAL_STATE;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public AudioSelectAdapter adapter;
    public LoadingView emptyHelper;
    public AudioItemSet audioSet;
    public boolean initialized;

    static {
        INITIAL_STATE = 0;
    }

    public static void launch(BActivity activity, AudioItemSet set, boolean landscape) {
        Intent intent = new Intent(activity, ActivityAudioItemSelect.class);
        intent.putExtra("KEY_AUDIO_SET", set);
        // The flag goes in only when true, so a missing extra means the default orientation.
        if (landscape) {
            intent.putExtra("requestLandscape", true);
        }
        activity.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_item_select;
    }

    @Override
    public final int getPlayerFlags() {
        return 2;
    }

    @Override
    public final void initViews(View root, Bundle savedInstanceState) {
        // Falls back to SharedHolders.sharedIntent when there is no intent. audioSet stays null if
        // the extra is missing.
        Intent intent = getIntent();
        if (intent == null) {
            intent = SharedHolders.sharedIntent;
        } else {
            // The shared fallback intent is read but not used here.
            Intent sharedIntent = SharedHolders.sharedIntent;
        }
        audioSet = intent.getParcelableExtra("KEY_AUDIO_SET");
        // The status-bar spacer is resized only when landscape was not requested.
        if (!requestLandscape) {
            StatusBarUtils.adjustViewHeight(root.findViewById(R.id.status_bar_space));
        }
        BitUtils.applyStyle(this, root.findViewById(R.id.audio_selection_view));
        toolbar = root.findViewById(R.id.selection_toolbar);
        // Starts at zero selected, before any data loads.
        toolbar.setTitle(getString(R.string.items_selected, 0));
        toolbar.setNavigationOnClickListener(new MultiClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_audio_item_select);
        toolbar.setOnMenuItemClickListener(new ListenerHolder(this, 4));
        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        BitUtils.applyStyle(this, recyclerView);
        adapter = new AudioSelectAdapter(this);
        // Makes this activity the adapter's listener, which routes check changes to
        // onViewStateChanged.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        emptyHelper = new LoadingView(recyclerView, (ViewStub) root.findViewById(R.id.layout_list_empty));
        emptyHelper.hideProgress(true);
        startLoading();
    }

    @Override
    public final void onLoadFinished(Object o, Object result) {
        SelectionData data = (SelectionData) result;
        if (adapter != null) {
            // Cleared before adding so a reload replaces the marked items instead of adding to
            // them.
            adapter.existingItems.clear();
            adapter.existingItems.addAll(data.selectedItems);
            // The adapter is given this list itself, not a copy.
            adapter.items = data.allItems;
            adapter.notifyDataSetChanged();
            emptyHelper.hideProgress(false);
            // An empty track list shows the empty view instead of the list.
            if (adapter.getItemCount() == 0) {
                emptyHelper.showEmpty();
            } else {
                emptyHelper.showList();
            }
        }
    }

    @Override
    public final void onViewStateChanged(View view, int position, Parcelable item) {
        int count = adapter.checkedItems.size();
        // A count of exactly 1 uses the singular string; 0 or 3 use the plural.
        toolbar.setTitle(count == 1 ? getString(R.string.item_selected, count) : getString(R.string.items_selected, count));
    }

    @Override
    public final Object loadInBackground(Object o) {
        // The first query covers the whole track library, the second only the passed set. The
        // adapter uses the second list to mark existing members.
        List<AudioItem> allItems = PlaylistManager.getInstance().queryItems(AppUtils.createTracksSet(), true);
        List<AudioItem> selectedItems = PlaylistManager.getInstance().queryItems(audioSet, true);
        return new SelectionData(allItems, selectedItems);
    }

    /**
     * Carries both query results from the background load to onLoadFinished.
     */
    public static final class SelectionData {
        public final List<AudioItem> allItems;
        public final List<AudioItem> selectedItems;

        public SelectionData(List<AudioItem> allItems, List<AudioItem> selectedItems) {
            this.allItems = allItems;
            this.selectedItems = selectedItems;
        }
    }
}
