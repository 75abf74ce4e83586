/*
 * Shows the audio files held in the shared MergeQueue and lets the user pick an output format,
 * bitrate and sample rate, then hands the job to AudioRenderActivity. When the view is created it
 * wires up the toolbar, spinners and list, registers with PlayerController, and starts a
 * Transcoder over the queued audios. The Transcoder's callbacks drive the progress bar and finally
 * replace the queue's list. Player callbacks push partial-update payloads to the list row of the
 * current audio. The convert button acts only while the Transcoder is not running; it builds
 * unique output names under the app's Convert folder and passes parallel lists of sources, names
 * and volumes as intent extras.
 */
package com.prisario.ringtone.activity;

import app.audio.player.MergeQueue;
import app.audio.player.PlayerController;
import app.audio.player.Transcoder;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.ToastUtils;
import app.headset.util.CollectionUtils;
import app.ringtone.AudioCountEvent;
import app.ringtone.AudioProgressEvent;
import app.ringtone.AudioStateEvent;
import app.util.AppUtils;
import view.EmptyViewController;
import holder.AudioItemViewHolder;
import text.StringUtils;
import ui.dialog.PlaybackListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.j_2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.CustomSpinner;
import com.prisario.ringtone.view.MessageProgressBar;
import com.prisario.mix.view.MusicRecyclerView;
import com.prisario.ringtone.view.recycle.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements four listener interfaces at once, so callbacks that share a signature, such as
 * onClick and onItemClick, tell their sources apart by view id.
 */
public class AudioConvertActivity extends BaseActivity implements PlaybackListener, View.OnClickListener, Transcoder.TranscodeListener, AdapterView.OnItemClickListener {

    public MusicRecyclerView recyclerView;
    public AudioListAdapter adapter;
    public EmptyViewController emptyController;
    public Toolbar toolbar;
    public TextView convertButton;
    public MessageProgressBar progressBar;
    /**
     * Created and started in onViewCreated; its running flag gates the convert button in onClick.
     */
    public Transcoder convertRunner;

    /**
     * Reads rows straight from MergeQueue's audio list, taken once in the constructor; the player
     * and data callbacks below refresh rows through notify calls.
     */
    public final class AudioListAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final ArrayList audios;

        /**
         * Index of the row last marked as the player's current audio; -1 means no row is marked.
         */
        public int selectedPosition = -1;

        public AudioListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            audios = MergeQueue.getInstance().audios;
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.size(audios);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AudioItemViewHolder) holder).bind((Audio) audios.get(position), null, 0);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioItemViewHolder(inflater.inflate(R.layout.fragment_audio_ringtone_item, parent, false), AudioConvertActivity.this, 100);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_convert;
    }

    @Override
    public final boolean parseIntent(Bundle savedInstanceState) {
        // With a null or empty shared queue there is nothing to convert, so the activity finishes
        // and returns true instead of delegating to the base check.
        if(MergeQueue.getInstance().audios != null && MergeQueue.getInstance().audios.size() != 0) {
            return super.parseIntent(savedInstanceState);
        }

        finish();
        return true;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The toolbar's navigation icon also routes here, so leaving by either path pauses the
        // shared player.
        PlayerController.getInstance().pause();
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeight(root.findViewById(R.id.status_bar_space));

        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.main_title_name_library);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        convertButton = (TextView) findViewById(R.id.convert_view);
        convertButton.setBackground(DrawableUtils.createRoundRectRipple(
                getResources().getColor(R.color.theme_color),
                DensityUtils.dpToPx(this, 20.0f),
                872415231));
        convertButton.setOnClickListener(this);

        progressBar = (MessageProgressBar) findViewById(R.id.loading);

        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        // Without an item animator, the frequent payload updates from onProgressChanged redraw
        // rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new AudioListAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        emptyController = new EmptyViewController(recyclerView,
                (ViewStub) root.findViewById(R.id.layout_list_empty));
        emptyController.emptyImageRes = R.drawable.ringtone_empty;
        emptyController.emptyText = getString(R.string.music_null);

        CustomSpinner formatSp = (CustomSpinner) findViewById(R.id.format_select_sp);
        // No selection is set here; the default formatType 2 is what onItemClick assigns for
        // position 0, "MP3".
        formatSp.setEntries(formatNames);
        formatSp.setOnItemClickListener(this);

        CustomSpinner bitrateSp = (CustomSpinner) findViewById(R.id.bitrate_select_sp);
        bitrateSp.setEntries(bitrateNames);
        // Index 3 is "192K", which matches the bitrate field's default of 192000.
        bitrateSp.setSelection(3);
        bitrateSp.setOnItemClickListener(this);

        CustomSpinner sampleRateSp = (CustomSpinner) findViewById(R.id.simplerate_select_sp);
        sampleRateSp.setEntries(sampleRateNames);
        // Index 1 is "44100Hz", which matches sampleRate's default of 44100.
        sampleRateSp.setSelection(1);
        sampleRateSp.setOnItemClickListener(this);

        // Paired with removeListener in onDestroy; until then every player callback below updates
        // this list.
        PlayerController.getInstance().addListener(this);

        convertRunner = new Transcoder();
        convertRunner.addListener(this);
        // Transcoding starts as soon as the screen is built; onTranscodeFinished later swaps the
        // queue's list for the results.
        convertRunner.startTranscode(MergeQueue.getInstance().audios);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PlayerController.getInstance().removeListener(this);
    }

    /**
     * Label order must match the position switches in onItemClick, which turn each index into the
     * stored value.
     */
    public final String[] formatNames = {"MP3", "WAV", "AAC", "FLAC"};
    public final String[] bitrateNames = {"32K", "64K", "128K", "192K"};
    public final String[] sampleRateNames = {"48000Hz", "44100Hz", "32000Hz", "22050Hz", "11025Hz", "8000Hz"};

    // 2 = MP3, 1 = WAV, 3 = AAC, 4 = FLAC
    public int formatType = 2;
    public int bitrate = 192000; // 比特率
    public int sampleRate = 44100; // 采样率

    @Override
    public final void onPause() {
        super.onPause();
        // Whenever the screen leaves the foreground, the shared player is set back to volume 1.0
        // and paused.
        PlayerController.getInstance().player.setVolume(1.0f);
        PlayerController.getInstance().pause();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // A restore from persisted state closes the screen rather than rebuilding it.
        finish();
    }

    @Override
    public final void onAudioStart(Audio audio) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        // The message starts at 0: the resource is formatted with the file name and progress, and
        // "%" is appended afterwards.
        progressBar.setMessage(getString(R.string.transcode_progress, audio.getNameWithExtension(), 0) + "%");
    }

    @Override
    public final void onAudioProgress(Audio audio, int progress) {
        progressBar.setMessage(getString(R.string.transcode_progress, audio.getNameWithExtension(), progress) + "%");
    }

    @Override
    public final void onAudioFailed(Audio audio) {
        progressBar.setVisibility(View.GONE);
        // A null audio means the failing file is unknown, so a generic error resource is shown
        // instead of a named one.
        if(audio != null) {
            ToastUtils.showOnMain(this, Toast.LENGTH_SHORT, getString(R.string.transcode_failed, audio.getNameWithExtension()));
        } else {
            ToastUtils.showResource(this, R.string.transcode_unknown_error);
        }
    }

    @Override
    public final void onTranscodeFinished(List audios) {
        progressBar.setVisibility(View.GONE);
        // The convert button later reads this replaced list, not the one transcoding started with.
        MergeQueue.getInstance().setAudios(audios);
    }

    @Override
    public final void onTranscodeError() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onProgressChanged(int progress, int max){
        // The progress and max arguments are not used; position comes from the player and duration
        // from the controller.
        PlayerController controller = PlayerController.getInstance();
        AudioListAdapter adapter = this.adapter;
        Audio audio = controller.getCurrentAudio();
        int duration = controller.getDuration();
        int position = controller.player.getPosition();

        if (adapter.getItemCount() > 0) {
            int savePos = adapter.audios.indexOf(audio);
            if (savePos != -1) {
                // Sent as a payload, so only the current audio's row gets a partial update; audios
                // not in the list are skipped.
                adapter.notifyItemChanged(savePos, new AudioProgressEvent(position, duration));
            }
        }
    }

    @Override
    public final void onAudioChanged(Audio audio){
        AudioListAdapter adapter = this.adapter;
        // The previously marked row is first reset with the state (false, true, false) before a
        // new one is chosen.
        int savePos = adapter.selectedPosition;
        if (savePos != -1) {
            adapter.notifyItemChanged(savePos, new AudioStateEvent(false, true, false));
        }
        if (adapter.getItemCount() > 0) {
            // indexOf gives -1 when the new audio is not in the list, which leaves no row marked.
            savePos = adapter.audios.indexOf(audio);
            adapter.selectedPosition = savePos;
        }
        if (adapter.selectedPosition != -1) {
            PlayerController controller2 = PlayerController.getInstance();
            // The newly marked row gets the live state: selected, the player's atStart flag and
            // whether it is playing.
            adapter.notifyItemChanged(adapter.selectedPosition, new AudioStateEvent(true, controller2.player.atStart, controller2.isPlaying()));
        }
    }

    @Override
    public final void onPlayStateChanged(boolean bl){
        PlayerController controller = PlayerController.getInstance();
        AudioListAdapter adapter = this.adapter;
        Audio audio = controller.getCurrentAudio();
        boolean ready = controller.player.atStart;

        if (adapter.getItemCount() > 0) {
            int savePos = adapter.audios.indexOf(audio);
            if (savePos != -1) {
                // The bl argument is passed through as the row's playing flag, together with the
                // player's atStart flag.
                adapter.notifyItemChanged(savePos, new AudioStateEvent(true, ready, bl));
            }
        }
    }

    @Override
    public final void onDataChanged(Object event){
        if (event instanceof AudioCountEvent) {
            int audioSize = ((AudioCountEvent) event).count;
            // The title shows the count carried by the event, not the adapter's size.
            toolbar.setTitle(getString(R.string.convert_select_file, String.valueOf(audioSize)));
            adapter.notifyDataSetChanged();
            // When the list is emptied, the empty view is shown and then the activity closes.
            if (adapter.getItemCount() == 0) {
                emptyController.showEmpty();
                finish();
            } else {
                emptyController.hideEmpty();
            }
        }
    }

    @Override
    public void onClick(View view){
        if (view.getId() == R.id.convert_view && AppUtils.shouldTriggerClick()) {
            // Taps are ignored while the Transcoder runs, so conversion only starts once the queue
            // holds the transcoded list.
            if (!convertRunner.running.get()) {
                ArrayList<Audio> audios = MergeQueue.getInstance().audios;
                ArrayList<AudioSource> audioSources = new ArrayList<>(audios.size());
                ArrayList<String> fileNames = new ArrayList<>(audios.size());
                // Index-aligned with audios; audioSources and fileNames are filled in the same
                // loop order, so all three stay parallel.
                float[] volumes = new float[audios.size()];
                String format;
                String saveDirectory = AppUtils.getAppMusicDirectory() + "Convert/";

                // Any formatType other than 2, 1 or 3 falls through to ".flac".
                if (formatType == 2) {
                    format = ".mp3";
                } else if (formatType == 1) {
                    format = ".wav";
                } else if (formatType == 3) {
                    format = ".aac";
                } else {
                    format = ".flac";
                }

                for (int i=0; i < audios.size(); i++) {
                    Audio audio = audios.get(i);

                    String filename = "Audio Converter_" + audio.title; // 默认转换后文件名
                    // Keeps only the last 120 characters: a 150-character name gives
                    // substring(30), cutting from the front, prefix first.
                    if (filename.length() > 120) {
                        filename = filename.substring(Math.abs(120 - filename.length()));
                    }
                    String filePath = StringUtils.joinPath(saveDirectory, filename, format);

                    boolean isrepeat = true;
                    int number = 1;

                    // Append "_1", "_2", ... to the base name until the file name is free
                    String preFilename = filename;
                    // A name counts as taken if the file exists on disk or an earlier audio in
                    // this batch already claimed it. Example: with "X.mp3" on disk, the loop tries
                    // "X_1", then "X_2". Each try is rebuilt from preFilename, so suffixes never
                    // pile up as "X_1_2".
                    while (isrepeat) {
                        File file = new File(filePath);
                        isrepeat = file.exists() || fileNames.contains(filename);
                        if (isrepeat) {
                            filename = preFilename + "_" + number;
                            filePath = StringUtils.joinPath(saveDirectory, filename, format);
                            number++;
                        }
                    }

                    Log.d("TAG", "doSave: " + audio.durationMs);
                    // Each source starts at 0 and spans the audio's full durationMs, carrying its
                    // volume2; the same volume goes into volumes[i].
                    AudioSource audioSource = new AudioSource(audio.filePath, 0, audio.durationMs, audio.volume2);
                    audioSource.pts = audio.durationMs;
                    audioSources.add(audioSource);

                    fileNames.add(filename);
                    volumes[i] = audio.volume2;
                }

                // With an empty queue nothing is collected and no render screen is opened.
                if (audioSources.size() > 0) {
                    // Settings are copied at click time, so spinner changes made after the intent
                    // is sent don't affect this job.
                    int formatType = this.formatType; // 格式
                    int bitrate = this.bitrate; // 比特率
                    int sampleRate = this.sampleRate; // 采样率

                    Intent intent = new Intent(AudioConvertActivity.this, AudioRenderActivity.class);
                    // Fade-in and fade-out are fixed at zero for conversion; the render screen
                    // receives type 3.
                    intent.putExtra("type", 3);
                    intent.putExtra("audioSourceList", audioSources);
                    intent.putExtra("filenames", fileNames);
                    intent.putExtra("volumes", volumes);
                    intent.putExtra("fadeIn", 0.0f);
                    intent.putExtra("fadeOut", 0.0f);
                    intent.putExtra("formatType", formatType);
                    intent.putExtra("bitrate", bitrate);
                    intent.putExtra("sampleRate", sampleRate);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public final boolean handleTag(View view, j_2 simpleModel, Object object){
        // Only views tagged "convertSp" get the rounded 5dp ripple background; every other tag
        // returns false.
        if ("convertSp".equals(object)) {
            view.setBackground(DrawableUtils.createRoundRectRipple(234881023, DensityUtils.dpToPx(this, 5.0f), 503316479));
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(AdapterView<?> adp, View v, int pos, long l) {
        // Dispatch compares the passed view's id with the three spinner ids; a position outside a
        // switch leaves that value unchanged.
        if (v.getId() == R.id.format_select_sp) {
            switch (pos) {
                case 0:
                    // Position 0 ("MP3") stores 2, which onClick turns into the ".mp3" extension;
                    // the other positions follow the same order.
                    formatType = 2;
                    break;
                case 1:
                    formatType = 1;
                    break;
                case 2:
                    formatType = 3;
                    break;
                case 3:
                    formatType = 4;
                    break;
            }
        } else if (v.getId() == R.id.bitrate_select_sp) {
            switch (pos) {
                case 0:
                    // Each label becomes bits per second, e.g. "32K" at position 0 is stored as
                    // 32000.
                    bitrate = 32000;
                    break;
                case 1:
                    bitrate = 64000;
                    break;
                case 2:
                    bitrate = 128000;
                    break;
                case 3:
                    bitrate = 192000;
                    break;
            }
        } else if (v.getId() == R.id.simplerate_select_sp) {
            switch (pos) {
                case 0:
                    // Positions follow sampleRateNames, e.g. position 0, "48000Hz", stores 48000.
                    sampleRate = 48000;
                    break;
                case 1:
                    sampleRate = 44100;
                    break;
                case 2:
                    sampleRate = 32000;
                    break;
                case 3:
                    sampleRate = 22050;
                    break;
                case 4:
                    sampleRate = 11025;
                    break;
                case 5:
                    sampleRate = 8000;
                    break;
            }
        }
    }
}
