/*
 * Lists sampler groups in a RecyclerView, with a fixed import row at position 0 followed by one
 * row per entry in groups. Each SamplerViewHolder takes its download state from the shared
 * DownloadManager's tag states, or else from whether every item file exists on disk. From that
 * state, the reward setting, and whether SamplerManager holds the group in slot 0 or 1, it chooses
 * which action child to show. Row clicks start a download, open a reward dialog or assign the
 * group to playingPosition, while preview clicks toggle or start playback through the shared
 * SamplerPlayer. Two payload objects let rebinds refresh only the state views or only the preview.
 */
package app.sampler;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.AudioPickerActivity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;
import com.prisario.mix.view.DownloadProgressView;

import app.util.AppUtils;
import app.init.AppConfig;
import app.dialog2.MessageDialog;
import app.download.DownloadManagerHolder;
import app.download.FixedKeyDownloadTask;
import app.download.ProgressListener;
import app.download2.DownloadManager;
import app.download2.DownloadTagState;
import app.sampler2.SamplerManager;
import app.sampler2.SamplerPlayer;
import app.media.utils.MediaHelper;
import app.media.SystemAudioPlayer;
import audio.util.SamplerUploader;
import app.dialog.RewardGuideDialog2;
import app.viewtag.ViewTagTraverser;
import app.threads.ExecutorPools;
import app.ui.DialogStyles;
import app.headset.util.CollectionUtils;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.ToastUtils;
import app.headset.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements SamplerPlayer.AdapterHost so the player can hold this adapter; onClick reaches it
 * back through player.host to refresh previews.
 */
public final class SamplerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SamplerPlayer.AdapterHost {

    public final BaseActivity activity;
    public final LayoutInflater inflater;
    /**
     * A value of -1 turns off assigning a group when a row is tapped.
     */
    public final int playingPosition; // 正在修改的列表的下标
    public final SamplerPlayer player;
    public final SamplerManager store;
    /**
     * Row i+1 shows groups.get(i), because row 0 is the import button.
     */
    public List<SamplerGroup> groups; // 显示的采样音集合

    public SamplerAdapter(BaseActivity activity, int playingPosition, SamplerPlayer player) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.playingPosition = playingPosition;
        this.player = player;
        this.store = SamplerManager.getInstance();
    }

    /**
     * Payload markers for partial rebinds: PAYLOAD_STATE refreshes the download and selection
     * views, and PAYLOAD_PLAYING refreshes only the preview button.
     */
    private static final Object PAYLOAD_STATE = "updateState";
    private static final Object PAYLOAD_PLAYING = "updatePlaying";

    /**
     * Rebinds every row with the state payload, including the import row, which ignores it through
     * the super call.
     */
    public void refreshState() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_STATE);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the import button at position 0.
        return CollectionUtils.size(groups) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the import row at position 0; every other position is type 2, a sampler
        // group.
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SamplerViewHolder) {
            SamplerViewHolder samplerViewHolder = (SamplerViewHolder) holder;
            // Subtracts one to skip the import row.
            SamplerGroup group = this.groups.get(position - 1);
            samplerViewHolder.group = group;

            samplerViewHolder.titleView.setText(group.description);
            samplerViewHolder.descView.setText(group.tag);

            // Only imported groups, named with the custom_ prefix, show the delete button.
            samplerViewHolder.deleteView.setVisibility(
                    (group.name != null && group.name.startsWith("custom_"))
                            ? View.VISIBLE
                            : View.GONE
            );
            AppUtils.loadImageInto(samplerViewHolder.image, group.imagePath, R.drawable.ic_default_sampler);

            // A full bind refreshes both the download and selection state and the preview button.
            samplerViewHolder.updateState();
            samplerViewHolder.updatePreview();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof SamplerViewHolder) {
            SamplerViewHolder samplerViewHolder = (SamplerViewHolder) holder;
            boolean handled = false;
            // Payloads can be merged, so both checks run on their own and may both apply.
            if (payloads.contains(PAYLOAD_STATE)) {
                samplerViewHolder.updateState();
                handled = true;
            }
            if (payloads.contains(PAYLOAD_PLAYING)) {
                samplerViewHolder.updatePreview();
                handled = true;
            }

            // Unrecognised payloads fall back to RecyclerView's default, which routes to the
            // two-argument onBindViewHolder for a full bind.
            if (!handled) {
                super.onBindViewHolder(holder, position, payloads);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // 导入资源
            return new ImportViewHolder(inflater.inflate(
                    R.layout.activity_sampler_store_import_item,
                    parent,
                    false
            ));
        }
        // 采样音
        return new SamplerViewHolder(inflater.inflate(
                R.layout.activity_sampler_store_item,
                parent,
                false
        ));
    }

    /**
     * 导入按钮的ViewHolder
     */
    public final class ImportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Uses the same rounded ripple background as the sampler rows.
         */
        public ImportViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            int radius = DensityUtils.dpToPx(SamplerAdapter.this.activity, 10.0F);
            itemView.setBackground(
                    DrawableUtils.createRoundRectRipple(0xFF000000, radius, 0x26FFFFFF)
            );
        }

        @Override
        public void onClick(View v) {
            // shouldTriggerClick guards clicks; when it returns false, the tap is dropped.
            if (!AppUtils.shouldTriggerClick()) {
                return;
            }
            // 去导入资源
            BaseActivity activity = SamplerAdapter.this.activity;
            // The hosting activity handles the result for this request code, not this adapter.
            activity.startActivityForResult(
                    new Intent(activity, AudioPickerActivity.class),
                    11111
            );
        }

    }

    /**
     * 实际采样音的ViewHolder
     */
    public final class SamplerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ProgressListener {

        public final TextView titleView;
        public final TextView descView;
        public final ImageView image;
        public final DownloadProgressView downloadView;
        public final ImageView deleteView;
        public final ImageView maskA;
        public final ImageView maskB;
        /**
         * flipper shows the row's action child; previewFlipper shows the preview play state.
         */
        public final ViewFlipper flipper;
        public final ViewFlipper previewFlipper;

        /**
         * Set by the last full bind. Every callback and click in this holder reads it, so it must
         * be assigned before updateState or updatePreview run.
         */
        public SamplerGroup group;

        public SamplerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            previewFlipper = itemView.findViewById(R.id.item_preview);
            titleView = itemView.findViewById(R.id.item_title);
            descView = itemView.findViewById(R.id.item_des);
            downloadView = itemView.findViewById(R.id.item_download);
            ImageView selectView = itemView.findViewById(R.id.item_select);
            flipper = itemView.findViewById(R.id.item_flipper);
            maskA = itemView.findViewById(R.id.item_mask_a);
            maskB = itemView.findViewById(R.id.item_mask_b);
            deleteView = itemView.findViewById(R.id.item_delete);

            deleteView.setOnClickListener(this);
            previewFlipper.setOnClickListener(this);
            itemView.setOnClickListener(this);

            int radius = DensityUtils.dpToPx(SamplerAdapter.this.activity, 10.0F);
            itemView.setBackground(
                    DrawableUtils.createRoundRectRipple(0xFF000000, radius, 0x26FFFFFF)
            );
        }

        /**
         * Exposes the outer adapter so DeleteClickListener can reach its activity.
         */
        public SamplerAdapter getAdapter() {
            return SamplerAdapter.this;
        }

        @Override
        public void onProgress(String tag, long soFar, long total) {
            // Each callback compares the incoming tag with the one derived from the current group,
            // so events for any other group are ignored.
            if (SamplerUploader.samplerTag(this.group).equals(tag)) {
                this.downloadView.setState(2);
                // Progress is the fraction soFar/total; for example, 512 of 2048 gives 0.25.
                this.downloadView.setProgress((float) soFar / (float) total);
            }
        }

        @Override
        public void onError(int errorCode, String tag) {
            if (SamplerUploader.samplerTag(this.group).equals(tag)) {
                // Code 0 counts as success and shows state 3. Code 1 resets the view and shows a
                // failure toast. Any other code resets the view and offers an update dialog.
                if (errorCode == 0) {
                    this.downloadView.setState(3);
                    ToastUtils.showResource(SamplerAdapter.this.activity, R.string.download_succeed);
                } else {
                    this.downloadView.setState(0);
                    if (errorCode == 1) {
                        ToastUtils.showResource(SamplerAdapter.this.activity, R.string.download_failed);
                    } else {
                        BaseActivity activity = SamplerAdapter.this.activity;
                        MessageDialog.MessageParams builder = createDialogBuilder(activity);
                        builder.tag = "UpdateVersion";
                        builder.title = activity.getString(R.string.update_for_resource);
                        builder.message = activity.getString(R.string.update_for_resource_msg);
                        builder.positiveText = activity.getString(R.string.update_now);
                        builder.negativeText = activity.getString(R.string.cancel);
                        // Confirming opens the app's store page through RateClickListener.
                        builder.positiveListener = new RateClickListener(activity);
                        MessageDialog.show3(activity, builder);
                    }
                }
            }
        }

        @Override
        public void onComplete(String tag) {
            // Only onError with code 0 sets state 3, so after completion the view stays at state 2
            // with progress back at 0.
            if (SamplerUploader.samplerTag(this.group).equals(tag)) {
                // 下载完成但未解压
                this.downloadView.setState(2);
                this.downloadView.setProgress(0);
            }
        }

        /**
         * Builds sheet-style dialog parameters whose button and accent colours come from the
         * current theme provider.
         */
        public MessageDialog.MessageParams createDialogBuilder(BaseActivity activity) {
            MessageDialog.MessageParams builder = DialogStyles.createSheetStyle(activity);
            int color = ViewTagTraverser.getInstance().getProvider().getThemeColor();
            builder.negativeTextColor = color;
            builder.positiveTextColor = color;
            builder.accentColor = color;
            return builder;
        }

        /**
         * Preview child 1 or 2 appears only while the shared player's path equals this group's
         * file and the player state is 1 or 2. Every other case shows child 0.
         */
        public void updatePreview() {
            if (AppUtils.equalsNullable(this.group.fileName, SamplerAdapter.this.player.path)) {
                if (SamplerAdapter.this.player.state == 1) {
                    this.previewFlipper.setDisplayedChild(1);
                    return;
                } else if (SamplerAdapter.this.player.state == 2) {
                    this.previewFlipper.setDisplayedChild(2);
                    return;
                }
            }
            this.previewFlipper.setDisplayedChild(0);
        }

        /**
         * Computes a download state, binds this holder as download listener for the group's tag,
         * updates the slot masks and picks the flipper's action child.
         */
        public void updateState() {
            int state;
            // Preset and custom groups count as already available (state 3), without checking
            // downloads or files.
            if ("preset_id".equals(group.name) // 不处理预设音
                    || (group.name != null && group.name.startsWith("custom_")) // 不处理自定义音
            ) {
                state = 3;
            } else {
                // The do-while(false) block lets break skip the file check once a tracked download
                // state is found.
                do {
                    String tag = SamplerUploader.samplerTag(group);

                    List<SamplerItem> items = group.items;
                    // Collects every item url; each one is later mapped to a local sampler path.
                    List<String> fileNames = new ArrayList<>(items.size());
                    Iterator<SamplerItem> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        SamplerItem item = iterator.next();
                        fileNames.add(item.url);
                    }

                    MediaHelper uploader = SamplerUploader.getSharedInstance();

                    // 优先使用下载任务中记录的状态
                    DownloadManager manager = (DownloadManager) DownloadManagerHolder.getInstance();
                    // statesByTag is read only while holding manager.lock, the same way the
                    // preview lookup in onClick does.
                    synchronized (manager.lock) {
                        DownloadTagState work = (DownloadTagState) manager.statesByTag.get(tag);
                        if (work != null) {
                            state = work.state;
                            break;
                        }
                    }

                    boolean isFilesExist = true;
                    Iterator<String> iterator1 = fileNames.iterator();
                    while (iterator1.hasNext()) {
                        String title = iterator1.next();
                        String path = uploader.samplerPath(title);
                        File file = new File(path);
                        // A missing or zero-length file for any item marks the group as not
                        // downloaded. An empty item list counts as downloaded.
                        if (!file.exists() || file.length() <= 0) {
                            isFilesExist = false;
                            break;
                        }
                    }
                    // Example: three items with one zero-length file give state 0; all three
                    // present and non-empty give state 3.
                    state = !isFilesExist ? 0 : 3;
                } while (false);
            }
            this.downloadView.setState(state);

            // Registers this holder as listener for the group's tag, so download callbacks update
            // this row.
            String tagId = SamplerUploader.samplerTag(this.group);
            ((DownloadManager) DownloadManagerHolder.getInstance()).bindListener(tagId, null, this);

            // Slot indexes wrap modulo the slot array length; with a single slot, both checks
            // compare against slot 0.
            boolean isGroupAtIndex0 = AppUtils.equalsNullable(
                    this.group,
                    SamplerManager.getInstance().groups[0 % SamplerManager.getInstance().groups.length]
            );
            boolean isGroupAtIndex1 = AppUtils.equalsNullable(
                    this.group,
                    SamplerManager.getInstance().groups[1 % SamplerManager.getInstance().groups.length]
            );
            // Each mask's visibility follows whether slot 0 or slot 1 holds this group.
            ViewUtils.setGoneOrVisible(this.maskA, !isGroupAtIndex0);
            ViewUtils.setGoneOrVisible(this.maskB, !isGroupAtIndex1);

            final boolean isGroupSelected = isGroupAtIndex0 || isGroupAtIndex1;
            final boolean isDownloaded = state == 3;
            SamplerManager store = SamplerAdapter.this.store;
            // The group is usable when reward unlocking is off or when its name is in unlockedNames.
            boolean canUse = !AppConfig.rewardEnabled || store.unlockedNames.contains(this.group.name);

            // Child 3 marks a group already held in a slot, child 1 a usable or downloaded group,
            // and child 0 a locked one. Child 2 is never chosen here.
            int displayedChild;
            if (isGroupSelected) {
                displayedChild = 3;
            } else if (canUse || isDownloaded) {
                displayedChild = 1;
            } else {
                displayedChild = 0;
            }
            this.flipper.setDisplayedChild(displayedChild);
        }

        @Override
        public void onClick(View v) {
            if (!AppUtils.shouldTriggerClick()) {
                return;
            }
            // Delete asks for confirmation first; DeleteClickListener removes the group when the
            // positive button is pressed.
            if (v == this.deleteView) {
                // 删除采样音
                SamplerGroup group = this.group;
                BaseActivity activity = SamplerAdapter.this.activity;

                MessageDialog.MessageParams builder = createDialogBuilder(activity);
                builder.title = activity.getString(R.string.delete);
                builder.message = activity.getString(R.string.delete_file_tip, group.description);
                builder.positiveText = activity.getString(R.string.delete);
                builder.negativeText = activity.getString(R.string.cancel);
                builder.positiveListener = new DeleteClickListener(this, group);
                MessageDialog.show3(activity, builder);
            } else if (v == this.previewFlipper) {
                // 预览采样音播放或暂停
                SamplerPlayer player = SamplerAdapter.this.player;
                String path = this.group.fileName;
                // Tapping the same file the player already holds toggles playback instead of
                // restarting it.
                if (AppUtils.equalsNullable(player.path, path)) {
                    SystemAudioPlayer audioPlayer = player.audioPlayer;
                    if (audioPlayer != null) {
                        // System player state 3 is treated as playing, so it pauses; any other
                        // state resumes.
                        if (audioPlayer.state == 3) {
                            audioPlayer.pause();
                        } else {
                            audioPlayer.resume();
                        }
                    } else {
                        // No player exists yet, so only the flag for playing once ready is
                        // flipped.
                        player.playWhenReady ^= true;
                    }
                } else {
                    SystemAudioPlayer audioPlayer = player.audioPlayer;
                    if (audioPlayer != null) {
                        // The old player's listener is cleared before release and its reference
                        // dropped, so the new preview starts without a player.
                        audioPlayer.listener = null;
                        audioPlayer.release(0);
                        player.audioPlayer = null;
                    }
                    String oldPath = player.path;
                    if (oldPath != null) {
                        ((DownloadManager) DownloadManagerHolder.getInstance()).bindListener(oldPath, null, null);
                        player.path = null;
                    }
                    player.playWhenReady = true;
                    player.path = path;
                    boolean ready;
                    // Asset and imported paths count as ready at once. Other paths are ready only
                    // when a tracked download state, or a non-empty local file, gives state 3.
                    if (!path.startsWith("file:///android_asset/") && !path.startsWith("import/")) {
                        MediaHelper helper = SamplerUploader.getSharedInstance();
                        DownloadManager manager = (DownloadManager) DownloadManagerHolder.getInstance();
                        int state;
                        // The labelled block lets a tracked download state skip the file check,
                        // like the do-while in updateState.
                        findState:
                        {
                            synchronized (manager.lock) {
                                DownloadTagState work = (DownloadTagState) manager.statesByTag.get(path);
                                if (work != null) {
                                    state = work.state;
                                    break findState;
                                }
                            }
                            File file = new File(helper.samplerPath(path));
                            state = file.exists() && file.length() > 0 ? 3 : 0;
                        }
                        ready = state == 3;
                    } else {
                        ready = true;
                    }
                    if (ready) {
                        // Calls the player's callback for the path just set, using code 0, which
                        // this file handles as success.
                        player.onError(0, player.path);
                    } else {
                        // 资源未就绪，先下载再播放
                        player.state = 1;
                        SamplerPlayer.AdapterHost host = player.host;
                        if (host != null) {
                            // The host is cast back to SamplerAdapter to reach its item count.
                            SamplerAdapter adapter = (SamplerAdapter) host;
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), PAYLOAD_PLAYING);
                        }
                        String currentPath = player.path;
                        // The task is keyed by the sample path, with the key falling back to that
                        // path when unset, and it reports to the player as its listener.
                        FixedKeyDownloadTask task = new FixedKeyDownloadTask();
                        task.fallbackKey = currentPath;
                        if (task.key == null) {
                            task.key = currentPath;
                        }
                        task.config = SamplerUploader.getSharedInstance();
                        task.listener = player;
                        task.progress = 230;
                        task.path = "https://files.example/app_update.xml";
                        task.executor = ExecutorPools.getDefault();
                        ((DownloadManager) DownloadManagerHolder.getInstance()).enqueue(task);
                    }
                }
            } else if (v == this.itemView) {
                // The action child chosen in updateState decides what tapping the row does.
                int flipperChildIndex = this.flipper.getDisplayedChild();
                if (flipperChildIndex == 0) {
                    // 解锁采样音
                    SamplerGroup group = this.group;
                    // For a locked group, shows the reward dialog with the group passed as a
                    // Parcelable argument.
                    RewardGuideDialog2 dialog = new RewardGuideDialog2();
                    Bundle args = new Bundle();
                    args.putParcelable("SamplerGroup", group);
                    dialog.setArguments(args);
                    dialog.show(SamplerAdapter.this.activity.getSupportFragmentManager(), null);
                } else if (flipperChildIndex == 1) {
                    // 已解锁的采样音
                    int currentState = this.downloadView.getState();
                    // State 0 starts a download and marks state 1 at once, and state 3 assigns the
                    // group. Other states do nothing.
                    if (currentState == 0) {
                        // 触发下载采样音资源
                        this.downloadView.setState(1);
                        SamplerUploader.uploadGroup(this.group, this);
                    } else if (currentState == 3) {
                        // 使用已下载完成的采样音
                        if (SamplerAdapter.this.playingPosition != -1
                                && SamplerManager.getInstance().setGroup(SamplerAdapter.this.playingPosition, this.group)) {
                            // Runs only when playingPosition is valid and setGroup returns true;
                            // the refresh updates the masks and action children on every row.
                            refreshState();
                        }
                    }
                } else if (flipperChildIndex == 3) {
                    // 使用该采样音组
                    if (SamplerAdapter.this.playingPosition != -1
                            && SamplerManager.getInstance().setGroup(SamplerAdapter.this.playingPosition, this.group)) {
                        // Reassigns a group already held in a slot to playingPosition, and
                        // refreshes only when setGroup returns true.
                        refreshState();
                    }
                }
            }
        }

    }
}
