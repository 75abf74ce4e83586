/*
 * Screen where the user orders a queue of audio files, previews them played back to back, and
 * launches rendering of the merged file. onViewCreated binds the views, starts a Transcoder on the
 * shared MergeQueue list and registers with PlayerController. When transcoding finishes, the queue
 * is replaced and updateFileName rebuilds the seek bar segments and the AudioMerger2 track list
 * and proposes an output name that is not taken. AudioMerger2 previews the timeline on two track
 * players in modes 0, 1 or 2; PlayerController separately previews single items, and the list rows
 * show its state through AudioStateEvent payloads. The merge button packs the sources and settings
 * into an intent for AudioRenderActivity.
 */
package com.prisario.ringtone.activity;

import text.StringUtils;
import app.util.AppUtils;
import app.audio.player.AudioMerger2;
import app.audio.player.MergeQueue;
import app.audio.player.MergeTrackPlayer;
import app.audio.player.PlayerController;
import app.audio.player.Transcoder;
import app.headset.util.CollectionUtils;
import app.headset.util.EditTextUtils;
import app.headset.util.FileUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.TimeUtils;
import app.headset.util.ToastUtils;
import app.model.Range;
import app.ringtone.AudioCountEvent;
import app.ringtone.AudioPosition;
import app.ringtone.AudioStateEvent;
import app.ui.FileNameFilters;
import app.common.KeyboardVisibilityListener;
import app.viewtag.ViewTagScanner;
import audio.ringtone.AudioUtils2;
import app.storage.BitUtils;
import recycler.BaseRecyclerAdapter;
import recycler.DragCallback;
import app.recycler.ItemMoveListener;
import recycler.ItemSelectListener;
import view.EmptyViewController;
import ui.dialog.BottomDialog;
import ui.dialog.PlaybackListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.j_2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.MergeSeekBar;
import com.prisario.ringtone.view.MessageProgressBar;
import com.prisario.ringtone.view.SimplePlayImage;
import com.prisario.mix.view.MusicRecyclerView;
import com.prisario.ringtone.view.recycle.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ringtone.dialog.FadeSettingDialog;
import ringtone.dialog.MergeItemMoreDialog;
import ringtone.dialog.MergePlayModeDialog;
import ringtone.dialog.MergeVolumeDialog;

public class AudioMergeActivity extends BaseActivity implements View.OnClickListener, PlaybackListener, SeekBar.OnSeekBarChangeListener, Transcoder.TranscodeListener, MergeItemMoreDialog.MergeListener {
    /**
     * Set to true just before leaving the screen when the add button is tapped; nothing in this
     * class reads it back or clears it.
     */
    public static final AtomicBoolean addPending = new AtomicBoolean(false);
    public EmptyViewController emptyViewHelper;
    public TextView currentTimeView;
    public MergeSeekBar mergeSeekBar;
    public AudioAdapter adapter;
    public MusicRecyclerView recyclerView;
    public ImageView playPauseView;
    public ItemTouchHelper itemTouchHelper;
    public Toolbar toolbar;
    public TextView durationView;
    public MessageProgressBar progressBar;
    public TextView mergeButton;
    public EditText titleEdit;
    public AudioMerger2 mergePlayer;
    public Transcoder audioLoader;
    public LinearLayout advBannerLayout;

    /**
     * Fade and volume settings start at no fade and unit volume; they seed the settings dialogs
     * and are passed to the render screen.
     */
    public float fadeIn = 0;
    public float fadeOut = 0;
    public float volume = 1F;

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_merger;
    }

    @Override
    public void applyWindowStyle(j_2 provider) {
        super.applyWindowStyle(provider);
        // The base class applies the style once before onViewCreated binds the seek bar;
        // onViewCreated applies it again afterwards.
        if (mergeSeekBar != null) {
            mergeSeekBar.setProgressColor(provider.o());
            mergeSeekBar.setThumbColor(Color.WHITE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.main_title_name_library);
        toolbar.setNavigationOnClickListener(view1 -> onBackPressed());
        progressBar = findViewById(R.id.loading);
        titleEdit = findViewById(R.id.title);
        durationView = findViewById(R.id.duration);
        currentTimeView = findViewById(R.id.current_time);
        playPauseView = findViewById(R.id.play_pause);
        playPauseView.setOnClickListener(this);
        mergeSeekBar = findViewById(R.id.seekBar);
        mergeSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        mergeButton = findViewById(R.id.merge);
        mergeButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(AudioMergeActivity.this));
        adapter = new AudioAdapter();
        recyclerView.setAdapter(adapter);
        DragCallback callback = new DragCallback();
        // Long-press dragging is off, so a drag starts only from the row's drag handle (see
        // AudioHolder.onTouch).
        callback.longPressDragEnabled = false;
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        emptyViewHelper = new EmptyViewController(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyViewHelper.emptyImageRes = R.drawable.ringtone_empty;
        emptyViewHelper.emptyText = getString(R.string.music_null);
        // The listener must be attached before updateFileName runs, because the player reports
        // track-relative progress through it.
        mergePlayer = new AudioMerger2();
        mergePlayer.progressListener = progressListener;
        audioLoader = new Transcoder();
        audioLoader.addListener(this);
        // Converts the queued audios; onTranscodeFinished later swaps in the converted list and
        // loads it into the merge player.
        audioLoader.startTranscode(MergeQueue.getInstance().audios);
        // Brings the row highlight and the title and merge button state up to date before any
        // event arrives.
        onAudioChanged(PlayerController.getInstance().getCurrentAudio());
        onDataChanged(new AudioCountEvent(MergeQueue.getInstance().getCount()));
        // 注册播放器监听器
        PlayerController.getInstance().addListener(this);
        EditTextUtils.limitLength(titleEdit, 120);
        FileNameFilters.addFileNameFilter(titleEdit);
        // On finger up the whole name is selected so typing replaces it; returning false leaves
        // normal touch handling, such as cursor placement, in place.
        titleEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                titleEdit.setSelectAllOnFocus(true);
                titleEdit.selectAll();
            }
            return false;
        });
        advBannerLayout = view.findViewById(R.id.main_adv_banner_layout);
        // The banner is hidden while the soft keyboard is up and shown again when it closes.
        KeyboardVisibilityListener keyboardVisibilityListener = new KeyboardVisibilityListener(view);
        KeyboardVisibilityListener.Listener listener = new KeyboardVisibilityListener.Listener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                advBannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                advBannerLayout.setVisibility(View.VISIBLE);
            }
        };
        keyboardVisibilityListener.listeners.add(listener);
        view.findViewById(R.id.audio_editor_fade).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_volume).setOnClickListener(this);
        view.findViewById(R.id.audio_editor_play_mode).setOnClickListener(this);
        // Second styling pass, now that mergeSeekBar is bound, so the seek bar colours are applied
        // as well.
        applyWindowStyle(ViewTagScanner.getInstance().getProvider());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK reloads the queue; other results and cancellations leave
        // the screen as it is.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                updateFileName(MergeQueue.getInstance().audios);

            }
        }
    }

    /**
     * Progress listener of the merge player; it also gives the player this activity's views.
     */
    public abstract class MergePlayerListener implements AudioMerger2.ProgressListener {
        /**
         * Reference to the enclosing activity, held by every listener built from this class.
         */
        public final AudioMergeActivity activity = AudioMergeActivity.this;
    }

    public final AudioMerger2.ProgressListener progressListener = new MergePlayerListener() {

        @Override
        public void onProgress(int currentProgress) {
            // The player reports progress within the current track, so startOffset is added to
            // place it on the whole timeline; for example, offset 30000 and progress 5000 put the
            // thumb at 35000 ms.
            int duration = mergePlayer.totalDurationMs;
            currentProgress = mergePlayer.startOffset + currentProgress;
            // While the user holds the thumb it is not moved, so it does not jump under the
            // finger; the time labels still update.
            if (!mergeSeekBar.isPressed()) {
                mergeSeekBar.setProgress(currentProgress);
            }
            currentTimeView.setText(TimeUtils.formatDuration(currentProgress));
            durationView.setText(TimeUtils.formatDuration(duration));
        }
    };


    /**
     * Rebuilds everything that depends on the order of the queue and resets the title field to a
     * newly generated name.
     */
    public void updateFileName(List<Audio> audios) {
        if (audios != null && audios.size() != 0) {
            String dir = BitUtils.getOutputDir();
            // The name is the file count plus the date, for example "3FilesMerged_" followed by
            // yyyyMMdd for three files.
            String baseName = audios.size() + "FilesMerged_" + TimeUtils.formatDate(new Date().getTime(), "yyyyMMdd");
            String path = StringUtils.buildPath(dir, baseName, ".mp3");
            int count = 1;
            String fileName = baseName;
            // When that .mp3 already exists, suffixes _1, _2 and so on are tried until one is
            // free; only the base name, without folder or extension, goes into the field.
            while (new File(path).exists()) {
                fileName = baseName + "_" + count;
                path = StringUtils.buildPath(dir, fileName, ".mp3");
                ++count;
            }
            titleEdit.setText(fileName);
        }
        // One duration per audio, in queue order, so the seek bar can mark where each track
        // starts.
        ArrayList<Integer> durationList = new ArrayList<>(audios.size());
        for (Audio audio : audios) {
            durationList.add(audio.durationMs);
        }
        mergeSeekBar.setDurationList(durationList);
        mergePlayer.setAudioList(audios, true);
        // Resets the time labels to the start of the timeline and shows the new total duration.
        progressListener.onProgress(0);
    }

    // 操作点击回调
    @Override
    public void onClick(View v) {
        // The flag is set before going back; onBackPressed also pauses preview and cancels
        // transcoding.
        if (v.getId() == R.id.add) {
            addPending.set(true);
            onBackPressed();
            return;
        }
        if (v.getId() == R.id.audio_editor_play_mode) {
            // The click is dropped whenever AppUtils.shouldTriggerClick returns false; the other
            // dialog buttons and the merge button do the same.
            if (!AppUtils.shouldTriggerClick())
                return;
            AudioMerger2 merger = mergePlayer;
            int mode;
            float interval;
            mode = merger.mode;
            // The dialog takes the overlap in seconds, so 1500 ms becomes 1.5.
            interval = merger.overlapMs / 1000F;
            Bundle bundle = new Bundle();
            bundle.putInt("playMode", mode);
            bundle.putFloat("intervalTime", interval);
            final BottomDialog dialog = new MergePlayModeDialog();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), null);
            return;
        }
        if (v.getId() == R.id.audio_editor_fade) {
            if (!AppUtils.shouldTriggerClick())
                return;
            final BottomDialog dialog = FadeSettingDialog.newInstance(fadeIn, fadeOut);
            dialog.show(getSupportFragmentManager(), null);
            return;
        }
        if (v.getId() == R.id.audio_editor_volume) {
            if (!AppUtils.shouldTriggerClick())
                return;
            float vol = volume;
            final BottomDialog dialog = new MergeVolumeDialog();
            Bundle bundle = new Bundle();
            bundle.putFloat("volume", vol);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), null);
            return;
        }
        if (v.getId() == R.id.merge) {
            if (!AppUtils.shouldTriggerClick())
                return;
            // Merging is refused while transcoding is still running, because the queue is replaced
            // when it finishes.
            if (audioLoader.running.get()) {
                return;
            }
            String fileName = EditTextUtils.getTrimmedText(titleEdit, false);
            boolean success = false;
            int reason = 0;
            // An empty trimmed name shows filename_null; a name whose .mp3 already exists in the
            // output folder shows edit_input_name_repeat.
            if (TextUtils.isEmpty(fileName)) {
                //输入名称为空
                success = false;
                reason = R.string.filename_null;
            } else {
                String outputFolder = BitUtils.getOutputDir();
                String filePath = outputFolder + fileName + ".mp3";
                success = !FileUtils.exists2(filePath);
                if (success) {
                    if (!TextUtils.isEmpty(fileName)) {
                        // Any '?' in the name becomes '_' in the name sent to rendering.
                        fileName = fileName.replace("?", "_");
                    }
                } else
                    reason = R.string.edit_input_name_repeat;
            }
            if (!success) {
                ToastUtils.showResource(AudioMergeActivity.this, reason);
            } else {
                // 停止所有播放器
                AudioMerger2 player = mergePlayer;
                // Both preview tracks and the single-item player stop, so nothing keeps playing
                // while the render screen runs.
                player.trackA.pause();
                player.trackB.pause();
                PlayerController.getInstance().stopPlayer();
                // 执行合并任务
                ArrayList<AudioSource> audioSources = new ArrayList<>();
                // Each source carries the file path, its duration in pts and its volume2 as gain,
                // in current queue order.
                for (Audio audio : (ArrayList<Audio>) MergeQueue.getInstance().audios) {
                    AudioSource audioSource = new AudioSource(audio.filePath, 1.0F);
                    audioSource.pts = audio.durationMs;
                    audioSource.gain = audio.volume2;
                    audioSources.add(audioSource);
                }
                int mode;
                float overlapTime;
                AudioMerger2 merger = mergePlayer;
                mode = merger.mode;
                overlapTime = merger.overlapMs / 1000.f;
                float fadeIn = this.fadeIn;
                float fadeOut = this.fadeOut;
                float volume = this.volume;
                // The render screen gets type 1 together with the fade, volume, mode and overlap
                // in seconds, the same values the dialogs show.
                Intent cutter = new Intent(this, AudioRenderActivity.class);
                cutter.putExtra("type", 1);
                cutter.putExtra("audioSourceList", audioSources);
                cutter.putExtra("fileName", fileName);
                cutter.putExtra("fadeIn", fadeIn);
                cutter.putExtra("fadeOut", fadeOut);
                cutter.putExtra("volume", volume);
                cutter.putExtra("playMode", mode);
                cutter.putExtra("intervalTime", overlapTime);
                startActivity(cutter);
            }
        }
        if (v.getId() == R.id.play_pause) {
            // Single-item preview is stopped first, so only the timeline preview can sound.
            PlayerController.getInstance().stopPlayer();
            final AudioMerger2 merger = mergePlayer;
            int mode = merger.mode;
            MergeTrackPlayer playerA = merger.trackA;
            // In mode 1, when the thumb is outside an overlap range, the gap timer stops, the
            // remaining gap resets to the full overlapMs and trackA is refreshed; inside a range,
            // the gap timer is toggled instead, since no track plays during a gap.
            if (mode == 1) {
                final int progress = mergeSeekBar.getProgress();
                if (merger.mode == 1) {
                    if (!merger.isInRange(progress)) {
                        merger.stopTimer();
                        // 不在间隔区间内，重置剩余间隔后播放
                        merger.remainingMs = merger.overlapMs;
                        playerA.refresh();
                    } else {
                        if (merger.timer != null) {
                            // 停止播放
                            merger.stopTimer();
                        } else {
                            // 开始播放
                            merger.startTimer();
                        }
                    }
                }
            } else if (mode == 0) {
                playerA.refresh();
            } else if (mode == 2) {
                // In mode 2, inside an overlap range both tracks are refreshed together; elsewhere
                // only the current track is.
                MergeTrackPlayer current = merger.current;
                boolean inRange = false;
                if (current != null && current.prepared) {
                    inRange = merger.isInRange(merger.startOffset + current.getPosition());
                }
                if (inRange) {
                    playerA.refresh();
                    merger.trackB.refresh();
                } else {
                    merger.current.refresh();
                }
            }
        }
    }

    // 滚动条拖动回调
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    /**
     * Called when the user seeks; everything runs under merger.lock, so the track players do not
     * change state halfway through the repositioning.
     */
    @Override
    public void onProgressSeek(SeekBar seekBar) {
        AudioMerger2 merger = mergePlayer;
        if (merger == null)
            return;
        int progress = seekBar.getProgress();
        synchronized (merger.lock) {
            // Queued messages with what 2 are removed from both track handlers before the new
            // position is applied.
            merger.trackA.handler.removeMessages(2);
            merger.trackB.handler.removeMessages(2);
            if (merger.audios.isEmpty()) {
                return;
            }
            // Fast path for modes 0 and 1, outside a gap: if the target lies inside the track
            // already loaded on trackA, that track just seeks. For example, with startOffset 60000
            // and a 45000 ms track, progress 80000 seeks to 20000.
            if (merger.mode != 2 && merger.trackA.prepared
                    && (merger.mode != 1 || !merger.isInRange(progress))) {
                // A non-null timerTask means the gap timer is running, which counts as playing;
                // after the seek, trackA resumes if it was not already playing.
                boolean isPlaying = merger.timerTask != null;
                merger.stopTimer();
                int position = progress - merger.startOffset;
                if (position >= 0
                        && position <= merger.trackA.duration) {
                    merger.trackA.seekTo(position);
                    if (isPlaying && !merger.trackA.isPlaying()) {
                        merger.trackA.refresh();
                    }
                    return;
                }
            }
            //开始寻找
            merger.index = 0;
            int tmpDuration = 0, realDuration = 0, localPos = 0;
            for (int i = 0; i < merger.audios.size(); i++) {
                Audio audio = (Audio) merger.audios.get(i);
                int duration = audio.durationMs;
                realDuration = duration;
                if (merger.mode == 1) {
                    realDuration += merger.overlapMs;
                }
                // In mode 1 each slot is the track plus the gap after it: durations 30000 and
                // 40000 with a 2000 ms overlap give slots [0,32000) and [32000,74000), so 50000
                // gives index 1 and localPos 18000.
                if (progress >= tmpDuration
                        && progress < tmpDuration + realDuration) {
                    // In mode 2, a point in an overlap picks the following track, except after the
                    // last track, where index stays on that track.
                    if (merger.mode == 2
                            && merger.isInRange(progress)) {
                        if (i == merger.audios.size() - 1) {
                            merger.index = i;
                        } else {
                            merger.index = i + 1;
                        }
                    } else {
                        merger.index = i;
                    }
                    localPos = progress - tmpDuration;
                    break;
                } else {
                    // The next start moves forward by the track duration, plus the gap in mode 1
                    // or minus the overlap in mode 2; with 30000 and a 2000 ms overlap, the second
                    // track starts at 28000.
                    tmpDuration += duration;
                    if (merger.mode == 1) {
                        tmpDuration += merger.overlapMs;
                    } else if (merger.mode == 2) {
                        tmpDuration -= merger.overlapMs;
                    }
                }
            }

            // In mode 2 inside an overlap, the previous track goes on trackA and the chosen track
            // on trackB, both at localPos; elsewhere both pause and only the current player
            // resumes at the new spot, and only if it was playing.
            if (merger.mode == 2) {
                boolean isPlayAll = false;
                if (merger.isInRange(progress)) {
                    isPlayAll = merger.isCompleted();
                    //当前播放的播放器即为上一首音频
                    merger.playTrack(merger.index - 1, isPlayAll, localPos, merger.trackA);
                    merger.playTrack(merger.index, isPlayAll, localPos, merger.trackB);
                } else {
                    isPlayAll = merger.current.isPlaying();
                    merger.trackA.pause();
                    merger.trackB.pause();
                    merger.playTrack(merger.index, isPlayAll, localPos, merger.current);
                }
            } else if (merger.mode == 0) {
                // In mode 0 the chosen track loads on trackA and keeps the same play or pause
                // state as before.
                boolean isPlaying = merger.trackA.isPlaying();
                merger.playTrack(merger.index, isPlaying, localPos, merger.trackA);
            } else if (merger.mode == 1) {
                // computeOffset runs before the gap ranges are read; a gap range [start,end) holds
                // the target when start <= progress < end.
                merger.computeOffset(merger.index);
                boolean oldPlaying = merger.timerTask != null;
                boolean inInterval = false;
                int intervalEnd = 0;
                merger.stopTimer();
                for (int i = 0; i < merger.overlapRanges.size(); i++) {
                    Range range = (Range) merger.overlapRanges.get(i);
                    intervalEnd = range.end;
                    inInterval = progress < range.end && progress >= range.start;
                    if (inInterval) {
                        break;
                    }
                }
                // Outside a gap the full gap length is restored and the chosen track plays on
                // trackA if either the timer or trackA was playing.
                if (!inInterval) {
                    merger.remainingMs = merger.overlapMs;
                    boolean isPlaying = oldPlaying || merger.trackA.isPlaying();
                    merger.playTrack(merger.index, isPlaying, localPos, merger.trackA);
                } else {
                    // Inside a gap only what is left of it is timed: range [30000,32000) at 31000
                    // leaves 1000 ms, and trackA pauses while the timer runs.
                    merger.remainingMs = intervalEnd - progress;
                    if (oldPlaying || merger.trackA.isPlaying()) {
                        merger.trackA.pause();
                        merger.startTimer();
                    }
                }
            }
        }
    }


    /**
     * Releases the players and unhooks every listener, so late callbacks do not reach a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerController.getInstance().removeListener(this);
        PlayerController.getInstance().reset();
        AudioMerger2 merger = mergePlayer;
        if (merger != null) {
            // With the progress listener cleared and all pending handler work removed, no further
            // progress updates reach the views.
            merger.progressListener = null;
            Handler handler = merger.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // Each track's callback is detached before release, so the release does not call back
            // into this activity.
            MergeTrackPlayer playerA = merger.trackA;
            if (playerA != null) {
                playerA.callback = null;
                playerA.release();
            }
            MergeTrackPlayer playerB = merger.trackB;
            if (playerB != null) {
                playerB.callback = null;
                playerB.release();
            }
        }
        // The transcoder stops notifying this activity and is marked cancelled.
        if (audioLoader != null) {
            audioLoader.listeners.remove(this);
            audioLoader.cancelled = true;
        }
    }

    /**
     * Leaving stops every preview and cancels transcoding; onClick also goes through here for the
     * add button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PlayerController.getInstance().reset();
        if (mergePlayer != null) {
            mergePlayer.trackA.pause();
            mergePlayer.trackB.pause();
        }
        if (audioLoader != null) {
            audioLoader.cancelled = true;
        }
    }

    /**
     * Pausing both preview paths keeps audio from playing while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        PlayerController.getInstance().stopPlayer();
        if (mergePlayer != null) {
            mergePlayer.trackA.pause();
            mergePlayer.trackB.pause();
        }
    }

    /**
     * When the system restores this screen, it closes instead of rebuilding its state.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        finish();
    }

    @Override
    public void onAudioStart(Audio audio) {
        // Shows the transcode message starting at 0, with "%" appended after the formatted string.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        progressBar.setMessage(getString(R.string.transcode_progress, audio.getNameWithExtension(), 0) + "%");
    }

    @Override
    public void onAudioProgress(Audio audio, int progress) {
        progressBar.setMessage(getString(R.string.transcode_progress, audio.getNameWithExtension(), progress) + "%");
    }

    /**
     * The bar is hidden; a named audio gives a message with its file name, and a null audio gives
     * a general error.
     */
    @Override
    public void onAudioFailed(Audio audio) {
        progressBar.setVisibility(View.GONE);
        if (audio != null) {
            ToastUtils.showOnMain(AudioMergeActivity.this, Toast.LENGTH_SHORT, getString(R.string.transcode_failed, audio.getNameWithExtension()));
        } else {
            ToastUtils.showResource(AudioMergeActivity.this, R.string.transcode_unknown_error);
        }
    }

    @Override
    public void onTranscodeError() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The converted list becomes the queue before updateFileName, so the seek bar and merge player
     * use the converted files.
     */
    @Override
    public void onTranscodeFinished(List list) {
        progressBar.setVisibility(View.GONE);
        MergeQueue.getInstance().setAudios(list);
        updateFileName(list);
    }

    public void onPlayerReady() {
    }

    @Override
    public void onProgressChanged(int currentProgress, int duration) {
    }

    /**
     * The previously highlighted row is cleared with a not-selected payload; the new row is found
     * by equality, and -1 means the audio is not in the queue.
     */
    @Override
    public void onAudioChanged(Audio music) {
        AudioAdapter adapter = this.adapter;
        int selectedPosition = adapter.selectedPosition;
        if (selectedPosition != -1) {
            adapter.notifyItemChanged(selectedPosition, new AudioStateEvent(false, true, false));
        }
        if (adapter.getDataCount() > 0) {
            adapter.selectedPosition = adapter.audioList.indexOf(music);
        }
        if (adapter.selectedPosition != -1) {
            PlayerController instance = PlayerController.getInstance();
            adapter.notifyItemChanged(adapter.selectedPosition, new AudioStateEvent(true, instance.player.atStart, instance.isPlaying()));
        }
    }

    /**
     * Only the row holding the current audio is refreshed, with its live at-start and playing
     * state.
     */
    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        PlayerController instance = PlayerController.getInstance();
        AudioAdapter adapter = this.adapter;
        Audio audio = instance.getCurrentAudio();
        boolean atStart = instance.player.atStart;
        if (adapter.getDataCount() > 0) {
            int position = adapter.audioList.indexOf(audio);
            if (position != -1) {
                adapter.notifyItemChanged(position, new AudioStateEvent(true, atStart, isPlaying));
            }
        }
    }

    @Override
    public void onDataChanged(Object data) {
        // A count event updates the title and allows merging only with two or more audios.
        // Disabled text is translucent black or translucent white, depending on provider.v().
        if (data instanceof AudioCountEvent) {
            int count = ((AudioCountEvent) data).count;
            toolbar.setTitle(this.getString(R.string.merger_select_file, String.valueOf(count)));
            mergeButton.setEnabled(count > 1);
            j_2 provider = ViewTagScanner.getInstance().getProvider();
            mergeButton.setTextColor(mergeButton.isEnabled() ? provider.r() :
                    (provider.v() ? 0x66000000 : 0x4DFFFFFF));
            adapter.notifyDataSetChanged();
            // When the list empties, the screen shows the empty view and then closes.
            if (adapter.getDataCount() == 0) {
                emptyViewHelper.showEmpty();
                finish();
            } else {
                emptyViewHelper.hideEmpty();
            }
        } else if (data instanceof AudioPosition) {
            // The audio at the given index is replaced, and then the whole timeline and the name
            // are rebuilt.
            AudioPosition audioPosition = (AudioPosition) data;
            MergeQueue.getInstance().selectedIndex = audioPosition.index;
            MergeQueue.getInstance().replaceSelected(audioPosition.audio);
            List<Audio> audios = MergeQueue.getInstance().audios;
            updateFileName(audios);
        }
    }

    /**
     * Rows are backed directly by the MergeQueue list, so reordering rows reorders the queue that
     * rendering reads.
     */
    public class AudioAdapter extends BaseRecyclerAdapter implements ItemMoveListener {

        public final LayoutInflater inflater;
        public final List<Audio> audioList;
        /**
         * Index of the highlighted row, or -1 when no row is highlighted.
         */
        public int selectedPosition = -1;

        AudioAdapter() {
            super();
            this.inflater = getLayoutInflater();
            audioList = MergeQueue.getInstance().audios;
        }

        @Override
        public BaseViewHolder createItemHolder(ViewGroup viewGroup) {
            return new AudioHolder(inflater.inflate(R.layout.activity_audio_merger_item, viewGroup, false));
        }

        @Override
        public void bindItem(BaseViewHolder baseHolder, int position) {
            AudioHolder holder = (AudioHolder) baseHolder;
            Audio audio = audioList.get(position);
            holder.audio = audio;
            holder.itemView.setAlpha(1.0f);
            String title = audio.getNameWithExtension();
            holder.titleView.setText(title);
            String subtitle = AudioUtils2.getTypeLabel(AudioMergeActivity.this, audio);
            holder.subtitleView.setText(subtitle);
            PlayerController instance = PlayerController.getInstance();
            holder.updatePlayState(audio.equals(instance.getCurrentAudio()), instance.player.atStart, instance.isPlaying());
        }

        @Override
        public int getDataCount() {
            return CollectionUtils.size(audioList);
        }

        /**
         * Positions outside [0, count) are ignored. After a swap, selectedPosition follows the
         * item it pointed at: from 2 to 3, a highlight at 2 moves to 3 and one at 3 moves to 2.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (fromPosition < getDataCount()
                    && toPosition < getDataCount()
                    && fromPosition > -1
                    && toPosition > -1) {
                Collections.swap(audioList, fromPosition, toPosition);
                if (selectedPosition == fromPosition) {
                    selectedPosition = toPosition;
                } else if (selectedPosition == toPosition) {
                    selectedPosition = fromPosition;
                }
                // Rebuilds the seek bar segments and the merge player for the new order; this also
                // overwrites any name the user typed.
                updateFileName(audioList);
            }
        }

        /**
         * A change with AudioStateEvent payloads only updates the play state, leaving title and
         * subtitle untouched; with no payload the whole row is rebound.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            BaseViewHolder holder1 = (BaseViewHolder) holder;
            if (!payloads.isEmpty()) {
                for (Object payload : payloads) {
                    if (payload instanceof AudioStateEvent) {
                        AudioStateEvent e = (AudioStateEvent) payload;
                        AudioHolder vh = (AudioHolder) holder1;
                        boolean addPending = e.selected;
                        boolean atStart = e.prepared;
                        boolean playing = e.playing;
                        vh.updatePlayState(addPending, atStart, playing);
                    }

                }
            } else {
                // The full rebind uses the holder's layout position rather than the position
                // argument.
                bindItem(holder1, holder1.getLayoutPosition());
            }
        }
    }

    /**
     * Row view for one queued audio: its cover toggles single-item preview, its delete icon opens
     * the item dialog, and its handle starts a drag.
     */
    public class AudioHolder extends BaseRecyclerAdapter.BaseViewHolder implements ItemSelectListener, View.OnClickListener, View.OnTouchListener {

        public final ImageView coverView;
        public final TextView titleView;
        public final TextView subtitleView;
        public final SimplePlayImage stateView;
        public final ImageView deleteView;

        public Audio audio;

        AudioHolder(View itemView) {
            super(itemView);
            // The drag handle is used only for its touch listener and is not kept in a field.
            ImageView dragView = itemView.findViewById(R.id.item_drag);
            coverView = itemView.findViewById(R.id.item_image);
            deleteView = itemView.findViewById(R.id.item_delete);
            stateView = itemView.findViewById(R.id.item_state);
            titleView = itemView.findViewById(R.id.item_title);
            subtitleView = itemView.findViewById(R.id.item_subtitle);
            coverView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            dragView.setOnTouchListener(this);
        }

        /**
         * The row is dimmed to 0.3 while dragged; bindItem and onItemClear restore full opacity.
         */
        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.3f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onClick(View v) {
            // Merge preview pauses before single-item playback; tapping the audio that is already
            // current toggles it, and any other audio starts playing.
            if (v == coverView) {
                AudioMerger2 player = mergePlayer;
                player.trackA.pause();
                player.trackB.pause();
                if (audio.equals(PlayerController.getInstance().getCurrentAudio())) {
                    PlayerController.getInstance().togglePlay();
                } else {
                    PlayerController.getInstance().playAudio(audio);
                }
            } else if (v == deleteView) {
                MergeItemMoreDialog dialog = MergeItemMoreDialog.newInstance(2, getAdapterPosition(), audio);
                dialog.listener = AudioMergeActivity.this;
                dialog.show(getSupportFragmentManager(), null);
            }
        }

        /**
         * The second argument receives the player's atStart flag. A row that is not selected, or
         * whose player is at its start, shows its quality icon with the indicator hidden.
         */
        public void updatePlayState(boolean added, boolean paused, boolean playing) {
            if (!added || paused) {
                coverView.setImageResource(AppUtils.getQualityIcon(audio));
                stateView.animating = false;
                stateView.setVisibility(View.GONE);
            } else {
                stateView.setVisibility(View.VISIBLE);
                if (playing) {
                    coverView.setImageResource(R.drawable.vector_main_pause);
                    // The animation only restarts, with invalidate, when it changes from off to
                    // on, so repeated playing updates do not restart it.
                    if (!stateView.animating) {
                        stateView.animating = true;
                        stateView.invalidate();
                    }
                } else {
                    coverView.setImageResource(AppUtils.getQualityIcon(audio));
                    stateView.animating = false;
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (recyclerView.isComputingLayout() || recyclerView.getItemAnimator().isRunning()) {
                // 布局计算或动画进行中，不开始拖动
            } else {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!recyclerView.getItemAnimator().isRunning()) {
                        itemTouchHelper.startDrag(this);
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
