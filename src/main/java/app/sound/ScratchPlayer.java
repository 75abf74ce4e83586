/*
 * Plays short scratch sounds through BASS. Each trigger picks one of four files at random, creates
 * and caches its stream on first use, and plays it from the start at half the scratch volume. A
 * main-thread Handler pauses the stream and clears streamHandle 100 ms after the last trigger, so
 * triggers during playback only push that pause back. streamCache keeps stream handles per file
 * until releaseStreams frees them.
 */
package app.sound;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSEncrypt;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import app.audio.AudioFocusManager;
import app.headset.util.Logger;
import app.math.BitUtils;
import app.media.utils.MediaHelper;
import audio.util.SamplerUploader;

import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

public final class ScratchPlayer {
    public static final String[] SCRATCH_SOUNDS = {"disc_scraping_1.mp3", "disc_scraping_2.mp3", "disc_scraping_3.mp3", "disc_scraping_4.mp3"};
    /**
     * Maps a file name to its BASS stream handle, so each file is created only once.
     */
    public final HashMap streamCache;
    public final Random random;
    public float scratchVolume;
    public final Handler handler;
    public int streamHandle;

    public ScratchPlayer() {
        this.streamCache = new HashMap();
        this.scratchVolume = 1.0F;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                // Runs 100 ms after the last posted message and zeroes streamHandle, which lets
                // the next trigger start a new sound.
                if (BassError.isHandleValid(streamHandle)) {
                    BASS.BASS_ChannelPause(streamHandle);
                    streamHandle = 0;
                }
            }
        };
        this.random = new Random();
    }

    public final void playRandom() {
        // A valid handle means a sound is still playing, so the pending pause is replaced by one
        // 100 ms from now and no new sound starts.
        if (BassError.isHandleValid(streamHandle)) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 100L);
            return;
        }
        BassInitHelper.init();
        // The bound 4 matches the length of SCRATCH_SOUNDS.
        String path = SCRATCH_SOUNDS[random.nextInt(4)];
        Integer handle = (Integer) streamCache.get(path);
        if (handle == null) {
            if (Logger.debugEnabled) {
            }
            String resolved;
            // None of the built-in names start with http, so they are used unchanged.
            if (path.startsWith("http")) {
                SamplerUploader.getSharedInstance();
                resolved = MediaHelper.samplerPath(path);
            } else {
                resolved = path;
            }
            // The handle is cached whatever its validity.
            handle = Integer.valueOf(BASSEncrypt.BASS_StreamCreateFile(SoundPoolManager.extractAssetPath(resolved), 4));
            BassError.checkNoError("ScratchPlayer->loadRawHandle");
            streamCache.put(path, handle);
        }
        streamHandle = handle.intValue();
        if (!BassError.isHandleValid(streamHandle)) {
            return;
        }
        // Returning here leaves streamHandle set with no pause posted. The next trigger then takes
        // the early branch, and the pause it posts clears the handle.
        boolean focused = AudioFocusManager.getInstance().acquireFocus();
        if (!focused) {
            return;
        }
        // Attribute 2 is the BASS channel volume, set to half the scratch volume: 1.0 gives 0.5.
        BASS.BASS_ChannelSetAttribute(streamHandle, 2, scratchVolume * 0.5F);
        BASS.BASS_ChannelPlay(streamHandle, true);
        // This first pause message is what a later trigger replaces to extend the sound.
        handler.sendEmptyMessageDelayed(0, 100L);
        BassError.checkNoError("ScratchPlayer->play");
    }

    public final void releaseStreams() {
        HashMap cache = streamCache;
        // Frees every cached stream and empties the map.
        for (Integer handle : (Collection<Integer>) cache.values()) {
            BASS.BASS_StreamFree(handle);
        }
        cache.clear();
    }

    public final void setVolume(float vol) {
        // An unchanged value is skipped. A new one is stored and applied at half strength to a
        // sound that is still playing.
        if (BitUtils.floatEquals(scratchVolume, vol)) return;
        scratchVolume = vol;
        if (BassError.isHandleValid(streamHandle)) {
            BASS.BASS_ChannelSetAttribute(streamHandle, 2, vol * 0.5F);
        }
    }
}
