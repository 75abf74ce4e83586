/*
 * Landscape picker that lets the user browse storage folders, tick audio files, and return their
 * paths. A `FileBrowser` presenter walks folders, using `AudioFileScanner` to turn each File into
 * a node, and calls back `onFolderSelected`. That callback pushes the folder's items into
 * `AudioListAdapter` and sets the title and scroll position. Tapping a row either opens the folder
 * or toggles the file; new selections go through a `DurationCheckRunnable` on the IO pool. The
 * save button accepts 9 to 54 paths. It remembers the current folder in a static field so the next
 * picker opens there, and returns the paths under "EXTRA_DATA".
 */
package com.prisario.mix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.p_2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.view.MusicRecyclerView;


import app.browser.FileBrowser;
import app.browser.FileNode;
import app.browser.FolderListener;
import app.browser.FolderNode;
import app.browser.RootNode;
import app.callbacks.DurationCheckRunnable;
import app.headset.util.CollectionUtils;
import app.headset.util.FileUtils;
import app.headset.util.SelectorUtils;
import app.headset.util.ToastUtils;
import app.threads.ExecutorPools;
import app.viewtag.ViewTagTraverser;
import ui.LoadingView;
import audio.ringtone.AudioUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AudioPickerActivity extends BaseDJMusicActivity implements FolderListener {
    public FileBrowser presenter;
    public LinearLayoutManager layoutManager;
    public MusicRecyclerView recyclerView;
    public AudioListAdapter adapter;
    public LoadingView emptyStateView;
    /**
     * Static, so it outlives this activity: set only on a successful save and reused by the next
     * `initViews` if its path still exists.
     */
    public static FolderNode savedDirectory;
    public TextView titleView;
    public TextView subtitleView;
    public TextView selectCountView;
    /**
     * Absolute paths of ticked files; being a set, the same file is never counted twice.
     */
    public final HashSet<String> selectedSet = new HashSet<>();

    @Override
    public final boolean isRequestLandscape() {
        return true;
    }

    @Override
    public final int getPlayerFlags() {
        return 2;
    }

    @Override
    public final void initViews(View fragmentView, Bundle savedInstanceState) {
        Toolbar toolbar = fragmentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back_picker);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
        View titleLayout = toolbar.findViewById(R.id.title_layout);
        titleView = titleLayout.findViewById(R.id.title);
        subtitleView = titleLayout.findViewById(R.id.subtitle);
        selectCountView = titleLayout.findViewById(R.id.select_text);
        titleView.setText(R.string.directory);
        subtitleView.setVisibility(View.GONE);
        selectCountView.setVisibility(View.GONE);
        titleLayout.findViewById(R.id.menu_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HashSet<String> selected = selectedSet;
                int count = selected.size();
                // Example: 5 selected shows the not-enough message with 9, 60 shows the too-much
                // message with 54, and any count from 9 to 54 inclusive returns the result.
                int minCount = 9;
                String msg;
                if (count < minCount) {
                    msg = getString(R.string.import_audios_not_enough_message, minCount);
                } else {
                    int maxCount = 54;
                    if (count > maxCount) {
                        msg = getString(R.string.import_audios_too_much_message, maxCount);
                    } else {
                        // The folder is remembered before `finish` so a later picker can reopen
                        // it.
                        savedDirectory = presenter.currentFolder;
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_DATA", new ArrayList<>(selected));
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
                // Reached only for out-of-range counts; the activity stays open so the user can
                // adjust.
                ToastUtils.showOnMain(AudioPickerActivity.this, 0, msg);
            }
        });

        recyclerView = fragmentView.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AudioListAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        emptyStateView = new LoadingView(recyclerView, (ViewStub) fragmentView.findViewById(R.id.layout_list_empty));
        presenter = new FileBrowser(new AudioFileScanner());
        presenter.listener = this;
        // A remembered folder whose path no longer exists is dropped, and browsing starts again
        // from the roots.
        if (savedDirectory == null || !FileUtils.exists2(savedDirectory.path)) {
            savedDirectory = null;
            presenter.loadRoots(this);
        } else {
            presenter.loadFolder(savedDirectory, false);
        }
        // Paired with the unregister call in `onDestroy`.
        presenter.registerStorageReceiver();
        // The set is empty on a new activity, so this hides the count label at start.
        updateSelectedCount();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_picker;
    }

    @Override
    public final void onBackPressed() {
        // The activity closes only when there is no presenter or `reloadCurrent` returns false;
        // otherwise the browser handles the back press.
        if (presenter == null || !presenter.reloadCurrent()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        if (presenter != null) {
            presenter.unregisterStorageReceiver();
        }
        super.onDestroy();
    }

    @Override
    public final void onFolderSelected(FolderNode folder, boolean restoreScroll) {
        // A folder without a parent gets the generic directory title and no path subtitle.
        if (folder.parent == null) {
            titleView.setText(R.string.directory);
            subtitleView.setVisibility(View.GONE);
        } else {
            titleView.setText(folder.name);
            subtitleView.setText(folder.path);
            subtitleView.setVisibility(View.VISIBLE);
        }
        adapter.items = folder.items;
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 0) {
            emptyStateView.showList();
        } else {
            emptyStateView.showEmpty();
        }
        // The restored offsets come from the presenter's current folder, which the row click
        // stores through `saveScrollPosition` before it opens a subfolder.
        if (restoreScroll) {
            FileBrowser fileBrowser = presenter;
            LinearLayoutManager linearLayoutManager = layoutManager;
            FolderNode currentFolder = fileBrowser.currentFolder;
            linearLayoutManager.scrollToPositionWithOffset(currentFolder.scrollPosition, currentFolder.scrollOffset);
            return;
        }
        // A new folder starts at the top.
        layoutManager.scrollToPosition(0);
    }

    public static final class AudioFileScanner extends p_2 {
        @Override
        public final FolderNode k(FolderNode parent, File info) {
            FolderNode node;
            // Hidden entries are skipped by returning null.
            if (info.isHidden()) {
                return null;
            }
            FolderNode newEntry;
            if (info.isDirectory()) {
                newEntry = new FolderNode(parent);
            } else if (AudioUtils2.isReservedName(FileUtils.getExtension(info.getName(), false))) {
                newEntry = new RootNode(parent);
            } else {
                return null;
            }
            node = newEntry;
            node.setName(info.getName());
            node.setPath(info.getAbsolutePath());
            return node;
        }
    }


    /**
     * One row of the list; `item` is set by `onBindViewHolder` before any click can reach
     * `onClick`.
     */
    public final class AudioItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView image;
        public final TextView title;
        public final ImageView checkbox;
        public FileNode item;
        /** The activity this row belongs to. */
        public final AudioPickerActivity activity = AudioPickerActivity.this;

        public AudioItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            title = itemView.findViewById(R.id.item_title);
            checkbox = itemView.findViewById(R.id.item_checkbox);
            itemView.setOnClickListener(this);
            // The checkbox tint follows its selected state, using the provider's theme color.
            ImageViewCompat.setImageTintList(checkbox, SelectorUtils.createSelectedColorStateList(-1, ViewTagTraverser.getInstance().getProvider().getThemeColor()));
        }

        @Override
        public final void onClick(View v) {
            // Folders are opened after the scroll position is saved, so coming back can restore
            // it.
            if (item.isFolder()) {
                presenter.saveScrollPosition(layoutManager);
                presenter.loadFolder((FolderNode) item, false);
            } else if (checkbox.isSelected()) {
                checkbox.setSelected(false);
                selectedSet.remove(item.path);
                updateSelectedCount();
            } else if (selectedSet.size() > 54) {
                ToastUtils.showOnMain(AudioPickerActivity.this, 0, getString(R.string.import_audios_too_much_message, 54));
            } else {
                // Ticking is not done here: the checkbox, this holder and the item go to a
                // runnable on the IO pool, which decides the outcome off the main thread.
                ExecutorPools.getIoPool().execute(new DurationCheckRunnable(checkbox, this, item));
            }
        }
    }

    /**
     * Uses the singular string for exactly one item and the plural string otherwise; the label is
     * hidden when nothing is selected.
     */
    public final void updateSelectedCount() {
        HashSet<String> set = selectedSet;
        if (set.isEmpty()) {
            selectCountView.setVisibility(View.GONE);
            return;
        }
        selectCountView.setVisibility(View.VISIBLE);
        int size = set.size();
        selectCountView.setText(size == 1 ? getString(R.string.item_selected, size) : getString(R.string.items_selected, size));
    }

    public final class AudioListAdapter extends RecyclerView.Adapter {

        public final LayoutInflater inflater;
        /**
         * Points at the current folder's item list, assigned in `onFolderSelected`.
         */
        public List<FileNode> items;

        public AudioListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AudioItemHolder itemHolder = (AudioItemHolder) holder;
            FileNode lookup = items.get(position);
            itemHolder.item = lookup;
            // Folders may carry their own icon; 0 falls back to the default folder icon, and files
            // always use the default music icon.
            int resId = lookup.isFolder() ? ((FolderNode) lookup).iconRes : 0;
            if (resId == 0) {
                resId = lookup.isFolder() ? R.drawable.vector_default_folder : R.drawable.vector_default_music;
            }
            itemHolder.image.setImageResource(resId);
            String displayStr = lookup.name;
            itemHolder.title.setText(displayStr);
            // 8 is View.GONE and 0 is View.VISIBLE, so only files show a checkbox.
            int visibility = 8;
            if (!lookup.isFolder()) {
                visibility = 0;
            }
            ImageView imageView = itemHolder.checkbox;
            imageView.setVisibility(visibility);
            boolean visible = false;
            if (imageView.getVisibility() == View.VISIBLE) {
                visible = true;
            }
            // Holders are recycled, so the ticked state is re-read from `selectedSet` on every
            // bind; hidden checkboxes are cleared.
            if (visible) {
                imageView.setSelected(selectedSet.contains(lookup.path));
            } else {
                imageView.setSelected(false);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioItemHolder(inflater.inflate(R.layout.activity_audio_picker_item, parent, false));
        }
    }
}
