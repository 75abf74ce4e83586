/*
 * Beat maker screen with a grid of sound pads, a backing-track player and a recorder, all sharing
 * the objects held by `RecordManager`. `initViews` registers this activity as a listener on the
 * shared player controller and the recorder. It then replays their current state into its own
 * callbacks so the views match. Pads play through the controller's `SoundPoolManager` by name. The
 * next-page toggle swaps between the two pad lists from `AppUtils.getBeatList`, and its state
 * survives recreation under "mNextPage". Recording needs RECORD_AUDIO, music is picked through the
 * audio library with request code 123, and listeners are detached in `onDestroy`.
 */
package com.prisario.mix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;
import com.un4seen.bass.helper.BassInitHelper;

import app.ui.ElasticInterpolator;
import app.dialog.SaveAudioDialog;
import app.dialog2.MessageDialog;
import app.ui.DialogStyles;
import app.util.AppUtils;
import app.headset.util.CollectionUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.TimeUtils;
import recycler.spacing.GridSpacingDecoration;
import app.sound.IndexedName;
import app.sound.RecordManager;
import app.sound.SoundPoolManager;
import app.media.AudioPlayerController;
import app.media.BassPlayer;
import app.media.ErrorResumeTask;
import app.media.PlayerManager;
import app.notification.NotificationController;
import app.notification.NotificationState;
import app.audio.AudioFocusManager;
import app.recorder.AudioRecorder;
import app.recorder.InternalRecorder;
import app.recorder.RecordController;
import permission.PermissionDeniedDialog;
import permission.PermissionHelper;
import permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class BeatMusicActivity extends BaseActivity implements View.OnClickListener, AudioPlayerController.PlayerCallback, RecordController.RecordListener {
    /**
     * Checked both on the record click and again after a permission grant.
     */
    public static final String[] recordPermissions = new String[]{"android.permission.RECORD_AUDIO"};
    public AudioPlayerController controller;
    public ImageView nextPageView;
    public ImageView playPauseView;
    public ImageView recordView;
    public View headView;
    public TextView titleView;
    public TextView timeView;
    public RecyclerView recyclerView;
    public BeatAdapter adapter;
    /**
     * The controller's `volumeControl`, through which each pad plays its sound by name.
     */
    public SoundPoolManager playbackListener;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_music;
    }

    @Override
    public final void initViews(View fragmentView, Bundle savedInstanceState) {
        // Restored from the "mNextPage" key written in `onSaveInstanceState`; false on a fresh
        // start.
        boolean isVipGuideMode = false;
        if (savedInstanceState != null) {
            isVipGuideMode = savedInstanceState.getBoolean("mNextPage", false);
        }
        View statusBarSpace = fragmentView.findViewById(R.id.status_bar_space);
        StatusBarUtils.adjustViewHeight(statusBarSpace);
        Toolbar toolbar = (Toolbar) fragmentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back_my_creation);
        toolbar.setTitle(R.string.beat_maker);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_beat_music);
        nextPageView = (ImageView) toolbar.getMenu().findItem(R.id.menu_next_page).getActionView().findViewById(R.id.next_page);
        nextPageView.setSelected(isVipGuideMode);
        nextPageView.setOnClickListener(this);
        headView = fragmentView.findViewById(R.id.activity_beat_music_head);
        titleView = (TextView) headView.findViewById(R.id.btn_select_music_title);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        timeView = (TextView) headView.findViewById(R.id.btn_record_time);
        headView.findViewById(R.id.btn_select_music).setOnClickListener(this);
        playPauseView = (ImageView) headView.findViewById(R.id.btn_play_pause);
        recordView = (ImageView) headView.findViewById(R.id.btn_record);
        playPauseView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        int spacing = (int) getResources().getDimension(R.dimen.beat_item_spacing);
        int bottomMargin = (int) getResources().getDimension(R.dimen.beat_top_layout_margin_bottom);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerview);
        boolean isTablet = landscape;
        // Uses 6 columns when the base class's `landscape` flag is set and 3 otherwise.
        GridLayoutManager layoutManager = new GridLayoutManager(this, isTablet ? 6 : 3);
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, spacing, spacing, bottomMargin));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BeatAdapter();
        recyclerView.setAdapter(adapter);
        BeatAdapter beatAdapter = adapter;
        // The first pad list follows the restored toggle state.
        beatAdapter.items = AppUtils.getBeatList(nextPageView.isSelected());
        beatAdapter.notifyDataSetChanged();

        controller = RecordManager.getInstance().recorderSink;
        // Only on a fresh start are the player stopped and the notification state refreshed, so
        // recreation such as rotation does not stop playback.
        if (savedInstanceState == null) {
            controller.stop(true);
            AudioPlayerController playerController = controller;
            AudioItem item = playerController.currentItem;
            boolean isPlaying = playerController.isPlaying();
            NotificationController notificationController = playerController.host;
            NotificationState state = notificationController.state;
            state.recordingPaused = true;
            state.recordItem = item;
            state.recording = isPlaying;
            notificationController.refreshNotification();
        }
        // Removed again in `onDestroy`.
        controller.listeners.add(this);
        playbackListener = controller.volumeControl;
        RecordController recordController = RecordManager.getInstance().getRecorder();
        recordController.listener = this;
        AudioRecorder audioRecorder = (AudioRecorder) recordController;
        // A live record task means a recording is in progress, so the elapsed time is shown at
        // once; otherwise the label is hidden but keeps its space.
        if (audioRecorder.recordTask != null) {
            timeView.setVisibility(View.VISIBLE);
            onProgress(recordController.durationMs);
        } else {
            timeView.setVisibility(View.INVISIBLE);
        }
        // Replays the recorder and player state into the same callbacks the controllers use, so
        // the head matches whatever is already running.
        onPaused(audioRecorder.recording);
        onItemChanged(controller.currentItem);
        onPlayingChanged(controller.isPlaying());
        PlayerManager pm = controller.manager;
        BassPlayer player = pm.player;
        int duration = player.duration;
        if (player.seekPosition == -1) {
            synchronized (player.lock) {
                int state = player.state;
                if (state == 2 || state == 3 || state == 4 || state == 6) {
                    BassInitHelper.getPosition(player.streamHandle);
                }
            }
        }
        View list = recyclerView;
        if (list != null && headView != null) {
            list.post(new androidx.activity.b_2(this, 10));
        }
    }

    @Override
    public final void onStart2() {
        // A new recording resets the time display to zero and makes it visible.
        TextView textView = timeView;
        textView.setVisibility(View.VISIBLE);
        textView.setText(TimeUtils.formatDuration(0L));
    }

    @Override
    public final void onProgress(int i) {
        timeView.setText(TimeUtils.formatDuration(i));
    }

    @Override
    public final void onStopped() {
        // intentionally empty
    }

    @Override
    public final boolean onRecordSaved(int i, String str, String str2) {
        // The UI is reset only while the activity is alive; true is returned only when `str2` is
        // non-null and the save dialog was shown.
        if (!isDestroyed()) {
            recordView.setSelected(false);
            timeView.setVisibility(View.INVISIBLE);
            if (str2 != null) {
                SaveAudioDialog.newInstance(i, str, str2).show(getSupportFragmentManager(), null);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onControllerChanged(AudioPlayerController controller) {
        // A controller change clears the title and disables play until an item is set again.
        onItemChanged(null);
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        playPauseView.setSelected(isPlaying);
    }

    @Override
    public final void onItemChanged(AudioItem item) {
        if (item != null) {
            titleView.setText(item.title);
            // Focus is requested because the title's marquee ellipsizing scrolls only while the
            // view is focused or selected.
            titleView.requestFocus();
            playPauseView.setEnabled(true);
            return;
        }
        titleView.setText(R.string.select_music);
        playPauseView.setEnabled(false);
    }

    @Override
    public final void onPaused(boolean paused) {
        recordView.setSelected(paused);
    }

    @Override
    public final void updateSpanCount(boolean vip) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                ((GridLayoutManager) lm).setSpanCount(vip ? 6 : 3);
            }
            // Item decorations are invalidated so the grid spacing is recomputed for the new
            // column count.
            recyclerView.invalidateItemDecorations();
            View list = recyclerView;
            if (list != null && headView != null) {
                list.post(new androidx.activity.b_2(this, 10));
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RecordController recorder = RecordManager.getInstance().getRecorder();
        // An `InternalRecorder` gets the result first, and if `startProjectionService` returns
        // true the result is consumed there.
        if (recorder instanceof InternalRecorder && ((InternalRecorder) recorder).startProjectionService(this, requestCode, data, resultCode)) {
            return;
        }
        if (requestCode == 123) {
            // -1 is RESULT_OK; a cancelled pick or missing data is ignored.
            if (resultCode != -1 || data == null) {
                return;
            }
            AudioItem item = data.getParcelableExtra("KEY_AUDIO_ITEM");
            if (item != null) {
                AudioPlayerController playerController = controller;
                // The picked file is loaded, made the current item, and reported to the host with
                // the same request code.
                playerController.manager.load(item.filePath, false, null);
                playerController.currentItem = item;
                playerController.host.onItemChanged(123, item);
            }
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, ArrayList permissions) {
        // Permissions are re-checked after the grant callback; if still missing, the denied dialog
        // is shown instead of recording.
        if (PermissionHelper.hasPermissions(this, recordPermissions)) {
            RecordManager.getInstance().toggleRecording(this, "Beat", this);
        } else {
            showPermissionDenied(requestCode);
        }
    }

    @Override
    public final void showPermissionDenied(int requestCode) {
        MessageDialog.MessageParams dialogParams = DialogStyles.createSheetStyle(this);
        dialogParams.message = getString(R.string.permissions_record_again);
        PermissionDeniedDialog.Builder builder = new PermissionDeniedDialog.Builder(this);
        builder.dialogParams = dialogParams;
        builder.requestCode = requestCode;
        builder.build().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_play_pause:
                AudioPlayerController playerController = controller;
                boolean isPlaying = playerController.isPlaying();
                PlayerManager pm = playerController.manager;
                // Playing pauses; otherwise playback resumes only if audio focus is acquired, and
                // nothing happens when focus is refused.
                if (isPlaying) {
                    pm.pausePlayer();
                    break;
                } else {
                    AudioFocusManager afm = AudioFocusManager.getInstance();
                    if (afm.acquireFocus()) {
                        ErrorResumeTask task = new ErrorResumeTask(pm);
                        pm.executor.execute(task);
                        break;
                    }
                }
                break;
            case R.id.btn_record:
                String[] permissions = recordPermissions;
                boolean denied = !PermissionHelper.hasPermissions(this, permissions);
                if (!denied) {
                    RecordManager.getInstance().toggleRecording(this, "Beat", this);
                    break;
                } else {
                    MessageDialog.MessageParams dialogParams = DialogStyles.createSheetStyle(this);
                    dialogParams.message = getString(R.string.permissions_record_ask);
                    // Request code 12306 comes back through `onPermissionsGranted` or
                    // `showPermissionDenied`.
                    PermissionRequest.Builder request = new PermissionRequest.Builder(this, permissions, 12306);
                    request.dialogParams = dialogParams;
                    PermissionHelper.showDialog(request.build());
                    break;
                }
            case R.id.btn_select_music:
                // The library opens only when `AppUtils.shouldTriggerClick` returns true.
                if (AppUtils.shouldTriggerClick()) {
                    ActivityAudioLibrary.startLibrary(this, new LibraryOptions("Beat", 123, false), false);
                    break;
                }
                break;
            case R.id.next_page:
                // Flipping the selected state swaps the pad list; `onSaveInstanceState` stores
                // this state.
                v.setSelected(!v.isSelected());
                BeatAdapter beatAdapter = adapter;
                beatAdapter.items = AppUtils.getBeatList(v.isSelected());
                beatAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        // While recording, back only stops the recording and stays; the next back stops the player
        // and all recordings and leaves.
        if (((AudioRecorder) RecordManager.getInstance().getRecorder()).recording) {
            RecordManager.getInstance().getRecorder().stop();
        } else {
            controller.stop(false);
            RecordManager.getInstance().stopAll(false);
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        AudioPlayerController controller = this.controller;
        if (controller != null) {
            controller.listeners.remove(this);
        }
        // Clearing the recorder's listener stops its callbacks from reaching this destroyed
        // activity.
        RecordManager.getInstance().getRecorder().listener = null;
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mNextPage", nextPageView.isSelected());
    }

    /**
     * Sizes the pads so that all rows fit the list's height below the head, without scrolling.
     * Runs once the list is laid out.
     */
    public final void fitPads() {
        if (recyclerView == null || adapter == null || !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int span = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        int count = CollectionUtils.size(adapter.items);
        int height = recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
        // Guards against a zero span, an empty list and a list not yet measured, all of which
        // would make the division below meaningless.
        if (span <= 0 || count == 0 || height <= 0) {
            return;
        }
        // Example: 12 pads in 3 columns give 4 rows; with a height of 1000 and spacing 10 this
        // gives (1000 - 50) / 4 = 237 pixels per pad.
        int rows = (count + span - 1) / span;
        int spacing = (int) getResources().getDimension(R.dimen.beat_item_spacing);
        // Clamped at 0 when the spacing alone exceeds the available height.
        int itemHeight = Math.max(0, (height - spacing * (rows + 1)) / rows);
        // Rebinding only on change avoids redrawing the grid when nothing moved.
        if (adapter.itemHeight != itemHeight) {
            adapter.itemHeight = itemHeight;
            adapter.notifyDataSetChanged();
        }
    }

    public final class BeatItemHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        public final ImageView image;
        public IndexedName item;
        public ScaleAnimation pressAnimation;

        public BeatItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_image);
            image.setOnTouchListener(this);
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Action 0 is ACTION_DOWN, so a pad sounds on touch-down; returning true consumes the
            // whole gesture.
            if (event.getAction() == 0) {
                if (pressAnimation == null) {
                    // Scales from 90% to full size around the view's center (1 means relative to
                    // self) over one second; 2 is REVERSE repeat mode; created once per holder and
                    // reused.
                    pressAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, 1, 0.5f, 1, 0.5f);
                    pressAnimation.setDuration(1000L);
                    pressAnimation.setInterpolator(new ElasticInterpolator());
                    pressAnimation.setRepeatMode(2);
                }
                v.clearAnimation();
                v.startAnimation(pressAnimation);
                // `item` is set by `onBindViewHolder`, and its name selects the sound.
                playbackListener.playSound(item.name);
            }
            return true;
        }
    }

    public final class BeatAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater = getLayoutInflater();
        public List<IndexedName> items;
        /**
         * Height of each pad row in pixels, set by fitPads; 0 keeps the layout's own height.
         */
        public int itemHeight;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = this.inflater;
            return new BeatItemHolder(inflater.inflate(R.layout.activity_beat_music_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BeatItemHolder itemHolder = (BeatItemHolder) holder;
            // Row height is overridden only after `fitPads` has computed one.
            if (itemHeight > 0) {
                ViewGroup.LayoutParams params = itemHolder.itemView.getLayoutParams();
                params.height = itemHeight;
                itemHolder.itemView.setLayoutParams(params);
            }
            IndexedName indexedName = items.get(position);
            itemHolder.item = indexedName;
            // The pad's index is used directly as a drawable resource id.
            itemHolder.image.setImageResource(indexedName.index);
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.size(items);
        }
    }

}
