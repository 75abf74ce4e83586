/*
 * Singleton that plays one-shot sounds through the BASS engine. Each play is queued on a
 * single-thread executor, which resolves the path to a file, opens a stream, records its handle in
 * channels and starts it. When a stream ends, its BASS callback queues the free back onto the same
 * executor and posts onComplete to the main thread. Because stopAll also runs on that executor,
 * the handle list is only read and changed by one thread.
 */
package sound;

import android.content.Context;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassInitHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.headset.util.ActivityTracker;
import app.headset.util.MainThread;
import app.util.AppUtils;

/**
 * Plays short one-shot sounds through the BASS engine: pad samples from files and the result
 * jingles bundled as assets ("drumpad/audio_win.wav"). Every sound gets its own stream, so hits
 * overlap; all engine calls run in order on one worker thread.
 */
public final class SoundPlayer {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built player.
     */
    public static volatile SoundPlayer instance;

    /**
     * One thread keeps engine calls and channel-list changes in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Streams still sounding; touched only on the executor thread.
     */
    public final ArrayList<Integer> channels = new ArrayList<>();

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Plays path, an absolute file or a path inside the app's assets. onComplete, when given,
     * runs on the main thread once the sound has played to its end.
     */
    public final void play(final String path, final Runnable onComplete) {
        if (path == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Initialisation is requested before each stream is created, inside the worker, so
                // the first play works without separate setup.
                BassInitHelper.init();
                String file = resolve(path);
                // A missing file and a failed stream creation both give handle 0; such a play is
                // dropped silently and onComplete never runs.
                int handle = file == null ? 0 : BASS.BASS_StreamCreateFile(file, 0, 0, 0);
                if (handle == 0) {
                    return;
                }
                // The handle is recorded before playback starts, so a stopAll queued later can
                // free it.
                channels.add(handle);
                // The ONETIME end sync fires once, when the stream reaches its end.
                BASS.BASS_ChannelSetSync(handle, BASS.BASS_SYNC_END | BASS.BASS_SYNC_ONETIME, 0, new BASS.SYNCPROC() {
                    @Override
                    public void SYNCPROC(final int sync, final int channel, int data, Object user) {
                        // The sync runs on a BASS thread, so the free is sent back to the executor
                        // rather than touching channels here.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The handle is boxed so that remove(Object) is called, not
                                // remove(int index). It is freed only if it is still listed, so a
                                // stream already freed by stopAll is not freed twice.
                                if (channels.remove(Integer.valueOf(channel))) {
                                    BASS.BASS_StreamFree(channel);
                                }
                            }
                        });
                        // onComplete is posted even though the stream is freed later, on the
                        // executor.
                        if (onComplete != null) {
                            MainThread.getInstance().post(onComplete);
                        }
                    }
                }, null);
                // Passing true restarts the channel from the beginning.
                BASS.BASS_ChannelPlay(handle, true);
            }
        });
    }

    /**
     * Stops and frees every sound still playing. Must run on the executor thread (see AudioTask).
     */
    public final void stopAll() {
        // Every listed stream is freed at once without waiting for its end. The list is cleared
        // afterwards, so the end-callback tasks find nothing to free.
        for (Integer handle : channels) {
            BASS.BASS_StreamFree(handle);
        }
        channels.clear();
    }

    /**
     * An existing file is used as it is; anything else is looked up in the assets and copied once
     * to the cache, since the engine reads files only.
     */
    public static String resolve(String path) {
        File file = new File(path);
        if (file.isAbsolute()) {
            // An absolute path is never looked up in the assets; if the file is missing, the
            // result is null.
            return file.exists() ? path : null;
        }
        Context context = ActivityTracker.getInstance().application;
        if (context == null) {
            return null;
        }
        // Relative paths are cached under the same relative path. For example,
        // "drumpad/audio_win.wav" becomes cacheDir/sounds/drumpad/audio_win.wav.
        File cached = new File(context.getCacheDir(), "sounds/" + path);
        // An empty cached file is not trusted and is copied again.
        if (cached.exists() && cached.length() > 0) {
            return cached.getAbsolutePath();
        }
        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = context.getAssets().open(path);
            // The subfolders of the asset path must exist before the output stream can create the
            // file.
            cached.getParentFile().mkdirs();
            output = new FileOutputStream(cached);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            return cached.getAbsolutePath();
        } catch (Exception e) {
            // A partial copy is deleted, so a later call copies again instead of reusing a broken
            // file.
            cached.delete();
            return null;
        } finally {
            AppUtils.closeQuietly(input);
            AppUtils.closeQuietly(output);
        }
    }
}
