/*
 * Plays short sounds through BASS, keeping one stream handle per sound path in a map that serves
 * as a cache. playSound resolves a path to a file, creates and caches the stream with the current
 * volume, then plays it when audio focus is granted. pauseAll, releaseAll and applyVolume walk the
 * same cached handles. Volume is the clamped user level times baseVolume when volumeEnabled is
 * set, otherwise baseVolume alone.
 */
package app.sound;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSEncrypt;
import com.un4seen.bass.helper.BassDecodeCore;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

import app.headset.util.ActivityTracker;
import app.headset.util.FileUtils;
import app.media.utils.MediaHelper;
import app.util.AppUtils;
import app.audio.AudioFocusManager;
import audio.util.SamplerUploader;

public final class SoundPoolManager {
    public float baseVolume;
    /**
     * Maps each sound path to its stream handle; entries are kept even when creation failed, until
     * releaseAll clears them.
     */
    public final HashMap handles = new HashMap();
    public boolean volumeEnabled;
    public float volume = 1.0f;

    /**
     * Absolute paths are returned as given; relative ones name an asset that is copied once into
     * the app data directory and reused afterwards. An IOException during the copy is swallowed,
     * and the target path is still returned.
     */
    public static String extractAssetPath(String path) {
        if (path.startsWith("/")) {
            return path;
        }
        File assetFile = new File(FileUtils.getAppDataDir() + "/assets/" + path);
        if (!assetFile.exists()) {
            OutputStream output = null;
            InputStream input = null;
            try {
                input = ActivityTracker.getInstance().application.getAssets().open(path);
                File parentFile = assetFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                output = new FileOutputStream(assetFile);
                AppUtils.copyStream(input, output);
            } catch (IOException e) {
            } finally {
                AppUtils.closeQuietly(input);
                AppUtils.closeQuietly(output);
            }
        }
        return assetFile.getAbsolutePath();
    }

    public SoundPoolManager(float base, boolean enabled) {
        this.volumeEnabled = enabled;
        this.baseVolume = base;
    }

    public final void playSound(String soundPath) {
        BassInitHelper.init();
        HashMap map = this.handles;
        Integer handleBoxed = (Integer) map.get(soundPath);
        int handle = 0;

        if (handleBoxed == null) {
            // Paths under "import/" open through BassDecodeCore on the resolved base path. Paths
            // starting with "http" map to a local sampler path first, and everything else goes
            // through extractAssetPath.
            if (soundPath != null && soundPath.startsWith("import/")) {
                handle = BassDecodeCore.createStreamFile(MediaHelper.basePathOf(soundPath), 0L, 0L, 0);
            } else {
                String path = soundPath;
                if (soundPath.startsWith("http")) {
                    SamplerUploader.getSharedInstance();
                    path = MediaHelper.samplerPath(soundPath);
                }
                handle = BASSEncrypt.BASS_StreamCreateFile(extractAssetPath(path), 0);
            }
            if (BassError.isHandleValid(handle)) {
                // With volume 0.5 and baseVolume 0.8, an enabled manager sets 0.4 and a disabled
                // one 0.8.
                float volume = this.volumeEnabled ? this.volume * this.baseVolume : this.baseVolume;
                BASS.BASS_ChannelSetAttribute(handle, 2, volume);
            }
            BassError.checkNoError("SoundPoolManager->loadRawHandle");
            // Cached even if invalid, so a failed load is not retried and later calls skip
            // playback for that path.
            map.put(soundPath, handle);
        } else {
            handle = handleBoxed.intValue();
        }
        if (BassError.isHandleValid(handle)) {
            boolean acquireFocus = AudioFocusManager.getInstance().acquireFocus();
            if (acquireFocus) {
                // Plays only when focus is granted; passing true restarts a channel that is
                // already playing from its start.
                BASS.BASS_ChannelPlay(handle, true);
                BassError.checkNoError("SoundPoolManager->play");
            }
        }
    }

    public final void pauseAll() {
        Iterator iterator = this.handles.values().iterator();
        while (iterator.hasNext()) {
            BASS.BASS_ChannelPause(((Integer) iterator.next()).intValue());
        }
    }

    public final void releaseAll() {
        HashMap map = this.handles;
        Iterator iterator = map.values().iterator();
        while (iterator.hasNext()) {
            BASS.BASS_StreamFree(((Integer) iterator.next()).intValue());
        }
        // Clearing lets the next playSound create fresh streams instead of reusing freed handles.
        map.clear();
    }

    public final void setVolume(float vol) {
        // Clamped to 0..1: 1.5 becomes 1.0 and -0.2 becomes 0.
        this.volume = Math.max(0.0f, Math.min(1.0f, vol));
        applyVolume();
    }

    public final void applyVolume() {
        float volume = this.volumeEnabled ? this.volume * this.baseVolume : this.baseVolume;
        Iterator<Integer> it = this.handles.values().iterator();
        while (it.hasNext()) {
            int handle = it.next().intValue();
            // Only valid handles are updated; cached failures are skipped.
            if (BassError.isHandleValid(handle)) {
                BASS.BASS_ChannelSetAttribute(handle, 2, volume);
            }
        }
    }
}
