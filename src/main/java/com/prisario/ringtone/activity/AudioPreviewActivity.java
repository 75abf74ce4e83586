/*
 * Previews one finished audio file: it takes an Audio record from the launching intent, plays it
 * through an AudioPlayer, and fills the cover, title, duration, size and progress views. Player
 * callbacks (onLoaded, onProgress, onPlayingChanged, onError2) drive the playback views.
 * loadAudioData refreshes the shared record from the audio table by path, and onDataLoaded redraws
 * the texts from it. parseIntent must set audio before onViewCreated creates the player and loads
 * it; onStop pauses the player and onDestroy releases it. Buttons pass the file to ringtone,
 * alarm, notification and share helpers, and the toolbar leads home or to the output list.
 */
package com.prisario.ringtone.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import audio.ringtone.RingtoneSetter;

import app.audio.player.AudioPlayer;
import app.audiodb2.AudioDaoBase;
import app.audiodb2.AudioReader;
import app.audiodb2.AudioUpdater;
import app.common.AudioUtils2;
import app.headset.util.FileUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.TimeUtils;
import app.headset.util.ToastUtils;
import app.init.AppConfig;
import app.preview.PreviewWidthAdjuster;
import app.ringtone.AudioLabel;
import app.util.AppUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.mix.activity.HomeActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.AndroidUtil;

import java.io.File;

/**
 * The activity is its own player, click and seek listener, so every callback below works on the
 * same view fields and the same audio record.
 */
public class AudioPreviewActivity extends BaseActivity implements AudioPlayer.AudioPlayerListener, View.OnClickListener, SeekBar.OnSeekListener {

    public ImageView coverImage;

    public TextView titleView;

    public TextView infoView;

    public LottieAnimationView hookAnimation;

    public SeekBar progressBar;

    public ImageView playPauseButton;

    public TextView timeView;

    /**
     * Created only in onViewCreated and null before then, which is why onDataLoaded, onStop and
     * onDestroy check it.
     */
    public AudioPlayer player;

    /**
     * The one record every view reads; it comes from the intent extra "audio" and is changed in
     * place by loadAudioData, onLoaded and label events rather than replaced.
     */
    public Audio audio;

    /**
     * Render duration from the intent; it is 0 when the extra is absent, and only a positive value
     * shows the timing toast.
     */
    public long renderTime;

    public ScrollView scrollView;

    public View titleLayout;


    /**
     * Only AudioLabel events that refer to this same audio (null-safe comparison) are applied. The
     * label replaces audio.filePath.
     */
    @Override
    public final void onDataChanged(Object data) {
        if (data instanceof AudioLabel) {
            AudioLabel event = (AudioLabel) data;
            if (AppUtils.equalsNullable(event.audio, audio)) {
                String label = event.label;
                FileUtils.getFileName(label, false);
                // The match above compares null-safely, so audio can still be null here; the guard
                // keeps the assignment from throwing.
                if (audio != null) {
                    audio.filePath = label;
                    // Reloads after the path change so the title and size reflect the renamed
                    // file.
                    loadData();
                }
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user-made changes seek the player; changes not marked as from the user leave
        // playback alone.
        if (fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public final void onRefresh() {
        loadData();
    }

    @Override
    public final void onProgress(int duration, int position) {
        // The bar and the "position/duration" text are both refreshed on every player tick.
        progressBar.setProgress(position);
        timeView.setText(TimeUtils.formatDuration(position) + "/" + TimeUtils.formatDuration(duration));
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        playPauseButton.setSelected(playing);
    }

    @Override
    public final void onFinished() {

    }

    @Override
    public final void onError2(int code) {
        // Every error code is handled the same way: the views fall back to a generic icon, the
        // platform's unknown-name text and a zero duration and size.
        ToastUtils.showResource(this, R.string.play_fail);
        coverImage.setImageResource(R.drawable.vector_music_icon);
        titleView.setText(android.R.string.unknownName);
        infoView.setText("00:00 | 0B");
    }

    @Override
    public final void onLoaded(Audio audio) {
        coverImage.setImageResource(AppUtils.getQualityIcon(audio));
        titleView.setText(audio.getNameWithExtension());
        long originSize = 0;
        // The size is read from the field's file on disk, not from the callback's record; a blank
        // path or a missing file leaves it at 0.
        if (!AppUtils.isBlank(this.audio.filePath)) {
            File outputFile = new File(this.audio.filePath);
            if (outputFile.exists()) {
                originSize = outputFile.length();
            }
        }
        // The player's measured duration wins over the stored value; when they differ, both the
        // record and its database row are updated so later reads see the real length.
        if (audio.durationMs != player.getDuration()) {
            audio.durationMs = player.getDuration();
            AudioUpdater.getInstance().updateDuration(audio, audio.durationMs);
        }
        infoView.setText(TimeUtils.formatDuration(audio.durationMs) + " | " + AudioUtils2.formatFileSize(this, originSize));
        hookAnimation.playAnimation();
        // The seek range uses the same duration value the player reports, so positions from
        // onProgress map straight onto the bar.
        progressBar.setMax(audio.durationMs);
        // Pushes the player's current state at once rather than waiting for the next callback.
        onPlayingChanged(player.isPlaying());
        onProgress(player.getDuration(), player.getPosition());

        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewWidthAdjuster(this));
    }

    @Override
    public final void onStartTrackingTouch() {
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_preview;
    }

    @Override
    public final boolean parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "renderTime" extra gives 0, which suppresses the timing toast later.
            audio = intent.getParcelableExtra("audio");
            renderTime = intent.getLongExtra("renderTime", 0);
        }
        // Without an audio extra, true is returned before the base class runs; every other case
        // defers to BaseActivity.parseIntent.
        if (audio == null) {
            return true;
        }
        return super.parseIntent(savedInstanceState);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.adjustViewHeight(rootView.findViewById(R.id.status_bar_space));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_save);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Clearing first keeps the menu from holding the items twice if this runs again.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_ringtone_save_later);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_home) {
                    String[] keys = AppConfig.keys;
                    AndroidUtil.start(AudioPreviewActivity.this, HomeActivity.class);
                    AndroidUtil.end(AudioPreviewActivity.this);
                } else if (item.getItemId() == R.id.menu_output) {
                    // Records whose bitrate field is 4 open the output list with outType 1; all
                    // others open it with no extra.
                    if (audio.bitrate == 4) {
                        Intent intent = new Intent(AudioPreviewActivity.this, AudioOutputActivity.class);
                        intent.putExtra("outType", 1);
                        startActivity(intent);
                    } else {
                        AndroidUtil.start(AudioPreviewActivity.this, AudioOutputActivity.class);
                    }
                }
                // Returns true for every item, whether or not it matched a case.
                return true;
            }
        });

        scrollView = findViewById(R.id.scroll_view);
        titleLayout = findViewById(R.id.title_layout);
        coverImage = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        infoView = findViewById(R.id.info);
        hookAnimation = findViewById(R.id.hookView);
        progressBar = findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(this);
        playPauseButton = findViewById(R.id.play_pause);
        timeView = findViewById(R.id.time);
        playPauseButton.setOnClickListener(this);
        findViewById(R.id.set_call).setOnClickListener(this);
        findViewById(R.id.set_alarm).setOnClickListener(this);
        findViewById(R.id.set_notification).setOnClickListener(this);
        findViewById(R.id.set_share).setOnClickListener(this);

        // The player needs this listener before load, so that the first onLoaded or onError2
        // reaches the views found above.
        player = new AudioPlayer();
        player.addListener(this);
        player.load(audio);

        if (renderTime > 0) {
            ToastUtils.showOnMain(this, Toast.LENGTH_SHORT, getString(R.string.spend_time) + " " + TimeUtils.formatDuration(renderTime));
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1004 returning RESULT_OK changes the views; the cover becomes the ringtone
        // icon and the size is read again from disk.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            coverImage.setImageResource(R.drawable.vector_ringtone);
            long originSize = 0;
            if (!AppUtils.isBlank(audio.filePath)) {
                File outputFile = new File(audio.filePath);
                if (outputFile.exists()) {
                    originSize = outputFile.length();
                }
            }

            infoView.setText(TimeUtils.formatDuration(audio.durationMs) + " | " + AudioUtils2.formatFileSize(this, originSize));
        }

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_pause :
                player.togglePlayback();
                break;
            case R.id.open_with_image:
                AudioUtils2.openAudio(this, audio);
                break;
            case R.id.set_share:
                AudioUtils2.shareAudio(this, audio);
                break;
            case R.id.set_call:
                // The first argument picks the ringtone kind per button: 8 for calls, 2 for
                // alarms, 4 for notifications; all three pass the record's media id.
                RingtoneSetter.requestRingtone(8, audio.mediaId, this, true);
                break;
            case R.id.set_alarm:
                RingtoneSetter.requestRingtone(2, audio.mediaId, this, true);
                break;
            case R.id.set_notification:
                RingtoneSetter.requestRingtone(4, audio.mediaId, this, true);
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The listener is removed before release so the destroyed activity gets no further
            // callbacks and is no longer held in the player's list.
            player.listeners.remove(this);
            player.release();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (player != null) {
            // Only pauses; the player and its listener stay until onDestroy.
            player.pause();
        }
    }

    @Override
    public final Object loadAudioData(Object params) {
        AudioDaoBase dao = AudioReader.getInstance();
        Audio s = audio;
        String sql = "select * from audio where path = ?";
        Cursor cursor = null;
        try {
            // Looks up the row whose path equals the current filePath; a blank result leaves the
            // record unchanged.
            cursor = dao.getDatabase().rawQuery(sql, new String[]{s.filePath});
            if (cursor != null && cursor.moveToNext()) {
                Audio a = AudioDaoBase.fromCursor(cursor);
                // Copies into the same object the views read, then sets five more fields
                // explicitly after copyFrom.
                s.copyFrom(a);
                s.fileName = a.fileName;
                s.extension = a.extension;
                s.mimeType = a.mimeType;
                s.volume2 = a.volume2;
                s.position = a.position;
            }
        } catch (Exception e) {
        } finally {
            // The cursor and DAO are released in every case, including after an exception, which
            // is otherwise ignored.
            AppUtils.closeCursor(cursor);
            dao.release();
        }
        return audio;
    }

    @Override
    public final void onDataLoaded(Object params, Object result) {
        coverImage.setImageResource(AppUtils.getQualityIcon(audio));
        long originSize = 0;
        if (!AppUtils.isBlank(this.audio.filePath)) {
            File outputFile = new File(this.audio.filePath);
            if (outputFile.exists()) {
                originSize = outputFile.length();
            }
        }
        // Unlike onLoaded, this can run while the player is still null, so the duration sync is
        // skipped then.
        if (player != null) {
            if (audio.durationMs != player.getDuration()) {
                audio.durationMs = player.getDuration();
                AudioUpdater.getInstance().updateDuration(audio, audio.durationMs);
            }
        }
        titleView.setText(audio.getNameWithExtension());
        infoView.setText(TimeUtils.formatDuration(audio.durationMs) + " | " + AudioUtils2.formatFileSize(this, originSize));
    }
}
