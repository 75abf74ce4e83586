/*
 * Lets the user mix two audio tracks into one: the tracks queued in MergeQueue are transcoded,
 * previewed together through a CrossfadePlayer, and then passed with the chosen layout, volumes,
 * fades and balance to AudioRenderActivity. The activity listens to both the Transcoder and the
 * player. Transcoder callbacks drive the loading bar, and onTranscodeFinished hands the first two
 * transcoded items to PreparePlayersTask on the IO pool. The player later reports the tracks
 * through onTrackChanged, which fills longAudio and shortAudio; saving needs both. The volume,
 * fade and balance fields are passed to the setting dialogs as arguments and copied into the save
 * intent.
 */
package com.prisario.ringtone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.AudioMixDragView;
import com.prisario.ringtone.view.MessageProgressBar;

import app.audio.player.CrossfadePlayer;
import app.audio.player.MergeQueue;
import app.audio.player.PreparePlayersTask;
import app.audio.player.Transcoder;
import app.common.KeyboardVisibilityListener;
import app.headset.util.DensityUtils;
import app.headset.util.DisplayUtils;
import app.headset.util.EditTextUtils;
import app.headset.util.FileUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.ToastUtils;
import app.threads.ExecutorPools;
import app.ui.FileNameFilters;
import app.util.AppUtils;

import text.StringUtils;

import app.storage.BitUtils;

import ringtone.dialog.FadeSettingDialog;
import ringtone.dialog.MergeVolumeDialog;
import ringtone.dialog.VolumeDialog;

import ui.dialog.BottomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioMixActivity extends BaseActivity
        implements Transcoder.TranscodeListener, CrossfadePlayer.CrossfadeListener, View.OnClickListener, AudioMixDragView.OnDragListener {

    /**
     * Timeline view. Its progress follows playback except while its dragging flag is set.
     */
    public AudioMixDragView dragView;
    public TextView shortestView, longestView, longTitleView, shortTitleView;
    public EditText titleEdit;
    public MessageProgressBar loadingBar;
    /**
     * Filled from the intent in parseIntent. onTranscodeFinished later replaces its contents with
     * the transcoded tracks, and the first two items feed the player.
     */
    public ArrayList<Audio> audioList;
    public Transcoder audioLoader;
    public Audio longAudio;
    public Audio shortAudio;
    public CrossfadePlayer mixPlayer;
    /**
     * Per-track gains. 1f is the starting value, and each is passed to its VolumeDialog and into
     * its AudioSource on save.
     */
    public float longVolume = 1f;
    public float shortVolume = 1f;
    public ImageView playPauseView;
    /**
     * Fade lengths shown in FadeSettingDialog and forwarded unchanged to the render intent. Both
     * start at zero.
     */
    public float fadeIn = 0.0f;
    public float fadeOut = 0.0f;
    /**
     * Mix balance. At 1 both tracks play at their own volumes, below 1 both are scaled down, and
     * above 1 the player's loudness effects are boosted.
     */
    public float balance = 1f;

    /**
     * Applies a balance to the live player and stores it for saving. Below 1 both track volumes
     * are multiplied by it, and at 1 or above they stay as set. For example, balance 0.5 with
     * longVolume 0.8 and shortVolume 1 gives 0.4 on the first player and 0.5 on the secondary.
     * Balance 1.5 keeps 0.8 and 1, and sets both loudness gains to (1.5 - 1) * 300 = 150.
     */
    public final void setBalance(float balance) {
        this.balance = balance;
        CrossfadePlayer player = mixPlayer;
        float shortVolume = this.shortVolume;
        float longVolume = this.longVolume;
        if (!(balance >= 1.0F)) {
            longVolume *= balance;
        }
        float scaledShortVolume;
        // The first player is read and its volume set while holding the player's lock, so it is
        // not swapped out between the null check and setVolume.
        synchronized (player.lock) {
            MediaPlayer primary = player.firstPlayer;
            if (primary != null) {
                primary.setVolume(longVolume, longVolume);
            }
            scaledShortVolume = !(balance >= 1.0F) ? shortVolume * balance : shortVolume;
        }
        player.setSecondaryVolume(scaledShortVolume);
        // fadeLimit now equals balance, so the second loudness gain computed from it matches the
        // first.
        player.fadeLimit = balance;
        boolean boostEnabled;
        if (balance > 1.0F) {
            player.firstLoudness.setTargetGain((int) ((balance - 1.0F) * 300.0F));
            boostEnabled = true;
            player.firstLoudness.setEnabled(true);
            player.secondLoudness.setTargetGain((int) ((player.fadeLimit - 1.0F) * 300.0F));
        } else {
            // At a balance of exactly 1 or below, both loudness effects are switched off and no
            // gain is set.
            boostEnabled = false;
            player.firstLoudness.setEnabled(false);
        }
        player.secondLoudness.setEnabled(boostEnabled);
    }

    @Override
    public final void onAudioStart(Audio audio) {
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.setShowMessage(true);
        loadingBar.setMessage(getString(R.string.transcode_progress, audio.getNameWithExtension(), 0) + "%");
    }

    @Override
    public final void onAudioProgress(Audio audio, int progress) {
        loadingBar.setMessage(getString(R.string.transcode_progress, audio.getNameWithExtension(), progress) + "%");
    }

    @Override
    public final void onAudioFailed(Audio audio) {
        loadingBar.setVisibility(View.GONE);
        if (audio != null) {
            ToastUtils.showOnMain(this, Toast.LENGTH_SHORT, getString(R.string.transcode_failed, audio.getNameWithExtension()));
        } else {
            ToastUtils.showResource(this, R.string.transcode_unknown_error);
        }
    }

    @Override
    public final void onTranscodeError() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public final void onProgress(int duration, int position) {
        // While the user drags, position updates are dropped so they do not pull the handle away
        // from the finger.
        if (!dragView.dragging) {
            dragView.setProgress(position);
        }
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        // The selected state of the play/pause view shows whether the mix is playing.
        playPauseView.setSelected(isPlaying);
        // While the player reports position 0, the progress is held at 0.
        if (mixPlayer.getPosition() == 0) {
            if (!dragView.dragging) {
                dragView.setProgress(0);
            }
        }
    }

    @Override
    public final void onFinished() {
    }

    /**
     * Called by the player once both tracks are prepared. It records which track is long and which
     * is short, and these fields are what menu_save checks before building sources.
     */
    @Override
    public final void onTrackChanged(Audio longAudio, Audio shortAudio) {
        this.longAudio = longAudio;
        this.shortAudio = shortAudio;

        longTitleView.setText(longAudio.getNameWithExtension());
        shortTitleView.setText(shortAudio.getNameWithExtension());

        int longDuration = longAudio.durationMs;
        int shortDuration = shortAudio.durationMs;

        dragView.duration = longDuration;
        // The short track's span is clamped into 0..longDuration. A 240000 ms short track under a
        // 180000 ms long one is drawn as 180000, and a negative duration is drawn as 0.
        dragView.shortDuration = Math.max(0, Math.min(longDuration, shortDuration));
        dragView.postInvalidate();
        // The player's current state and position are pushed through the normal callbacks so the
        // controls match the new tracks at once.
        onPlayingChanged(mixPlayer.isPlaying());
        onProgress(mixPlayer.getDuration(), mixPlayer.getPosition());
    }

    @Override
    public final void onError2(int errorCode) {
        ToastUtils.showOnMain(this, Toast.LENGTH_SHORT, getString(R.string.unknown_error, ""));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void initView(View root, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeight(root.findViewById(R.id.status_bar_space));
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_mixer);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_audio_mix);
        toolbar.getMenu().findItem(R.id.menu_save).getActionView().setOnClickListener(this);
        dragView = root.findViewById(R.id.audioDragView);
        dragView.setOnDragListener(this);
        longTitleView = root.findViewById(R.id.long_audio_title);
        shortTitleView = root.findViewById(R.id.short_audio_title);
        titleEdit = root.findViewById(R.id.title_view);
        findViewById(R.id.volume_view_long).setOnClickListener(this);
        findViewById(R.id.volume_view_short).setOnClickListener(this);


        loadingBar = findViewById(R.id.loading);
        shortestView = root.findViewById(R.id.shortest);
        longestView = root.findViewById(R.id.longest);
        shortestView.setOnClickListener(this);
        longestView.setOnClickListener(this);
        playPauseView = root.findViewById(R.id.play_pause);
        playPauseView.setOnClickListener(this);
        root.findViewById(R.id.reset).setOnClickListener(this);
        // The initial layout choice comes from the player's primaryIsFirst flag, and the two
        // toggle views are set to opposite states.
        mixPlayer = new CrossfadePlayer();
        mixPlayer.addListener(this);
        boolean primaryIsFirst = mixPlayer.primaryIsFirst;
        shortestView.setSelected(primaryIsFirst);
        longestView.setSelected(!primaryIsFirst);

        audioLoader = new Transcoder();
        audioLoader.addListener(this);
        // Transcoding starts right away. Its callbacks show progress on loadingBar, and preview
        // starts only after onTranscodeFinished.
        audioLoader.startTranscode(MergeQueue.getInstance().audios);
        EditTextUtils.limitLength(titleEdit, 120);
        FileNameFilters.addFileNameFilter(titleEdit);

        // Returning false leaves normal touch handling in place, such as focus, cursor and
        // keyboard, while each finger lift selects the whole name for easy replacement.
        titleEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                titleEdit.setSelectAllOnFocus(true);
                titleEdit.selectAll();
            }
            return false;
        });

        ArrayList<Audio> audios = MergeQueue.getInstance().audios;
        // Proposes a default file name from the first queued track's title. If the title is null,
        // the base name is just "Audio Mixer_".
        if (audios != null && audios.size() != 0) {
            String musicDirectory = BitUtils.getMusicDirectory();
            String title = audios.get(0).title;
            String cleanTitle = "";
            if (title != null) {
                try {
                    // strip characters that are not allowed in file names
                    title = title.replaceAll("[\\[\\\\/:*?\"<>|\\]]", "");
                } catch (Exception e) {
                }
                cleanTitle = title;
            }
            String baseName = "Audio Mixer_" + cleanTitle;
            String input = baseName;
            int repeat = 1;
            String filePath = StringUtils.buildFilePath(musicDirectory, input, ".mp3");
            // Finds the first free name in the music directory. If "Audio Mixer_Song.mp3" exists
            // it tries "Audio Mixer_Song_1", then "_2", and so on, and writes the first one not
            // found into the field.
            while (new File(filePath).exists()) {
                input = baseName + "_" + repeat;
                filePath = StringUtils.buildFilePath(musicDirectory, input, ".mp3");
                repeat++;
            }
            titleEdit.setText(input);
        }

        root.findViewById(R.id.audio_editor_fade).setOnClickListener(this);
        root.findViewById(R.id.audio_editor_volume).setOnClickListener(this);

        View topContainerView = findViewById(R.id.top_container);
        DisplayMetrics dm = DisplayUtils.getMetrics2(this);
        // Converts the screen height from pixels to dp. For example, 1920 px at density 3 is 640
        // dp, which is below 650, so the compact 60 dp layout is used.
        float density = dm.heightPixels / getResources().getDisplayMetrics().density;
        boolean isSmallDevice = density < 650;
        if (isSmallDevice) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topContainerView.getLayoutParams();
            params.height = DensityUtils.dpToPx(this, 60f);
            topContainerView.setLayoutParams(params);

            View longContentView = findViewById(R.id.long_content);
            LinearLayout.LayoutParams longParams = (LinearLayout.LayoutParams) longContentView.getLayoutParams();
            longParams.height = DensityUtils.dpToPx(this, 60f);
            longParams.topMargin = 0;
            longContentView.setLayoutParams(longParams);

            View shortContentView = findViewById(R.id.short_content);
            LinearLayout.LayoutParams shortParams = (LinearLayout.LayoutParams) shortContentView.getLayoutParams();
            shortParams.height = DensityUtils.dpToPx(this, 60f);
            shortContentView.setLayoutParams(shortParams);
            dragView.setmRectHeight(DensityUtils.dpToPx(this, 60f));
            dragView.requestLayout();
        }

        View router = findViewById(R.id.main_adv_banner_layout);
        View bottom = findViewById(R.id.bottom_control);
        // When the keyboard opens, the top container is moved up by a negative top margin so the
        // controls stay visible. The margin goes back to 0 when the keyboard closes.
        new KeyboardVisibilityListener(root).listeners.add(new KeyboardVisibilityListener.Listener() {
            @Override
            public void onKeyboardShown(int height) {
                int[] rl = new int[2];
                int[] bl = new int[2];
                router.getLocationOnScreen(rl);
                bottom.getLocationOnScreen(bl);
                // Gap in pixels between the bottom edge of the control bar and the top of the
                // banner layout.
                int offset = rl[1] - bl[1] - bottom.getHeight();
                int keyboardHeight = height - DisplayUtils.getStatusBarHeight(AudioMixActivity.this);
                Resources resources = getResources();
                int showNavId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
                int virtualHeight = 0;
                // Navigation bar presence comes first from the system bool resource. If that
                // resource is missing, it defaults to false.
                boolean hasNavBar = showNavId > 0 ? resources.getBoolean(showNavId) : false;
                try {
                    // the emulator property overrides the resource value
                    Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                    String navBarOverride = (String) systemPropertiesClass.getMethod("get", String.class)
                            .invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                    if ("1".equals(navBarOverride)) {
                        hasNavBar = false;
                    } else if ("0".equals(navBarOverride)) {
                        hasNavBar = true;
                    }
                } catch (Exception e) {
                }
                // Only when a navigation bar is counted is its system height subtracted from the
                // keyboard height.
                if (hasNavBar) {
                    Resources navResources = getResources();
                    virtualHeight = navResources.getDimensionPixelSize(navResources.getIdentifier("navigation_bar_height", "dimen", "android"));
                }
                // Keyboard space left after the nav bar and banner. For example, a 900 px keyboard
                // with no nav bar and a 150 px banner gives 750. With a 200 px gap, the margin
                // becomes -550.
                int limitHeight = keyboardHeight - virtualHeight - router.getHeight();
                LinearLayout.LayoutParams toplp = (LinearLayout.LayoutParams) topContainerView.getLayoutParams();
                // If the space fits within the gap, the margin is left as it was and only
                // re-applied.
                if (limitHeight > offset) {
                    toplp.topMargin = -(limitHeight - offset);
                }
                topContainerView.setLayoutParams(toplp);
            }

            @Override
            public void onKeyboardHidden() {
                LinearLayout.LayoutParams toplp = (LinearLayout.LayoutParams) topContainerView.getLayoutParams();
                toplp.topMargin = 0;
                topContainerView.setLayoutParams(toplp);
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_mix;
    }

    @Override
    public final boolean parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            audioList = intent.getParcelableArrayListExtra("audioList");
        }
        // Returns true when the extra is missing or does not hold exactly two audios. Otherwise
        // the base class decides.
        return audioList == null || audioList.size() != 2 || super.parseIntent(savedInstanceState);
    }

    @Override
    public final void onBackPressed() {
        // Playback is paused and the transcoder is flagged cancelled after the base back handling
        // runs.
        super.onBackPressed();
        if (mixPlayer != null) {
            mixPlayer.pause();
        }
        if (audioLoader != null) {
            audioLoader.cancelled = true;
        }
    }

    @Override
    public void onClick(View v) {
        BottomDialog dialogFragment = null;
        switch (v.getId()) {
            case R.id.audio_editor_fade:
                // When AppUtils.shouldTriggerClick returns false, the click returns without
                // showing a dialog.
                if (AppUtils.shouldTriggerClick()) {
                    dialogFragment = FadeSettingDialog.newInstance(fadeIn, fadeOut);
                } else {
                    return;
                }
                break;
            case R.id.audio_editor_volume:
                if (AppUtils.shouldTriggerClick()) {
                    dialogFragment = new MergeVolumeDialog();
                    Bundle bundle = new Bundle();
                    bundle.putFloat("volume", balance);
                    dialogFragment.setArguments(bundle);
                } else {
                    return;
                }
                break;
            case R.id.volume_view_long:
                if (AppUtils.shouldTriggerClick()) {
                    dialogFragment = new VolumeDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShort", false);
                    bundle.putFloat("volume", longVolume);
                    dialogFragment.setArguments(bundle);
                } else {
                    return;
                }
                break;
            case R.id.volume_view_short: {
                // Unlike the long-volume case, this case does not check shouldTriggerClick before
                // building the dialog.
                dialogFragment = new VolumeDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShort", true);
                bundle.putFloat("volume", shortVolume);
                dialogFragment.setArguments(bundle);
                break;
            }
            case R.id.longest:
                // Switching the layout updates the drag view, the player's track order and the two
                // toggle views together so they stay in step.
                dragView.setAdaptShort(false);
                mixPlayer.setPrimaryIsFirst(false);
                shortestView.setSelected(false);
                longestView.setSelected(true);
                break;
            case R.id.shortest:
                dragView.setAdaptShort(true);
                mixPlayer.setPrimaryIsFirst(true);
                shortestView.setSelected(true);
                longestView.setSelected(false);
                break;
            case R.id.menu_save:
                // Saving needs a passing click check and prepared players, then a non-empty name
                // that does not collide with an existing .mp3 in the music directory.
                if (!AppUtils.shouldTriggerClick() || !mixPlayer.hasPlayers()) {
                    return;
                }
                String fileName = EditTextUtils.getTrimmedText(titleEdit, false);
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtils.showResource(this, R.string.filename_null);
                    return;
                }
                if (FileUtils.exists2(BitUtils.getMusicDirectory() + fileName + ".mp3")) {
                    ToastUtils.showResource(this, R.string.edit_input_name_repeat);
                    return;
                }
                if (!TextUtils.isEmpty(fileName)) {
                    fileName = fileName.replace("?", "_");
                }
                if (shortAudio == null || longAudio == null) {
                    return;
                }
                ArrayList<AudioSource> audioSourcesList = new ArrayList<>();
                // In the shortest layout, the long source gets 0 and the short track's duration as
                // range arguments, and the short source gets 0 and -1. Both get pts equal to the
                // short duration, so a 30000 ms short track gives 30000 for both.
                if (mixPlayer.primaryIsFirst) {
                    int d = shortAudio.durationMs;
                    AudioSource longAudio = new AudioSource(this.longAudio.filePath, 0, d, longVolume);
                    longAudio.pts = d;
                    audioSourcesList.add(longAudio);
                    AudioSource shortAudio = new AudioSource(this.shortAudio.filePath, 0, -1, shortVolume);
                    shortAudio.pts = d;
                    audioSourcesList.add(shortAudio);
                } else {
                    // In the longest layout, each source keeps its full file and takes its own
                    // duration as pts.
                    AudioSource longSource = new AudioSource(longAudio.filePath, longVolume);
                    longSource.pts = longAudio.durationMs;
                    audioSourcesList.add(longSource);
                    AudioSource shortSource = new AudioSource(shortAudio.filePath, shortVolume);
                    shortSource.pts = shortAudio.durationMs;
                    audioSourcesList.add(shortSource);
                }
                float fadeIn = this.fadeIn;
                float fadeOut = this.fadeOut;
                float volume = balance;
                // Type 2 plus the sources, the name, both fades and the balance as "volume" are
                // all the render screen receives. Nothing further is stored here.
                Intent intent = new Intent(this, AudioRenderActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("audioSourceList", audioSourcesList);
                intent.putExtra("fileName", fileName);
                intent.putExtra("fadeIn", fadeIn);
                intent.putExtra("fadeOut", fadeOut);
                intent.putExtra("volume", volume);
                startActivity(intent);
                return;
            case R.id.play_pause:
                mixPlayer.togglePlayback();
                return;
            case R.id.reset:
                mixPlayer.seekTo(0);
                return;
        }
        // Only the dialog cases reach this point with a fragment. The layout toggles fall through
        // with null, and every other case has already returned.
        if (dialogFragment != null) {
            dialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (mixPlayer != null) {
            // The listener is removed before release so the player sends no callbacks into a
            // destroyed activity. The transcoder is detached the same way and flagged cancelled.
            mixPlayer.listeners.remove(this);
            mixPlayer.release();
        }
        if (audioLoader != null) {
            audioLoader.listeners.remove(this);
            audioLoader.cancelled = true;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (mixPlayer != null) {
            mixPlayer.pause();
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // A restore through this two-argument callback finishes the activity instead of rebuilding
        // the mix.
        finish();
    }

    @Override
    public final void onTranscodeFinished(List audioList) {
        loadingBar.setVisibility(View.GONE);
        // Replaces the intent's audios in place with the transcoded list. The preparation task
        // then needs at least two items.
        this.audioList.clear();
        this.audioList.addAll(audioList);
        ExecutorPools.getIoPool().execute(new PreparePlayersTask(mixPlayer, this.audioList.get(0), this.audioList.get(1)));
    }
}
