/*
 * Shows a folder browser whose rows are folders, storage roots or audio files, and marks the row
 * of the track the shared player is on. A FileNavigator holds the current directory and the
 * storage root paths. doInBackground loads a file list, and onResult hands that list to the
 * navigator's showFiles. FolderAdapter owns the rows and FolderItemHolder binds one row, reading
 * player state from the PlayerController singleton. The fragment registers as a player listener in
 * onViewReady and unregisters in onDestroy, where it also clears the navigator's context and
 * listener.
 */
package app.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import app.audio.player.PlayerController;
import app.audiodb2.AudioReader;
import app.headset.util.StatusBarUtils;
import app.headset.util.ToastUtils;
import app.model.FileItem;
import app.ringtone.AudioStateEvent;
import app.util.AppUtils;
import com.prisario.mix.data.AudioItem;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.FolderPathPathView;
import com.prisario.ringtone.view.SimplePlayImage;
import com.prisario.mix.view.MusicRecyclerView;
import dialog.BaseDialogFragment;
import view.EmptyViewController;
import filebrowser.FileNavigator;
import recycler.BaseRecyclerAdapter;
import ringtone.dialog.AudioMoreDialog;
import app.common.AudioUtils2;
import ui.dialog.PlaybackListener;
import ui.dialog.RegisteredDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One object receives breadcrumb taps, navigator callbacks and player callbacks, and also supplies
 * the background load and result steps.
 */
public class FolderFragment2 extends RegisteredDialog implements FolderPathPathView.FolderPathListener, FileNavigator.Listener, PlaybackListener {
    /**
     * Read from the "currentType" argument in onViewReady; when the argument is absent it keeps
     * its field value, which starts at 0.
     */
    public int currentType;
    public static final int defaultType = 0;
    public FolderPathPathView folderPathView;
    public View treeLine;
    public MusicRecyclerView recyclerView;
    public EmptyViewController emptyController;
    public LinearLayoutManager layoutManager;

    public FileNavigator folderLoader;
    public FolderAdapter adapter;

    /**
     * Refreshes only the row whose path matches the player's current audio, with a payload so that
     * only the row's play icons change and the row is not fully rebound. The count check skips the
     * search when the list is empty.
     */
    @Override
    public void onPlayStateChanged(boolean playing) {
        PlayerController playerController = PlayerController.getInstance();
        FolderAdapter adapter = this.adapter;
        AudioItem currentAudio = playerController.getCurrentAudio();
        boolean paused = playerController.player.atStart;
        if (adapter.getDataCount() > 0) {
            int position = adapter.indexOfPath(currentAudio.filePath);
            if (position != -1) {
                // selected is true because the row was found by the current audio's path; atStart
                // fills the slot that updatePlayState receives as paused.
                adapter.notifyItemChanged(position, new AudioStateEvent(true, paused, playing));
            }
        }
    }

    /**
     * Progress changes no row, so this callback has no body.
     */
    @Override
    public void onProgressChanged(int playProgress, int duration) {

    }

    /**
     * Moves the highlight to the new audio's row through setPlayingPath.
     */
    @Override
    public void onAudioChanged(com.prisario.ringtone.entity.Audio audio) {
        String path = audio.filePath;
        adapter.setPlayingPath(path);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_folder;
    }

    @Override
    public void onViewReady(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {

        if (getArguments() != null) {
            currentType = getArguments().getInt("currentType", currentType);
        }
        StatusBarUtils.adjustViewHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.left_menu_directory);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The navigator reports back to this fragment as its listener; onDestroy cuts that link.
        this.folderLoader = new FileNavigator(activity);
        this.folderLoader.listener = this;
        this.folderPathView = rootView.findViewById(R.id.folder_path);
        this.folderPathView.setListener(this);
        this.treeLine = rootView.findViewById(R.id.tree_line);
        this.recyclerView = rootView.findViewById(R.id.recyclerview);
        this.layoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new FolderAdapter(getLayoutInflater());
        this.recyclerView.setAdapter(this.adapter);

        // The empty view is tied to the recycler, but it starts hidden, and its text is set before
        // the first load.
        this.emptyController = new EmptyViewController(this.recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        this.emptyController.emptyText = getString(R.string.folder_empty);
        this.emptyController.showEmptyView = false;
        // A null parameter means loading the navigator's current directory, as handled in
        // doInBackground and onResult.
        executeAsync(null);

        // The list may still be empty here, so setPlayingPath may find no row; rows then pick up
        // the play state when bindItem runs. Registering afterwards delivers later changes through
        // the listener callbacks.
        onAudioChanged(PlayerController.getInstance().getCurrentAudio());
        PlayerController.getInstance().addListener(this);
    }

    /**
     * A tapped breadcrumb opens its folder; the bar already dropped the segments after it.
     */
    @Override
    public void onPathSelected(String path) {
        // The TRUE in the pair reaches showFiles as its third argument, while onRefresh and the
        // first load take the null path, which passes false.
        executeAsync(new Pair<>(new File(path), Boolean.TRUE));
    }

    @Override
    public void onRefresh() {
        executeAsync(null);
    }

    /**
     * A null parameter reloads currentDir; otherwise the Pair's File is loaded. onResult makes the
     * same split, so showFiles gets the directory that matches this load.
     */
    @Override
    public Object doInBackground(Object obj) {
        if (obj == null) {
            return folderLoader.loadFiles(folderLoader.currentDir);
        } else {
            Pair<File, Boolean> param = (Pair<File, Boolean>) obj;
            return folderLoader.loadFiles(param.first);
        }
    }

    @Override
    public void onResult(Object param, Object result) {
        if (param == null) {
            folderLoader.showFiles((ArrayList<FileItem>) result, folderLoader.currentDir, false);
        } else {
            Pair<File, Boolean> p = (Pair<File, Boolean>) param;
            folderLoader.showFiles((ArrayList<FileItem>) result, p.first, p.second);
        }
    }

    /**
     * Drops the navigator's references to the context and to this fragment, and removes the player
     * listener added in onViewReady.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != this.folderLoader) {
            this.folderLoader.context = null;
            this.folderLoader.listener = null;
        }
        PlayerController.getInstance().removeListener(this);
    }

    /**
     * Holds the FileItem rows and the index of the row marked as playing; selectedPosition is -1
     * when no row is marked.
     */
    public final class FolderAdapter extends BaseRecyclerAdapter {
        public List<FileItem> items = new ArrayList<>();
        public int selectedPosition = -1;
        public final LayoutInflater inflater;

        public FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            // A null list counts as zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public BaseViewHolder createItemHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.fragment_folder_item, parent, false);
            return new FolderItemHolder(view);
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            FolderItemHolder folderItemHolder = (FolderItemHolder) holder;
            FileItem item = items.get(position);
            folderItemHolder.position = position;

            String title;
            if (!TextUtils.isEmpty(item.file.getName())) {
                // The size line is visible only on rows whose checked flag is set, which the
                // branch below treats as storage roots.
                folderItemHolder.sizeText.setVisibility(item.checked ? View.VISIBLE : View.GONE);
                if (item.checked) {
                    // storage roots show a label instead of their path
                    title = item.file.getPath();
                    ArrayList<String> rootPaths = folderLoader.storagePaths;
                    if (rootPaths != null) {
                        // Entry 0 of storagePaths gets the storage_tip label and entry 1 gets
                        // sd_storage_tip; any other root keeps its full path as title.
                        if (rootPaths.size() > 0 && rootPaths.get(0) != null && rootPaths.get(0).equals(title)) {
                            title = folderLoader.context.getResources().getString(R.string.storage_tip);
                        } else if (rootPaths.size() > 1 && rootPaths.get(1) != null && rootPaths.get(1).equals(title)) {
                            title = folderLoader.context.getResources().getString(R.string.sd_storage_tip);
                        }
                    }
                } else {
                    title = item.file.getName();
                }
                folderItemHolder.titleText.setText(title);
                int iconId;
                // The icon choice follows the same index rule as the title: entry 0 internal,
                // entry 1 SD, everything else the folder icon.
                if (item.checked) {
                    String path = item.file.getPath();
                    ArrayList<String> rootPaths = folderLoader.storagePaths;
                    if (rootPaths != null) {
                        if (rootPaths.size() > 0 && rootPaths.get(0) != null && rootPaths.get(0).equals(path)) {
                            iconId = R.drawable.ic_internal_storage;
                        } else if (rootPaths.size() > 1 && rootPaths.get(1) != null && rootPaths.get(1).equals(path)) {
                            iconId = R.drawable.ic_sd;
                        } else {
                            iconId = R.drawable.ic_folder;
                        }
                    } else {
                        iconId = R.drawable.ic_folder;
                    }
                } else {
                    iconId = R.drawable.ic_folder;
                }
                folderItemHolder.icon.setImageResource(iconId);
                if (item.checked) {
                    // used / total space of the storage root
                    String path = item.file.getPath();
                    ArrayList<String> rootPaths = folderLoader.storagePaths;
                    String rootInfo = "0";
                    if (rootPaths != null) {
                        // Finds the root equal to this row's path and reads its filesystem through
                        // StatFs. rootInfo stays "0" if no root matches.
                        for (String rootPath : rootPaths) {
                            if (path != null && rootPaths.size() > 0 && rootPath.equals(path)) {
                                Context context = folderLoader.context;
                                StatFs usedStat = new StatFs(path);
                                usedStat.restat(path);
                                // The long cast applies to the block difference before the
                                // multiply, so the product is computed in long. For example,
                                // 1,000,000 blocks with 400,000 available at 4096 bytes gives
                                // 600,000 × 4096 = 2,457,600,000 bytes, which would overflow int.
                                String used = AudioUtils2.formatFileSize(context,
                                        (long) (usedStat.getBlockCount() - usedStat.getAvailableBlocks()) * usedStat.getBlockSize());
                                StatFs totalStat = new StatFs(path);
                                totalStat.restat(path);
                                // Produces text of the form "used / total", with each part
                                // formatted by AudioUtils2.formatFileSize.
                                rootInfo = used + " / " + AudioUtils2.formatFileSize(context, (long) totalStat.getBlockCount() * totalStat.getBlockSize());
                                break;
                            }
                        }
                    }
                    folderItemHolder.sizeText.setText(rootInfo);
                }
            } else {
                folderItemHolder.titleText.setText("Unknown");
            }

            // Directories show only the folder icon. Files hide it and show the menu button, the
            // item layout and a thumbnail reset to the default music icon before play state is
            // applied.
            boolean isFolder = item.file.isDirectory();
            folderItemHolder.menuButton.setVisibility(isFolder ? View.GONE : View.VISIBLE);
            folderItemHolder.itemLayout.setVisibility(isFolder ? View.GONE : View.VISIBLE);
            folderItemHolder.icon.setVisibility(isFolder ? View.VISIBLE : View.GONE);
            folderItemHolder.playingIcon.setVisibility(View.GONE);
            folderItemHolder.thumbnail.setImageResource(R.drawable.vector_music_icon);
            if (!isFolder) {
                // A file that AudioReader does not know keeps its file name as title and gets no
                // play state; its menu click then shows the invalid-file toast.
                folderItemHolder.currentAudio = AudioReader.getInstance().findByPath(item.file.getPath());
                if (folderItemHolder.currentAudio != null) {
                    folderItemHolder.titleText.setText(folderItemHolder.currentAudio.getNameWithExtension());
                    PlayerController playerController = PlayerController.getInstance();
                    // The row counts as current when its Audio equals the player's current audio.
                    folderItemHolder.updatePlayState(folderItemHolder.currentAudio.equals(playerController.getCurrentAudio()),
                            playerController.player.atStart, playerController.isPlaying());
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (!payloads.isEmpty()) {
                for (Object payload : payloads) {
                    if (payload instanceof AudioStateEvent) {
                        FolderItemHolder h = (FolderItemHolder) holder;
                        AudioStateEvent e = (AudioStateEvent) payload;
                        h.updatePlayState(e.selected, e.prepared, e.playing);
                    }
                }
            } else {
                bindItem((BaseViewHolder) holder, holder.getLayoutPosition());
            }
        }

        /**
         * Clears the previously marked row, then searches for the new path and marks it. For
         * example, with row 2 marked and the new path at row 5, row 2 gets (false, true, false),
         * selectedPosition becomes 5, and row 5 gets (true, atStart, isPlaying). A path not in the
         * list leaves no row marked.
         */
        public void setPlayingPath(String path) {
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition, new AudioStateEvent(false, true, false));
            }
            if (getDataCount() > 0) {
                selectedPosition = indexOfPath(path);
            }
            if (selectedPosition != -1) {
                PlayerController playerController = PlayerController.getInstance();
                notifyItemChanged(selectedPosition,
                        new AudioStateEvent(true, playerController.player.atStart, playerController.isPlaying()));
            }
        }

        /**
         * Linear scan that returns the first row whose file path equals path exactly, or -1.
         */
        public int indexOfPath(String path) {
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                if (path.equals(items.get(i).file.getPath())) {
                    index = i;
                    break;
                }
            }
            return index;
        }
    }

    /**
     * Keeps its bound position and the Audio found for its path, so clicks act on them without
     * reading the adapter.
     */
    public final class FolderItemHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {
        public final ImageView menuButton;
        public final ImageView icon;
        public final ImageView thumbnail;
        public final TextView titleText;
        public final TextView sizeText;
        public final SimplePlayImage playingIcon;
        public final RelativeLayout itemLayout;
        public Audio currentAudio;
        public int position;

        public FolderItemHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.item_tree_img);
            this.titleText = (TextView) view.findViewById(R.id.item_tree_text);
            this.sizeText = (TextView) view.findViewById(R.id.item_size_text);
            this.playingIcon = (SimplePlayImage) view.findViewById(R.id.item_tree_sing);
            this.menuButton = (ImageView) view.findViewById(R.id.item_tree_menu);
            this.menuButton.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.list_item_layout);
            this.thumbnail = (ImageView) view.findViewById(R.id.list_item_image);
            this.itemLayout.setOnClickListener(this);
        }

        /**
         * There are three outcomes. Current, not paused and playing shows the animated playing
         * icon with a pause thumbnail. Current and not paused but not playing shows the quality
         * icon, with the playing icon visible but not animating. Any other case hides the playing
         * icon.
         */
        public void updatePlayState(boolean current, boolean paused, boolean playing) {
            if (current && !paused) {
                if (playing) {
                    playingIcon.setVisibility(View.VISIBLE);
                    // Invalidates only when switching the animation on, so an icon that is already
                    // animating is not redrawn again.
                    if (!playingIcon.animating) {
                        playingIcon.animating = true;
                        playingIcon.invalidate();
                    }
                    thumbnail.setImageResource(R.drawable.vector_main_pause);
                    return;
                }
                thumbnail.setImageResource(AppUtils.getQualityIcon(currentAudio));
                playingIcon.setVisibility(View.VISIBLE);
            } else {
                thumbnail.setImageResource(AppUtils.getQualityIcon(currentAudio));
                playingIcon.setVisibility(View.GONE);
            }
            playingIcon.animating = false;
        }

        /**
         * The menu button opens the options dialog for the row's audio. The item layout calls
         * openItem with false, and any other click on the row view calls it with true; that covers
         * directory rows, whose item layout is hidden. Both pass the last visible position.
         */
        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                if (currentAudio == null) {
                    ToastUtils.showOnMain(activity, 1, getString(R.string.invalid_file));
                    return;
                }
                BaseDialogFragment dialog = AudioMoreDialog.newInstance(currentAudio);
                dialog.show(activity.getSupportFragmentManager(), null);
            } else if (v == itemLayout) {
                folderLoader.openItem(position, layoutManager.findLastVisibleItemPosition(), false);
            } else {
                folderLoader.openItem(position, layoutManager.findLastVisibleItemPosition(), true);
            }
        }
    }
}
