/*
 * Runs the merge, mix or convert job that the intent's type selects and shows its progress.
 * onViewCreated builds one task for merge (1) or mix (2), or one task per source for any other
 * type, each writing to an output Audio from createOutputAudio. It queues them in the
 * ConvertManager singleton, whose lock guards pendingTasks and currentTask wherever this class
 * reads them. Manager callbacks update either the single progress view or a per-file list backed
 * by progressArray, and when no pending task remains the screen opens a preview. Back while a task
 * runs offers to clear the queue; the background button leaves the jobs running and goes home.
 */
package com.prisario.ringtone.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import audio.ringtone.PlayerConfigs;
import audio.ringtone.PathUtils;
import audio.ringtone.AudioUtils2;

import app.convert.ConvertAudioTask;
import app.convert.ConvertManager;
import app.convert.ConvertTask;
import app.convert.MergeAudioTask;
import app.convert.MixAudioTask;
import app.dialog2.BaseDialog;
import app.dialog2.MessageDialog;
import app.headset.util.CollectionUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.ToastUtils;
import app.init.AppConfig;
import app.util.AppUtils;

import com.prisario.audio.AudioMerger;
import com.prisario.audio.AudioMixer;
import com.prisario.audio.AudioTranscoder;
import com.prisario.mix.activity.HomeActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.AudioMergerSeekBar;
import com.lb.library.AndroidUtil;

import notification.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AudioRenderActivity extends BaseActivity implements View.OnClickListener, ConvertManager.TaskListener {
    /**
     * Output format code for convert; createOutputAudio maps 1 to 5 to wav, mp3, aac, flac and m4a
     * and any other value to mp3. The intent default is 2.
     */
    public int formatType;

    /**
     * Bits per second, default 192000; the single-item subtitle divides by 1000, so 192000 shows
     * as 192KB/s.
     */
    public int bitrate;

    public int sampleRate;

    /**
     * Multiplied into every source's gain for merge and mix; convert uses the per-file volumes
     * array instead.
     */
    public float volume = 1.0f;

    /**
     * Read only for merge: 2 passes intervalTime to setCrossSecond, 1 passes it to
     * setIntervalSecond, and any other value passes it to neither.
     */
    public int playMode;

    public float intervalTime;

    /**
     * Latest percent for each convert row, indexed like adapter.audioList; it is allocated only
     * for type 3 and sized to the source count.
     */
    public int[] progressArray;


    // 1: merge, 2: mix, other values (3): convert
    public int type = 1;

    public ItemAdapter adapter;

    /**
     * Required; parseIntent returns true before the base call when this extra is missing.
     */
    public ArrayList<AudioSource> audioSources;

    /**
     * Per-file output names and gains for convert, indexed like audioSources; only the convert
     * branches read them.
     */
    public ArrayList<String> filenames;
    public float[] volumes;

    /**
     * Output name for merge and mix, shown as the single item's title.
     */
    public String fileName;

    //渐入渐出时间
    public float fadeIn = 0.0f;
    public float fadeOut = 0.0f;

    public View progressLayout;
    public AudioMergerSeekBar mergeProgressBar;

    public View singleLayout;

    public TextView itemTitle;
    public TextView itemSubtitle;

    public RecyclerView recyclerView;

    public TextView progressText;
    public TextView waitTips;


    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_render;
    }

    @Override
    public final boolean parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 1);
            audioSources = intent.getParcelableArrayListExtra("audioSourceList");
            fileName = intent.getStringExtra("fileName");
            fadeIn = intent.getFloatExtra("fadeIn", 0);
            fadeOut = intent.getFloatExtra("fadeOut", 0);
            volume = intent.getFloatExtra("volume", 1.0f);
            playMode = intent.getIntExtra("playMode", 0);
            intervalTime = intent.getFloatExtra("intervalTime", 0);
            filenames = intent.getStringArrayListExtra("filenames");
            volumes = intent.getFloatArrayExtra("volumes");
            formatType = intent.getIntExtra("formatType", 2);
            bitrate = intent.getIntExtra("bitrate", 192000);
            sampleRate = intent.getIntExtra("sampleRate", 44100);
        }
        if (audioSources == null) {
            return true;
        }
        return super.parseIntent(savedInstanceState);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.transform);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.doInBackground).setOnClickListener(this);

        itemTitle = rootView.findViewById(R.id.item_title);
        itemSubtitle = rootView.findViewById(R.id.item_subtitle);

        progressLayout = rootView.findViewById(R.id.progressLayout);
        mergeProgressBar = rootView.findViewById(R.id.progress);
        progressText = rootView.findViewById(R.id.progressText);
        waitTips = rootView.findViewById(R.id.waitTips);

        singleLayout = findViewById(R.id.single_layout);
        recyclerView = findViewById(R.id.recyclerview);
        // With item animations off, the frequent notifyItemChanged calls from onProgress redraw
        // rows without animating them.
        recyclerView.setItemAnimator(null);
        // Convert gets one row per source; merge and mix show one item with the output name and
        // bitrate.
        if (type == 3) {
            singleLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            progressArray = new int[audioSources.size()];
            adapter = new ItemAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            singleLayout.setVisibility(View.VISIBLE);
            itemTitle.setText(fileName);
            itemSubtitle.setText((bitrate/1000) + "KB/s");
        }

        // Tasks are built only when there is no saved state; on recreation the tasks queued by the
        // first run are reused instead of being queued again.
        if (savedInstanceState == null) {
            List<ConvertTask> tasks = new ArrayList<>();
            switch (type) {
                case 1:
                    Audio mergeAudio = createOutputAudio(-1, fileName);
                    MergeAudioTask mergerTask = new MergeAudioTask(this, mergeAudio);
                    for (AudioSource audioSource : audioSources) {
                        // Each source adds its path, start, length and a gain scaled by the
                        // screen-wide volume; for example gain 0.8 with volume 0.5 gives 0.4.
                        mergerTask.processor.addAudioSource(audioSource.path, audioSource.startPos, audioSource.duration, audioSource.gain * volume);
                    }
                    mergerTask.processor.setFadeIn(fadeIn);
                    mergerTask.processor.setFadeOut(fadeOut);
                    if (playMode == 2) {
                        mergerTask.processor.setCrossSecond(intervalTime);
                    } else if (playMode == 1) {
                        mergerTask.processor.setIntervalSecond(intervalTime);
                    }
                    tasks.add(mergerTask);
                    break;
                case 2:
                    Audio mixerAudio = createOutputAudio(-1, fileName);
                    MixAudioTask mixerTask = new MixAudioTask(this, mixerAudio);
                    for (AudioSource audioSource : audioSources) {
                        mixerTask.processor.addAudioSource(audioSource.path, audioSource.startPos, audioSource.duration, audioSource.gain * volume);
                    }
                    mixerTask.processor.setFadeIn(fadeIn);
                    mixerTask.processor.setFadeOut(fadeOut);
                    tasks.add(mixerTask);
                    break;
                default:
                    List<Audio> audioList = new ArrayList<>();
                    for (int i = 0; i < audioSources.size(); ++i) {
                        AudioSource file = audioSources.get(i);
                        // Output record i takes filenames[i] and the duration of source i, so
                        // filenames and volumes must have at least as many entries as
                        // audioSources.
                        Audio outputAudio = createOutputAudio(i, filenames.get(i));
                        audioList.add(outputAudio);
                        ConvertAudioTask task = new ConvertAudioTask(this, outputAudio);
                        task.processor.setDataSource(file.path);
                        task.processor.setGain(volumes[i]);
                        task.processor.setStartPos(file.startPos);
                        task.processor.setDuration(file.duration);
                        task.processor.setFadeIn(fadeIn);
                        task.processor.setFadeOut(fadeOut);
                        task.processor.setAudioFormat(formatType);
                        task.processor.setBitrate(bitrate);
                        task.processor.setSampleRate(sampleRate);
                        tasks.add(task);
                    }
                    // The adapter exists only when type is 3, so any other type that reaches this
                    // branch gets no rows.
                    if (adapter != null) {
                        adapter.audioList = audioList;
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

            for (ConvertTask task : tasks) {
                // A task whose convert() returns true is keyed by its output Audio in
                // pendingTasks, and startNext is called under the lock; a false return only shows
                // a failure toast and that task is never queued.
                if (task.convert()) {
                    ConvertManager manager = ConvertManager.getInstance();
                    synchronized (manager.lock) {
                        manager.pendingTasks.put(task.getAudio(), task);
                        manager.startNext();
                    }
                } else {
                    ToastUtils.showResource(this, R.string.convert_fail);
                }
            }
        } else if (adapter != null) {
            // After recreation the rows are rebuilt, reusing the manager's output records so
            // progress callbacks still find their rows.
            ConvertManager manager = ConvertManager.getInstance();
            List<Audio> audioList = new ArrayList<>();
            synchronized (manager.lock) {
                for (int i = 0; i < audioSources.size(); ++i) {
                    // Matching is by filePath, so a record rebuilt with the same index and name
                    // finds its queued twin; when none matches, the fresh record is used.
                    audioList.add(findQueuedAudio(manager, createOutputAudio(i, filenames.get(i))));
                }
            }
            adapter.audioList = audioList;
            adapter.notifyDataSetChanged();
        }
        ConvertManager.getInstance().getCurrentAudio();
        // Called directly so the progress or waiting text matches the queue before any callback
        // arrives.
        onComplete();
        // The listener is added last; onDestroy and the background button remove it again.
        ConvertManager.getInstance().addListener(this);

        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        // Clears the background flag, which the background button sets back, and cancels the
        // notification with id 1300.
        notificationHelper.background = false;
        notificationHelper.notificationManager.cancel(1300);
    }

    @Override
    public final void onBackPressed() {
        ConvertManager manager = ConvertManager.getInstance();
        boolean hasWork;
        synchronized (manager.lock) {
            // Only a running task triggers the warning; with nothing running, back proceeds at
            // once even if tasks are pending.
            hasWork = manager.currentTask != null;
        }
        if (hasWork) {
            MessageDialog.MessageParams builder = PlayerConfigs.createPlayerBuilder(this);
            builder.message = getString(R.string.warn_text);
            builder.positiveText = getString(R.string.yes);
            builder.negativeText = getString(R.string.no);
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseDialog.dismissByParams(AudioRenderActivity.this, builder);
                    ConvertManager convertManager = ConvertManager.getInstance();
                    synchronized (convertManager.lock) {
                        // drop every queued task, then cancel the running one
                        Iterator<Map.Entry<Audio, ConvertTask>> iterator = convertManager.pendingTasks.entrySet().iterator();
                        while (iterator.hasNext()) {
                            // Each task's notification is dismissed before it leaves the map, and
                            // removing through the iterator avoids a
                            // ConcurrentModificationException.
                            iterator.next().getValue().dismissNotification();
                            iterator.remove();
                        }
                        ConvertTask current = convertManager.currentTask;
                        if (current != null) {
                            current.cancel();
                        }
                    }
                    AndroidUtil.end(AudioRenderActivity.this);
                }
            };
            MessageDialog.show3(this, builder);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showResource(this, R.string.background_tip);
        // Sets the background flag and removes this listener before ending, so no manager callback
        // reaches the finished screen while the tasks carry on.
        NotificationHelper.getInstance().background = true;
        String[] keys = AppConfig.keys;
        AndroidUtil.start(this, HomeActivity.class);
        ConvertManager.getInstance().listeners.remove(this);
        AndroidUtil.end(this);
    }

    @Override
    public final void onSuccess(Audio output) {
        ConvertManager manager = ConvertManager.getInstance();
        int taskNumber;
        synchronized (manager.lock) {
            taskNumber = manager.pendingTasks.size();
        }
        // Every finished task reports here, but the screen moves on only once pendingTasks is
        // empty: convert opens ConvertPreviewActivity with the row count, and merge or mix opens
        // AudioPreviewActivity with the finished output.
        if (taskNumber == 0) {
            if (type == 3) {
                int number = adapter.getItemCount();
                Intent intent = new Intent(this, ConvertPreviewActivity.class);
                intent.putExtra("convertNumber", number);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AudioPreviewActivity.class);
                intent.putExtra("audio", output);
                startActivity(intent);
            }
            AndroidUtil.end(this);
        }
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onProgress(Audio output, int progress) {
        if (type == 3) {
            if (adapter != null && adapter.audioList != null) {
                // Rows are found by equality with the reported output, and an unknown output is
                // ignored; for example, progress 40 for the second file sets progressArray[1] to
                // 40 and redraws row 1.
                int index = adapter.audioList.indexOf(output);
                if (index >= 0) {
                    progressArray[index] = progress;
                    adapter.notifyItemChanged(index);
                }
            }
        } else {
            // Merge and mix progress appears only while the layout is visible, which onComplete
            // allows only when no pending tasks remain.
            if (progressLayout.getVisibility() == View.VISIBLE) {
                mergeProgressBar.setRectData(progress);
                progressText.setText(progress + "%");
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public final void onComplete() {
        ConvertManager manager = ConvertManager.getInstance();
        int taskNumber;
        synchronized (manager.lock) {
            taskNumber = manager.pendingTasks.size();
        }
        if (type != 3) {
            // With pending tasks, the bar is hidden and task_tip is formatted with their count, so
            // 2 pending tasks put 2 into the message; an empty queue shows the bar.
            if (taskNumber > 0) {
                progressLayout.setVisibility(View.GONE);
                waitTips.setVisibility(View.VISIBLE);
                waitTips.setText(getString(R.string.task_tip, taskNumber));
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                waitTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onError(Audio output) {
        // For convert, the failed file's row is dropped and the screen stays open; once the queue
        // is empty, the preview opens with the rows that remain. Merge and mix end the screen on
        // failure.
        if (type == 3) {
            ToastUtils.showOnMain(this, 0, output.title + " " + getString(R.string.convert_fail));
            if (adapter != null) {
                adapter.audioList.remove(output);
                adapter.notifyDataSetChanged();
            }
            ConvertManager manager = ConvertManager.getInstance();
            int taskNumber;
            synchronized (manager.lock) {
                taskNumber = manager.pendingTasks.size();
            }
            if (taskNumber == 0) {
                int number = adapter.getItemCount();
                Intent intent = new Intent(this, ConvertPreviewActivity.class);
                intent.putExtra("convertNumber", number);
                startActivity(intent);
            }
        } else {
            ToastUtils.showResource(this, R.string.convert_fail);
            AndroidUtil.end(this);
        }

    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Without this, the singleton manager would keep calling the destroyed activity.
        ConvertManager.getInstance().listeners.remove(this);
    }

    /**
     * fileIndex matters only when type is 3, where it picks the source whose duration is copied;
     * merge and mix pass -1.
     */
    public final Audio createOutputAudio(int fileIndex, String fileName) {
        Audio audio = new Audio();
        String path = "";
        int duration;
        // Convert writes into the app music directory's "Convert/" folder (the folder
        // AudioConvertActivity checks for free names) with the duration of the matching source.
        if (type == 3) {
            path = AppUtils.getAppMusicDirectory() + "Convert/";
            String extension = "mp3";
            switch (formatType) {
                case 1:
                    extension = "wav";
                    break;
                case 2:
                    extension = "mp3";
                    break;
                case 3:
                    extension = "aac";
                    break;
                case 4:
                    extension = "flac";
                    break;
                case 5:
                    extension = "m4a";
                    break;
            }
            audio.extension = extension;
            // The bitrate field gets code 6 for converted files; merge and mix below use 2 and 3.
            audio.bitrate = 6;
            duration = audioSources.get(fileIndex).duration;
            audio.durationMs = duration;
        } else {
            // Merge output goes to the ringtone save path and mix output to the app music save
            // path.
            path = type == 1 ? PathUtils.getRingtoneSavePath() : PathUtils.getAppMusicSavePath();
            duration = 0;
            audio.extension = "mp3";
            audio.bitrate = type == 1 ? 2 : 3;
            if (type == 1) {
                // Merge length is the sum of the pts values, for example 30000 and 45000 give
                // 75000; mix takes the largest, 45000.
                for (AudioSource source : audioSources) {
                    duration += source.pts;
                }
            } else {
                long max = 0;
                for (AudioSource source : audioSources) {
                    if (max < source.pts)
                        max = source.pts;
                }
                duration = (int) max;
            }
            audio.durationMs = duration;
        }
        // Full output path, for example the convert folder + "song" + ".mp3". filePath holds this
        // path, and path holds its parent directory.
        String name = path + fileName + "." + audio.extension;
        audio.mediaId = -1;
        audio.title = fileName;
        audio.filePath = name;
        audio.fileSize = 1024L;
        audio.fileName = AudioUtils2.toPinyinInitials(fileName);
        audio.path = new File(name).getParent();
        audio.artist = "RingtoneMaker";
        audio.albumName = "RingtoneMaker";
        audio.year = 1;
        audio.channels = 1;
        // Creation time in milliseconds since the epoch.
        audio.dateAdded = new Date().getTime();
        audio.sampleRate = 0;
        return audio;
    }

    /**
     * Checks pending tasks first, then the running one, by filePath; the caller holds
     * manager.lock, which guards both reads.
     */
    private Audio findQueuedAudio(ConvertManager manager, Audio audio) {
        for (Audio queued : manager.pendingTasks.keySet()) {
            if (audio.filePath.equals(queued.filePath)) {
                return queued;
            }
        }
        ConvertTask current = manager.currentTask;
        if (current != null && audio.filePath.equals(current.getAudio().filePath)) {
            return current.getAudio();
        }
        return audio;
    }

    /**
     * Rows mirror audioList in order, and progressArray supplies each row's percent by the same
     * position.
     */
    public final class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        public List<Audio> audioList;


        @Override
        public int getItemCount() {
            return CollectionUtils.size(audioList);
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(getLayoutInflater().inflate(R.layout.activity_audio_render_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            Audio item = audioList.get(position);
            holder.titleView.setText(item.title);
            // The row's bar and text both show the stored percent, for example 40 draws the bar at
            // 40 and the text "40%".
            holder.progressBar.setRectData(progressArray[position]);
            holder.progressTextView.setText(progressArray[position] + "%");
        }
    }

    public final class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public final AudioMergerSeekBar progressBar;

        public final TextView progressTextView;

        public ItemHolder(View itemView) {
            super(itemView);
            ImageView image = itemView.findViewById(R.id.item_image);
            titleView = itemView.findViewById(R.id.title_view);
            progressBar = itemView.findViewById(R.id.progress);
            progressTextView = itemView.findViewById(R.id.progress_tv);
        }
    }
}
