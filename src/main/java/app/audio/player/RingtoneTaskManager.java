/*
 * Runs one audio-writing job at a time on the IO pool and reports the outcome to registered
 * Listeners on the main thread. submit picks a save routine by the task's class. Clip, merge and
 * preview jobs write to fixed temp_ files through buildAudio, while a recording goes to the output
 * directory through a MediaStore or plain-file target. Each routine posts a NotifyAudioRunnable
 * with its result code; any exception posts NotifyFailedRunnable instead, and the busy flag makes
 * submit drop requests while a job runs.
 */
package app.audio.player;

import android.content.Context;
import android.os.Build;

import app.headset.util.FileUtils;
import app.headset.util.MainThread;
import app.storage.BitUtils;
import app.threads.ExecutorPools;
import app.util.AppUtils;

import audio.AudioOutputTarget;
import audio.FileAudioOutput;
import audio.MediaStoreOutput;
import sound.AudioClip;
import app.wave.SoundFile;
import audio.ringtone.AudioUtils2;
import audio.util.CommonUtils;

import com.prisario.ringtone.entity.Audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RingtoneTaskManager {

    public static RingtoneTaskManager instance;

    /**
     * Listener list read on the main thread by the Notify runnables and by notifyTaskStarted.
     */
    public final ArrayList listeners = new ArrayList();
    /**
     * True from a successful submit until its worker finishes, whether the job succeeded or
     * failed.
     */
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final MainThread mainThreadRunner = MainThread.getInstance();

    public static RingtoneTaskManager getInstance() {
        if (instance == null) {
            synchronized (RingtoneTaskManager.class) {
                if (instance == null) {
                    instance = new RingtoneTaskManager();
                }
            }
        }
        return instance;
    }

    public static void saveClip(RingtoneTaskManager self, ClipTask task) throws IOException {
        // The temp file is named with the source's extension.
        String ext = FileUtils.getExtension(task.source.getPath(), true);
        ArrayList clips = AppUtils.splitRange(task.source, task.startTime, task.endTime, task.fadeDuration, false);
        // The source path is passed twice, so here only a clash with the source itself moves the
        // target.
        String target = resolveTempCutPath(task.source.getPath(), task.source.getPath(), ext);
        Audio audio = buildAudio(task.source, task.name, clips, target);
        NotifyAudioRunnable runnable = new NotifyAudioRunnable(self, audio, 1);
        self.mainThreadRunner.post(runnable);
    }

    public static void saveMerge(RingtoneTaskManager self, MergeTask task) throws IOException {
        String ext = FileUtils.getExtension(task.source.getPath(), true);
        // The first clip's file is the second path to avoid, so the target steps away from both it
        // and the base file. task.clips must be non-empty, or get(0) throws and submit reports a
        // failure.
        String target = resolveTempCutPath(task.source.getPath(), ((AudioClip) task.clips.get(0)).soundFile.getPath(), ext);
        ArrayList clips = AppUtils.insertSegment(task.source, task.startTime, task.channels, task.clips);
        Audio audio = buildAudio(task.source, task.name, clips, target);
        NotifyAudioRunnable runnable = new NotifyAudioRunnable(self, audio, 2);
        self.mainThreadRunner.post(runnable);
    }

    public static void saveRecording(RingtoneTaskManager self, Context context, RecordTask task) {
        SoundFile source = task.source;
        // The recording path is the output directory, then the task name, then the source's
        // extension.
        String path = CommonUtils.appendTwo(
                new StringBuilder().append(BitUtils.getOutputDir()),
                task.name,
                FileUtils.getExtension(source.getPath(), true)
        );

        Audio audio = new Audio();
        audio.mediaId = -1;
        audio.title = task.name;
        audio.filePath = path;
        audio.fileSize = 1024;
        audio.fileName = AudioUtils2.toPinyinInitials(audio.title);
        audio.extension = FileUtils.getExtension(path, false);
        audio.path = new File(path).getParent();
        audio.artist = "RingtoneMaker";
        audio.albumName = "RingtoneMaker";
        audio.year = task.channels;
        audio.bitrate = 1;
        audio.channels = 0;
        audio.dateAdded = new Date().getTime();

        ArrayList clips;
        // sampleRate selects the mode: 3 inserts task.clips at startTime, passing fadeDuration as
        // insertSegment's third argument. Any other value splits the range, with the last flag
        // true only for 1.
        if (task.sampleRate == 3) {
            clips = AppUtils.insertSegment(task.source, task.startTime, task.fadeDuration, task.clips);
        } else {
            clips = AppUtils.splitRange(source, task.startTime, task.endTime, task.fadeDuration, task.sampleRate == 1);
        }

        AudioOutputTarget output;
        // API 30 and later write through MediaStoreOutput; older releases use FileAudioOutput.
        if (Build.VERSION.SDK_INT >= 30) {
            output = new MediaStoreOutput(audio);
        } else {
            output = new FileAudioOutput(audio);
        }

        boolean success = true;
        int totalDuration = 0;
        try {
            try {
                source.writeTo(output.openStream(context), path, clips);

                Iterator it = clips.iterator();
                while (it.hasNext()) {
                    totalDuration += ((AudioClip) it.next()).durationMs;
                }
            } catch (Exception e) {
                success = false;
                // The original exception is replaced by this one, and submit's catch turns it into
                // onFailed; the finally block still closes output with success false.
                throw new IllegalStateException("Failed to create Record entity.");
            }

        } finally {
            output.close(context, success);
        }
        // The summed clip lengths are reached only after a successful write.
        audio.durationMs = totalDuration;

        NotifyAudioRunnable runnable = new NotifyAudioRunnable(self, audio, 3);
        self.mainThreadRunner.post(runnable);
    }

    public static void savePreview(RingtoneTaskManager self, PreviewTask task) throws IOException {
        String ext = FileUtils.getExtension(task.source.getPath(), true);
        // Every preview reuses the one temp_preview file, so a new preview overwrites the last.
        String target = BitUtils.getTempDir() + "temp_preview" + ext;
        // Unlike a clip save, a preview inserts the clipboard clips instead of splitting a range.
        ArrayList clips = AppUtils.insertSegment(task.source, task.startTime, task.fadeDuration, task.clips);
        Audio audio = buildAudio(task.source, task.name, clips, target);
        NotifyAudioRunnable runnable = new NotifyAudioRunnable(self, audio, 4);
        self.mainThreadRunner.post(runnable);
    }

    /**
     * Deletes each entry in the temp directory whose name starts with temp_, which covers
     * temp_cut, temp_cut_2, temp_cut_3 and temp_preview. Any error is swallowed, so callers never
     * see an exception from here.
     */
    public static void clearTempFiles() {
        try {
            String tempDir = BitUtils.getTempDir();
            File[] files = new File(tempDir).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().startsWith("temp_")) {
                        FileUtils.deleteRecursive(file);
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Writes the clips from source into outPath and describes the result as an Audio with mediaId
     * -1 and the title name + " - clip". The duration is the sum of the clip lengths, so 3000 +
     * 2500 gives 5500. The file size is read after the stream is closed, and a write failure
     * propagates to submit's catch.
     */
    public static Audio buildAudio(SoundFile source, String name, ArrayList clips, String outPath) throws IOException {
        FileOutputStream stream = null;
        Audio audio = new Audio();
        audio.mediaId = -1;
        audio.title = name + " - clip";
        audio.filePath = outPath;
        audio.extension = FileUtils.getExtension(outPath, false);
        try {
            FileUtils.createFile(outPath, true);
            stream = new FileOutputStream(outPath);
            source.writeTo(stream, outPath, clips);

            int totalDuration = 0;
            Iterator it = clips.iterator();
            while (it.hasNext()) {
                totalDuration += ((AudioClip) it.next()).durationMs;
            }
            audio.durationMs = totalDuration;
        } finally {
            AppUtils.closeQuietly(stream);
        }
        audio.fileSize = new File(outPath).length();
        return audio;
    }

    /**
     * Starts from temp_cut, moves to temp_cut_2 when that equals source, then to temp_cut_3 when
     * the current choice equals other. Example: source temp_cut.mp3 and other temp_cut_2.mp3 give
     * temp_cut_3.mp3.
     */
    public static String resolveTempCutPath(String source, String other, String extension) {
        String path = BitUtils.getTempDir() + "temp_cut" + extension;

        String path2 = BitUtils.getTempDir() + "temp_cut_2" + extension;
        if (path.equals(source)) {
            path = path2;
        }

        return path.equals(other) ? BitUtils.getTempDir() + "temp_cut_3" + extension : path;
    }

    public final void notifyTaskStarted() {
        // Same self-repost pattern as the player controller: off the main thread the method posts
        // itself to MainThread.
        if (ExecutorPools.isMainThread()) {
            for (Listener listener : (ArrayList<Listener>) listeners) {
                listener.onTaskStarted();
            }
        } else {
            mainThreadRunner.post(new Runnable() {
                public final void run() {
                    RingtoneTaskManager.this.notifyTaskStarted();
                }
            });
        }
    }

    public final void submit(final Context context, final BaseTask task) {
        // A second submit while a job runs is dropped with no callback; getAndSet checks and
        // claims the flag in one atomic step.
        if (busy.getAndSet(true)) return;

        notifyTaskStarted();
        ExecutorPools.getIoPool().execute(new Runnable() {
            public final void run() {
                try {
                    if (task instanceof ClipTask) {
                        saveClip(RingtoneTaskManager.this, (ClipTask) task);
                    } else if (task instanceof MergeTask) {
                        saveMerge(RingtoneTaskManager.this, (MergeTask) task);
                    } else if (task instanceof RecordTask) {
                        // Only the recording routine gets a context, and it is the application
                        // context rather than the caller's.
                        saveRecording(RingtoneTaskManager.this, context.getApplicationContext(), (RecordTask) task);
                    } else if (task instanceof PreviewTask) {
                        savePreview(RingtoneTaskManager.this, (PreviewTask) task);
                    }
                } catch (Exception e) {
                    NotifyFailedRunnable runnable = new NotifyFailedRunnable(RingtoneTaskManager.this);
                    mainThreadRunner.post(runnable);
                }
                // The flag is cleared after the catch, so a failed job also frees the manager. A
                // task of any other BaseTask subclass matches no branch, posts nothing and only
                // frees the flag.
                busy.set(false);
            }
        });
    }

    /**
     * Common job input: a source file plus start, end and fade values, of which each routine reads
     * only some.
     */
    public static abstract class BaseTask {
        public SoundFile source;
        public int startTime;
        public int endTime;
        public int fadeDuration;
    }

    public static final class ClipTask extends BaseTask {
        public String name;
    }

    public static final class RecordTask extends BaseTask {
        public ArrayList clips;
        public String name;
        public int channels;
        /**
         * saveRecording reads this as a mode selector (3, 1 or any other value), not as a rate.
         */
        public int sampleRate;
    }

    public static final class MergeTask extends BaseTask {
        public ArrayList clips;
        public String name;
        public int channels;
    }

    public static final class PreviewTask extends BaseTask {
        public ArrayList clips;
        public String name;
    }

    /**
     * onSaved's resultCode is 1 for a clip, 2 a merge, 3 a recording and 4 a preview;
     * onTaskStarted comes from notifyTaskStarted on the main thread.
     */
    public interface Listener {
        void onFailed();

        void onTaskStarted();

        void onSaved(Audio audio, int resultCode);
    }
}
