/*
 * Drives a single-track audio trim screen. It resolves the audio to edit from intent extras or a
 * viewed URI, then loads its waveform through a WaveLoader wrapped around a FadePlayer. It keeps
 * the wave view's clip handles, the time view and the player's loopStart and loopEnd in step.
 * Editing controls are disabled from creation until onWaveReady, and are turned off again while a
 * load or transcode runs. Save results come back through onSaved, which reloads, stores or
 * previews them. originalAudio is the baseline that onBackPressed compares with audio to decide
 * whether to ask before leaving.
 */
package com.prisario.ringtone.activity;

import text.StringUtils;

import app.audio.player.AudioPlayer;
import app.audio.player.FadePlayer;
import app.audio.player.MergeQueue;
import app.audio.player.RingtoneTaskManager;
import app.audio.player.WaveLoader;
import app.audio.player.Clipboard;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.u0_2;
import androidx.fragment.app.FragmentTransaction;

import audio.dj.mixer.music.mixer.R;

import app.init.AppConfig;
import app.util.AppUtils;
import app.common.AudioUtils2;
import audio.ringtone.PlayerConfigs;
import app.common.Preferences;
import app.headset.util.DensityUtils;
import app.headset.util.KeyboardUtils;
import app.headset.util.Logger;
import app.headset.util.MainThread;
import app.headset.util.StatusBarUtils;
import app.headset.util.ViewUtils;
import app.headset.util.ToastUtils;
import app.dialog2.BaseDialog;
import app.dialog2.MessageDialog;
import app.audiodb2.AudioReader;
import app.audiodb2.AudioWriter;
import app.ringtone.AudioPosition;
import app.ui.list.TrimTipsFragment;
import gift.GiftManager;
import ringtone.dialog.AudioPreviewDialog;
import ringtone.dialog.FadeSettingDialog;
import ringtone.dialog.SaveClipDialog;
import ringtone.dialog.VolumeSettingDialog;
import ringtone.menu.AudioEditMenu;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.AudioWaveView;
import com.prisario.ringtone.view.AudioEditModeView;
import com.prisario.ringtone.view.AudioEditTimeView;
import com.prisario.ringtone.view.MessageProgressBar;
import com.lb.library.AndroidUtil;

import app.wave.SoundFile;
import app.wave.WaveData;
import app.wave.WaveScale;

import java.util.Objects;

/**
 * Registers itself with the wave view, mode view, time view, player, loader and task manager, so
 * all their callbacks arrive here; the start-button code casts the wave view's listener back to
 * this class.
 */
@SuppressLint("NonConstantResourceId")
public class AudioTrimActivity extends BaseActivity implements View.OnClickListener, AudioEditMenu.AudioEditCallback,
        AudioWaveView.OnWaveListener, AudioEditModeView.OnModeChangedListener, AudioEditTimeView.OnTimeChangedListener,
        AudioPlayer.AudioPlayerListener, WaveLoader.Listener, RingtoneTaskManager.Listener {
    public static final int INITIAL_STATE;
    /**
     * Epoch milliseconds; onSaved passes an elapsed render time to the preview screen only while
     * this is positive.
     */
    public long renderStartTime;
    public View titleLayout;
    public View zoomLayout;
    public TextView titleView;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public AudioWaveView waveView;
    public TextView infoView;
    public MessageProgressBar loadingBar;
    public AudioEditModeView modeView;
    public AudioEditTimeView timeView;
    public View bottomControl;
    public ImageView playPauseButton;
    /**
     * Baseline for change detection: replaced only when a loaded audio has a different mediaId,
     * and compared with audio in onBackPressed.
     */
    public Audio originalAudio;
    /**
     * Audio currently being edited; onWaveReady replaces it with every loaded result, and the save
     * dialog receives it.
     */
    public Audio audio;
    /**
     * Player whose loopStart, loopEnd, mode and state fields this activity reads and writes
     * directly.
     */
    public FadePlayer playController;
    /**
     * Loader built around playController; this activity adds itself to its listeners once and
     * removes itself in onDestroy.
     */
    public WaveLoader saveController;
    public float fadeIn = 0.0f;
    public float fadeOut = 0.0f;
    public float volume = 1.0f;
    public float speed = 1.0f;
    /**
     * -1 when the "from" extra is absent; 0 makes a finished save post an AudioPosition and close
     * this screen instead of opening the preview.
     */
    public int fromSource = -1;
    /**
     * Sent back with the saved audio in the AudioPosition event when fromSource is 0.
     */
    public int index = -1;

    static {
        INITIAL_STATE = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_trim;
    }

    @Override
    public final boolean parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            audio = intent.getParcelableExtra("audio");
            fromSource = intent.getIntExtra("from", -1);
            index = intent.getIntExtra("index", -1);
        }
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Audio a = null;
            if (intent.getAction() != null) {
                boolean debug = Logger.DEBUG;
                // A relaunch from the recent-apps list skips URI resolution, so only the extras'
                // audio is used.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0 && intent.getAction().equals(Intent.ACTION_VIEW) && intent.getData() != null) {
                    final Uri uri = intent.getData();
                    String path = null;
                    // A file URI already carries the path, so no query is needed.
                    if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                        path = uri.getPath();
                    } else {
                        Cursor cursor = null;
                        try {
                            // Any other URI is queried, and the DATA column gives the path when
                            // the provider exposes it.
                            cursor = getContentResolver().query(uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                                if (dataIndex != -1) {
                                    path = cursor.getString(dataIndex);
                                } else {
                                    // Without DATA, the display name plus the byte size are handed
                                    // to findAudioPath to locate a matching file.
                                    int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                                    int sizeIndex = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                                    if (nameIndex != -1 && sizeIndex != -1) {
                                        path = AudioUtils2.findAudioPath(this, cursor.getString(nameIndex),
                                                cursor.getLong(sizeIndex));
                                    }
                                }
                            }
                        } catch (Exception e2) {
                            // A failed query is only printed; the lookup then falls through to the
                            // null check below.
                            e2.printStackTrace();
                        } finally {
                            // Runs whether or not the query threw.
                            AppUtils.closeCursor(cursor);
                        }
                    }
                    debug = Logger.DEBUG;
                    if (path == null) {
                        ToastUtils.showResource(this, R.string.failed);
                    } else {
                        // When findByPath finds nothing, a stays null and the extras' audio is
                        // kept.
                        a = AudioReader.getInstance().findByPath(path);
                    }
                }
            }
            if (a != null) {
                audio = a;
            }
        }
        // With no audio from either source this returns true at once, skipping super.parseIntent
        // and leaving originalAudio null; onBackPressed checks originalAudio for null.
        if (audio == null) {
            return true;
        }
        // The baseline is taken before any load, so onBackPressed can tell later edits apart.
        originalAudio = audio.copy();
        return super.parseIntent(savedInstanceState);
    }

    @Override
    @SuppressLint("ResourceType")
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Save and more are handled in onClick, by id, like the other buttons below.
        toolbar.findViewById(R.id.menu_save).setOnClickListener(this);
        toolbar.findViewById(R.id.menu_more).setOnClickListener(this);
        titleView = toolbar.findViewById(R.id.title);
        titleView.setText(audio.getNameWithExtension());
        AudioUtils2.fitTextToView(this, titleView);
        titleLayout = toolbar.findViewById(R.id.title_layout);
        zoomLayout = findViewById(R.id.zoom_layout);
        zoomInButton = findViewById(R.id.audio_editor_zoom_in);
        zoomOutButton = findViewById(R.id.audio_editor_zoom_out);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        waveView = findViewById(R.id.waveform);
        waveView.setOnWaveListener(this);
        infoView = findViewById(R.id.audio_editor_info);
        loadingBar = findViewById(R.id.loading);
        bottomControl = view.findViewById(R.id.audio_edit_bottom_control);
        playPauseButton = view.findViewById(R.id.audio_editor_play_pause);
        playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.audio_editor_fade).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_start).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_seek_backward).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_seek_forward).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_end).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_audio_list).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_volume).setOnClickListener(this);
        view.findViewById(R.id.audio_edit_gift).setOnClickListener(this);
        // With gifts switched off in AppConfig, both the gift button's parent and its spacer are
        // removed from layout.
        if (!AppConfig.giftEnabled) {
            view.findViewById(R.id.audio_edit_gift_parent).setVisibility(View.GONE);
            view.findViewById(R.id.audio_edit_gift_space).setVisibility(View.GONE);
        }

        modeView = view.findViewById(R.id.audio_edit_mode);
        timeView = view.findViewById(R.id.audio_edit_time);
        modeView.setOnModeChangedListener(this);
        timeView.setOnTimeChangedListener(this);
        timeView.setListenerFotEditText(view);

        // Controls start disabled. onWaveReady enables them, and the failure callbacks enable them
        // again only when the player is ready.
        setEditingEnabled(false);
        playController = new FadePlayer();
        playController.addListener(this);
        // The duplicate check keeps this activity from being registered twice on the loader's
        // listener list.
        saveController = new WaveLoader(playController);
        if (!saveController.listeners.contains(this)) {
            saveController.listeners.add(this);
        }
        saveController.load(audio, true);
        // The clipboard is shared through getInstance, so leftover items would otherwise count as
        // unsaved work in onBackPressed.
        Clipboard.getInstance().clear();
        // Pushes the mode view's current mode into the player, wave view and time view with
        // changed=true, so all of them agree before the first load finishes.
        onPlayModeChanged(modeView.getCurrentMode(), true);
        // Syncs the play button and wave playhead with the new player's state.
        onPlayingChanged(playController.isPlaying());
        // The tips fragment is offered only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            showIntroFragment(false);
        }
        // Registered once here and removed in onDestroy.
        RingtoneTaskManager taskManager = RingtoneTaskManager.getInstance();
        if (!taskManager.listeners.contains(this)) {
            taskManager.listeners.add(this);
        }
    }

    /**
     * With cut false the tips fragment shows only while the preference first_from_edit_audio is
     * still true (its default). With cut true it shows every time. Either way the flag is cleared,
     * so the automatic display happens at most once.
     */
    public final void showIntroFragment(boolean cut) {
        if (cut || Preferences.getInstance().getBoolean("first_from_edit_audio", true)) {
            Preferences.getInstance().putBoolean("first_from_edit_audio", false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A requested display slides in from the right, while the automatic one appears
            // without an enter animation; both leave with left_in/right_out on pop.
            if (cut) {
                transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
            } else {
                transaction.setCustomAnimations(0, 0, R.anim.left_in, R.anim.right_out);
            }
            transaction.add(android.R.id.content,
                    new TrimTipsFragment(), TrimTipsFragment.class.getSimpleName());
            // Putting it on the back stack makes onBackPressed pop the fragment before any leave
            // logic runs.
            transaction.addToBackStack(null);
            // Allows committing after state has been saved without throwing, at the cost that the
            // transaction may be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Toggles the wave view and, recursively, the title, zoom, mode, time and bottom control
     * groups together.
     */
    public final void setEditingEnabled(boolean enabled) {
        waveView.setEnabled(enabled);
        ViewUtils.setEnabledRecursive(titleLayout, enabled, null);
        ViewUtils.setEnabledRecursive(zoomLayout, enabled, null);
        ViewUtils.setEnabledRecursive(modeView, enabled, null);
        ViewUtils.setEnabledRecursive(timeView, enabled, null);
        // The bottom row also receives an AudioListFilter, which matches only the audio-list
        // button.
        ViewUtils.setEnabledRecursive(bottomControl, enabled, new AudioListFilter());
    }

    /**
     * Zoom-in stays enabled only while the level is above 0, and zoom-out only while it is below
     * 5; both also need the scale to be ready.
     */
    public final void updateZoomButtons() {
        WaveScale inScale = waveView.waveData;
        zoomInButton.setEnabled(inScale.isReady() && inScale.zoomLevel > 0);
        WaveScale outScale = waveView.waveData;
        zoomOutButton.setEnabled(outScale.isReady() && outScale.zoomLevel < 5);
    }

    @Override
    public final void onWaveReady(Audio a, WaveData waveData) {
        if (a.mediaId != originalAudio.mediaId) {
            originalAudio = a.copy();
        }
        audio = a;
        loadingBar.setVisibility(View.GONE);
        setEditingEnabled(true);
        titleView.setText(a.getNameWithExtension());
        AudioUtils2.fitTextToView(this, titleView);
        titleView.post(new u0_2(this, 22));
        // The time range spans the whole audio with both times at 0; refreshViews then redraws it.
        timeView.minStartTime = 0;
        timeView.maxEndTime = a.durationMs;
        timeView.startTime = 0;
        timeView.endTime = 0;
        timeView.refreshViews();
        WaveScale waveScale = waveView.waveData;
        SoundFile loadedFile = waveData.soundFile;
        waveScale.soundFile = loadedFile;
        waveScale.gains = waveData.gains;
        // Every load starts at zoom level 3, inside the 0..5 range that updateZoomButtons checks.
        waveScale.zoomLevel = 3;
        // Example: 1000 frames of 1152 samples at 44100 Hz give 1000*1000*1152/44100 = 26122 ms,
        // then capped by durationMs. A sample rate of 0 gives 0 rather than dividing by zero.
        int numFrames = loadedFile.numFrames;
        int samplesPerFrame = loadedFile.samplesPerFrame;
        int sampleRate = loadedFile.sampleRate;
        // decoded length in milliseconds, never longer than the audio itself
        waveScale.duration = Math.min((int) (sampleRate > 0 ? numFrames * 1000.0F * samplesPerFrame / sampleRate : 0.0F),
                a.durationMs);
        // Called only after soundFile, gains, zoomLevel and duration are assigned, so it works on
        // this file's values.
        waveScale.computeLevels();
        // The view scrolls back to the start and redraws. The clip range and zoom buttons are
        // refreshed only after the scale holds the new data.
        waveView.scrollOffset = 0;
        waveView.postInvalidate();
        waveView.updateClipRange(false);
        updateZoomButtons();
        SoundFile soundFile = waveView.getSoundFile();
        if (soundFile != null) {
            // The info line reads format, sample rate, bitrate and length joined by commas; it is
            // empty when the wave view has no sound file.
            String format = soundFile.getFormatName() + ",";
            String rate = StringUtils.concat(new StringBuilder(), soundFile.sampleRate, "Hz,");
            String bitrate = StringUtils.concat(new StringBuilder(), soundFile.avgBitrateKbps, "kbps,");
            // The integer division happens before the cast, so 65432 ms shows as "65.0 seconds".
            String length = (float) (a.durationMs / 1000) + " seconds";
            infoView.setText(String.valueOf(format + rate + bitrate + length));
        } else {
            infoView.setText("");
        }
        // Resyncs the play button and playhead, since the player may have changed while loading.
        onPlayingChanged(playController.isPlaying());
        // Short audio gets extra zoom: an 8-second file gets three zoomIn calls, a 12-second file
        // two, and 15 seconds or more none.
        if (waveView.getDuration() < 15 * 1000) {
            waveView.zoomIn();
            waveView.zoomIn();
        }
        if (waveView.getDuration() < 10 * 1000) {
            waveView.zoomIn();
        }
        // The guide shows until the key_clip_guide preference is set false; it defaults to true.
        boolean showGuide = Preferences.getInstance().getBoolean("key_clip_guide", true);
        waveView.setShowGuide(showGuide);
    }

    @Override
    public final void onLoaded(Audio audio) {
    }

    @Override
    public final void onWaveProgress(int percent) {
        // The formatted progress string gets a literal "%" appended, for example 40 becomes the
        // localized text followed by "%".
        loadingBar.setMessage(getString(R.string.wave_load_progress, percent) + "%");
    }

    @Override
    public final void onDecodeProgress(int percent) {
        loadingBar.setMessage(getString(R.string.transcode_progress_2, percent) + "%");
    }

    @Override
    public final void onError2(int code) {
        // The same toast appears whatever the error code is.
        ToastUtils.showResource(this, R.string.play_unknown_error);
    }

    @Override
    public final void onFailed() {
        // Only hides the bar and shows a toast; the editing state is left as it was.
        loadingBar.setVisibility(View.GONE);
        ToastUtils.showResource(this, R.string.clip_failed);
    }

    @Override
    public final void onSaved(Audio a, int type) {
        Objects.toString(a);
        boolean debug = Logger.DEBUG;
        // The bar is hidden before any branch, whichever result type arrived.
        loadingBar.setVisibility(View.GONE);
        // Type 1 reloads the result as the audio being edited, keeping the current mediaId so
        // onWaveReady leaves originalAudio alone.
        if (type == 1) {
            a.mediaId = audio.mediaId;
            saveController.load(a, false);
            ToastUtils.showResource(this, R.string.clipboard_cutting);
        } else if (type == 2) {
            a.mediaId = audio.mediaId;
            Clipboard.getInstance().clear();
            saveController.load(a, false);
            modeView.selectMode(1, true);
        } else if (type == 3) {
            // Creates the AudioWriter singleton lazily with a double-checked lock, so concurrent
            // callers create only one.
            if (AudioWriter.instance == null) {
                synchronized (AudioWriter.class) {
                    if (AudioWriter.instance == null) {
                        AudioWriter.instance = new AudioWriter();
                    }
                }
            }
            AudioWriter.instance.save(a);
            MergeQueue.getInstance().refreshListeners();
            // When fromSource is 0, the saved audio and index are posted through MergeQueue and
            // this screen finishes; otherwise the preview activity opens and this screen stays.
            if (fromSource == 0) {
                ToastUtils.showResource(this, R.string.save_success);
                MergeQueue.getInstance().postEvent(new AudioPosition(a, index));
                finish();
            } else {
                if (renderStartTime > 0) {
                    long renderTime = System.currentTimeMillis() - renderStartTime;
                    Intent intent = new Intent(this, AudioPreviewActivity.class);
                    intent.putExtra("audio", a);
                    intent.putExtra("renderTime", renderTime);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AudioPreviewActivity.class);
                    intent.putExtra("audio", a);
                    startActivity(intent);
                }
                ToastUtils.showResource(this, R.string.save_success);
            }
        } else if (type == 4) {
            // Type 4 stores the result in Clipboard.audio and previews it in a dialog;
            // applyEndTime clears that field again.
            Clipboard.getInstance().audio = a;
            AudioPreviewDialog dialog = new AudioPreviewDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("audio", a);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Always drops Clipboard.audio (the result kept by onSaved type 4) when the end changes. Only
     * with updateView does it also move the time view's end and the player's loopEnd.
     */
    public final void applyEndTime(int endTime, boolean updateView) {
        Clipboard.getInstance().audio = null;
        if (updateView) {
            timeView.setEndTime(endTime);
            playController.loopEnd = endTime;
        }
    }

    /**
     * After a clip handle is let go the player takes the new range, and the playhead moves to the
     * left handle, or to three seconds before the right one.
     */
    public final void resetEditState(boolean left) {
        int start = waveView.getLeftClipPosition();
        int end = waveView.getRightClipPosition();
        playController.loopStart = start;
        playController.loopEnd = end;
        // Example: start 10000 and end 11500 give max(10000, 8500) = 10000, so a clip shorter than
        // three seconds plays from its start; an end of 20000 gives 17000.
        int position = left ? start : Math.max(start, end - 3000);
        playController.seekTo(position);
        waveView.setCurrentPosition(position);
    }

    /**
     * With apply, the player's loop takes the wave handles and the wave playhead takes the
     * player's position. In every case both edit fields are hidden and both time labels are
     * deselected.
     */
    public final void finishTimeEdit(boolean apply) {
        if (apply) {
            playController.loopStart = waveView.getLeftClipPosition();
            playController.loopEnd = waveView.getRightClipPosition();
            waveView.setCurrentPosition(playController.getPosition());
        }
        AudioEditTimeView timeView = this.timeView;
        timeView.startTimeEdit.setVisibility(View.INVISIBLE);
        timeView.endTimeEdit.setVisibility(View.INVISIBLE);
        timeView.startTimeText.setSelected(false);
        timeView.endTimeText.setSelected(false);
    }

    /**
     * Does nothing unless changed is true. It adjusts player.state from the old player.mode before
     * writing the new one, because the checks below read the old mode.
     */
    public final void onPlayModeChanged(int mode, boolean changed) {
        if (changed) {
            // Every mode except 2 uses the wave view's clip-middle setting.
            waveView.setClipMiddle(mode != 2);
            FadePlayer player = playController;
            int currentMode = player.mode;
            if (currentMode != 1 && currentMode != 3) {
                // Example: moving from another mode into mode 1 or 3 while the state is 4, at
                // position 5000 with loopStart 8000, sets state 1. A position past loopEnd sets 2,
                // and a position inside the range keeps 4.
                if ((mode == 1 || mode == 3) && player.state == 4) {
                    int position = player.getPosition();
                    if (position < player.loopStart) {
                        player.state = 1;
                    } else if (position > player.loopEnd) {
                        player.state = 2;
                    }
                }
            } else if (mode == 2) {
                int state = player.state;
                if (state == 1 || state == 2) {
                    player.state = 4;
                }
            }
            player.mode = mode;
            timeView.setPlayMode(mode);
            // Mode 3 pauses playback and, while the clipboard is empty, shows a bubble under the
            // more button.
            if (mode == 3) {
                playController.pause();
                if (Clipboard.getInstance().items.isEmpty()) {
                    // The more button is searched only inside titleLayout; if it is absent the
                    // bubble is skipped.
                    View anchorView = titleLayout.findViewById(R.id.menu_more);
                    if (anchorView != null) {
                        PopupWindow popupWindow = new PopupWindow(this);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setAnimationStyle(0);
                        View contentView = LayoutInflater.from(this).inflate(R.layout.bubble_view, null);
                        View arrow = contentView.findViewById(R.id.arrow);
                        arrow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
                        // Places the arrow under the anchor's centre. Example: a 120 px wide
                        // anchor where 14 dp is 42 px gives a right margin of 60 - 42 = 18 px.
                        layoutParams.rightMargin = anchorView.getWidth() / 2 - DensityUtils.dpToPx(this, 14.0F);
                        arrow.setLayoutParams(layoutParams);
                        popupWindow.setContentView(contentView);
                        // Drops below the more button, shifted 12 dp horizontally.
                        popupWindow.showAsDropDown(anchorView, DensityUtils.dpToPx(this, 12.0F), 0);
                    }
                }
            }
        }
    }

    @Override
    public final void onPlayComplete() {
        // Editing comes back only when playController reports ready, so a failure before any
        // successful load keeps the controls off. onLoadCancelled, onLoadFailed and onLoadEnd
        // follow the same rule.
        setEditingEnabled(playController.isReady());
        loadingBar.setVisibility(View.GONE);
        ToastUtils.showResource(this, R.string.transcode_unknown_error);
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        // Also called directly from onViewCreated and onWaveReady to resync the button selection,
        // wave playing flag and playhead.
        playPauseButton.setSelected(playing);
        waveView.setPlaying(playing);
        waveView.setCurrentPosition(playController.getPosition());
    }

    @Override
    public final void onProgress(int duration, int position) {
    }

    @Override
    public final void onLoadCancelled() {
        setEditingEnabled(playController.isReady());
        loadingBar.setVisibility(View.GONE);
        // Besides the shared rule above, a cancelled load explains itself in a dialog with a
        // single OK button.
        MessageDialog.MessageParams params = PlayerConfigs.createPlayerBuilder(this);
        params.message = getString(R.string.load_wave_error);
        params.positiveText = getString(R.string.ok);
        MessageDialog.show3(this, params);
    }

    @Override
    public final void onFinished() {
        // Each finish notification toggles the player's loop setting.
        playController.toggleLoop();
    }

    @Override
    public final void onLoadStart() {
        // Disables editing and shows the bar with a 0% wave-load message; onWaveProgress updates
        // that message afterwards.
        setEditingEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.setShowMessage(true);
        loadingBar.setMessage(getString(R.string.wave_load_progress, 0) + "%");
    }

    @Override
    public final void onTaskStarted() {
        // Shows the bar without text and leaves the editing state unchanged.
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.setShowMessage(false);
    }

    @Override
    public final void onLoadFailed() {
        setEditingEnabled(playController.isReady());
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadEnd() {
        setEditingEnabled(playController.isReady());
        loadingBar.setVisibility(View.GONE);
        ToastUtils.showResource(this, R.string.invalid_file);
    }

    @Override
    public final void onStateChanged() {
        // Same as onLoadStart, but with the transcode message that onDecodeProgress updates
        // afterwards.
        setEditingEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.setShowMessage(true);
        loadingBar.setMessage(getString(R.string.transcode_progress_2, 0) + "%");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the keyboard 230 ms later on the main thread, after the returning screen has
        // settled.
        MainThread.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(null, AudioTrimActivity.this);
            }
        }, 230L);
        // Request code 12345 is the one the audio-list button uses. A picked audio is loaded, and
        // a different mediaId then moves the baseline in onWaveReady.
        if (requestCode == 12345 && resultCode == RESULT_OK && data != null) {
            Audio audio = data.getParcelableExtra("audio");
            if (audio != null) {
                saveController.load(audio, true);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // A back-stack entry such as the tips fragment is popped first, and nothing else runs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // While the loader is still working it sets restartRequested, and it leaves only if
        // nothing differs from the baseline; otherwise the press is ignored.
        if (saveController != null && saveController.loading) {
            saveController.restartRequested = true;
            if (originalAudio != null && originalAudio.equals(audio)) {
                super.onBackPressed();
            }
            return;
        }
        // Parsed as (baseline present and different) OR (clipboard not empty), so leftover
        // clipboard items alone bring up the quit prompt.
        if (originalAudio != null && !originalAudio.equals(audio) || !Clipboard.getInstance().items.isEmpty()) {
            final MessageDialog.MessageParams builder = PlayerConfigs.createPlayerBuilder(this);
            builder.title = getString(R.string.quit_tip);
            builder.positiveText = getString(R.string.quit_scan);
            builder.negativeText = getString(R.string.cancel);
            // Confirming sets restartRequested on the loader, empties the shared clipboard and
            // temp files, then ends the activity.
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseDialog.dismissByParams(AudioTrimActivity.this, builder);
                    if (saveController != null) {
                        saveController.restartRequested = true;
                    }
                    Clipboard.getInstance().clear();
                    RingtoneTaskManager.getInstance().clearTempFiles();
                    AndroidUtil.end(AudioTrimActivity.this);
                }
            };
            MessageDialog.show3(this, builder);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_more) {
            // Each action below that runs shouldTriggerClick does nothing when that check returns
            // false.
            if (AppUtils.shouldTriggerClick()) {
                new AudioEditMenu(this, this).show2(v);
            }
            return;
        }
        if (id == R.id.menu_save) {
            if (AppUtils.shouldTriggerClick()) {
                // Saving in mode 3 needs at least one clipboard item.
                if (modeView.getCurrentMode() == 3 && Clipboard.getInstance().items.isEmpty()) {
                    ToastUtils.showResource(this, R.string.clipboard_null);
                } else {
                    boolean audioSizeValid;
                    if (modeView.getCurrentMode() == 2) {
                        Clipboard.getInstance();
                        int leftClipPosition = waveView.getLeftClipPosition();
                        int rightClipPosition = waveView.getRightClipPosition();
                        int duration = waveView.getDuration();
                        // what remains after cutting out the middle must last at least one second
                        if (duration - (rightClipPosition - leftClipPosition) < 1000) {
                            ToastUtils.showResource(this, R.string.song_clip_error_tip);
                            audioSizeValid = false;
                        } else {
                            audioSizeValid = true;
                        }
                    } else {
                        Clipboard.getInstance();
                        int leftClipPosition = waveView.getLeftClipPosition();
                        int rightClipPosition = waveView.getRightClipPosition();
                        // Example: handles at 5000 and 5800 keep only 800 ms and are rejected.
                        if (rightClipPosition - leftClipPosition < 1000) {
                            ToastUtils.showResource(this, R.string.song_clip_error_tip);
                            audioSizeValid = false;
                        } else {
                            audioSizeValid = true;
                        }
                    }
                    if (audioSizeValid) {
                        Audio audio2 = audio;
                        // Parsed as (mode 1 with any fade set) OR (audio has a MIME type), so a
                        // non-null mimeType alone enables fade in the dialog.
                        boolean setFade = (modeView.getCurrentMode() == 1 && (fadeIn > 0 || fadeOut > 0) || (audio.mimeType != null));
                        SaveClipDialog dialog = new SaveClipDialog();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("audio", audio2);
                        bundle.putBoolean("enableFade", setFade);
                        dialog.setArguments(bundle);
                        dialog.show(getSupportFragmentManager(), null);
                    }
                }
            }
        } else if (id == R.id.audio_editor_play_pause) {
            // In mode 3 the play button pastes through the clipboard, using the clip range and
            // original title; in other modes it toggles playback.
            if (modeView.getCurrentMode() == 3) {
                Clipboard.getInstance().pasteToActivity(this, waveView.getSoundFile(),
                        audio.durationMs, waveView.getLeftClipPosition(), waveView.getRightClipPosition(), originalAudio.title);
            } else {
                playController.togglePlayback();
            }
        } else if (id == R.id.audio_editor_seek_backward) {
            // Seeking in either direction works only while playing; otherwise a toast explains
            // why.
            if (playController.isPlaying()) {
                playController.rewind();
            } else {
                ToastUtils.showResource(this, R.string.audio_editor_no_playing);
            }
        } else if (id == R.id.audio_editor_seek_forward) {
            if (playController.isPlaying()) {
                FadePlayer player = playController;
                int position = player.getPosition();
                int target = position + 2000;
                int state = player.state;
                int limit;
                // stop at the end of the range being played, or jump over the removed middle part
                if (state == 1) {
                    limit = player.loopStart;
                    if (target > limit) {
                        target = limit;
                        player.pause();
                    }
                } else if (state != 3) {
                    if (state == 4) {
                        int loopStart = player.loopStart;
                        if (position < loopStart && target > loopStart) {
                            target = target - loopStart + player.loopEnd;
                        }
                    }
                } else {
                    limit = player.loopEnd;
                    if (target > limit) {
                        target = limit;
                        player.pause();
                    }
                }
                player.seekTo(target);
            } else {
                ToastUtils.showResource(this, R.string.audio_editor_no_playing);
            }
        } else if (id == R.id.audio_editor_start) {
            if (playController.isPlaying()) {
                // Before the right handle, only the left handle moves to the playhead.
                if (playController.getPosition() < waveView.getRightClipPosition()) {
                    waveView.setLeftClipPosition(playController.getPosition(), true);
                } else {
                    // move the whole selection so that it starts at the current position
                    AudioWaveView waveView = this.waveView;
                    int position = playController.getPosition();
                    int clipLength = waveView.rightClipPosition - waveView.leftClipPosition;
                    int duration = waveView.getDuration();
                    int start = Math.max(0, Math.min(position, duration));
                    waveView.leftClipPosition = start;
                    waveView.rightClipPosition = Math.max(start, Math.min(clipLength + start, duration));
                    waveView.ensureVisible(waveView.leftClipPosition);
                    waveView.invalidate();
                    AudioWaveView.OnWaveListener listener = waveView.onWaveListener;
                    if (listener != null) {
                        int left = waveView.leftClipPosition;
                        // The cast assumes the wave listener is still this activity, as registered
                        // in onViewCreated. It updates the start time and loopStart, then the end
                        // through applyEndTime.
                        AudioTrimActivity activity = (AudioTrimActivity) listener;
                        activity.timeView.setStartTime(left);
                        activity.playController.loopStart = left;
                        AudioWaveView.OnWaveListener endListener = waveView.onWaveListener;
                        int right = waveView.rightClipPosition;
                        ((AudioTrimActivity) endListener).applyEndTime(right, true);
                    }
                }
                // Restart follows either branch, so playback picks up the new range.
                playController.restart();
            } else {
                ToastUtils.showResource(this, R.string.audio_editor_no_playing);
            }
        } else if (id == R.id.audio_editor_end) {
            if (playController.isPlaying()) {
                // The right handle moves only when the playhead is past the left handle; otherwise
                // a toast explains why.
                if (playController.getPosition() > waveView.getLeftClipPosition()) {
                    waveView.setRightClipPosition(playController.getPosition(), true);
                } else {
                    ToastUtils.showResource(this, R.string.audio_editor_end_error);
                }
            } else {
                ToastUtils.showResource(this, R.string.audio_editor_no_playing);
            }
        } else if (id == R.id.audio_editor_audio_list) {
            // Playback pauses even when the debounce check then blocks opening the list.
            playController.pause();
            if (AppUtils.shouldTriggerClick()) {
                long currentMediaId = audio.mediaId;
                Intent intent = new Intent(this, AudioSelectForTrimActivity.class);
                intent.putExtra("audioId", currentMediaId);
                // The picked audio returns through onActivityResult under the same request code.
                startActivityForResult(intent, 12345);
            }
        } else if (id == R.id.audio_editor_zoom_in) {
            waveView.zoomIn();
        } else if (id == R.id.audio_editor_zoom_out) {
            waveView.zoomOut();
        } else if (id == R.id.audio_editor_fade) {
            if (AppUtils.shouldTriggerClick()) {
                // Fades are offered only in mode 1; the dialog starts from the current fadeIn and
                // fadeOut.
                if (modeView.getCurrentMode() != 1) {
                    ToastUtils.showResource(this, R.string.fade_failure);
                    return;
                }
                FadeSettingDialog.newInstance(fadeIn, fadeOut).show(getSupportFragmentManager(), null);
            }
        } else if (id == R.id.audio_editor_volume) {
            if (AppUtils.shouldTriggerClick()) {
                // The dialog starts from the current volume and speed fields.
                VolumeSettingDialog dialog = new VolumeSettingDialog();
                Bundle bundle = new Bundle();
                bundle.putFloat("volume", volume);
                bundle.putFloat("speed", speed);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), null);
            }
        } else if (id == R.id.audio_edit_gift) {
            if (AppUtils.shouldTriggerClick()) {
                GiftManager.getInstance();
                GiftActivity.open(this);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity whose views or controllers were never created.
        if (waveView != null) {
            ValueAnimator guideAnimator = waveView.guideAnimator;
            if (guideAnimator != null) {
                guideAnimator.cancel();
                waveView.guideAnimator = null;
            }
        }
        // The shared clipboard and the task manager's temp files are emptied whenever this screen
        // is destroyed.
        Clipboard.getInstance().clear();
        RingtoneTaskManager.getInstance().clearTempFiles();
        RingtoneTaskManager.getInstance().listeners.remove(this);
        if (playController != null) {
            // The listener is removed before release, so no callback reaches this activity during
            // teardown.
            playController.listeners.remove(this);
            playController.release();
        }
        if (saveController != null) {
            saveController.listeners.remove(this);
            // The loader is told to restart once this activity stops listening.
            saveController.restartRequested = true;
        }
    }

    @Override
    public final void onPause() {
        // Playback stops whenever the screen leaves the foreground.
        super.onPause();
        if (playController != null) {
            playController.pause();
        }
    }

}
