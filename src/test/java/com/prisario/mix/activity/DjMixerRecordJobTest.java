package com.prisario.mix.activity;

import static com.prisario.mix.activity.DjMixerJobTest.loop;
import static com.prisario.mix.activity.DjMixerJobTest.openMixer;
import static com.prisario.mix.activity.DjMixerJobTest.putOnDeck;
import static com.prisario.mix.activity.DjMixerJobTest.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.Mp3Pcm;

import app.dialog.SaveAudioDialog;
import app.headset.util.FileUtils;
import app.ui.AppPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Recording the mix from the DJ mixer screen. A class of its own, so that it runs in a JVM of its
 * own: the recording's threads slow down any test that runs after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DjMixerRecordJobTest.FramedAudioRecord.class)
public class DjMixerRecordJobTest {

    /** A microphone that gives frame-aligned buffers (Robolectric's answers rate / 2 bytes) and real-time silence. */
    @Implements(AudioRecord.class)
    public static class FramedAudioRecord {
        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return 8192;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return 0;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] b, int off, int size, boolean blocking) throws Exception {
            Thread.sleep(size * 1000L / (44100 * 4));
            return size;
        }
    }

    @Test
    public void recordTheMix() throws Exception {
        MainActivity mixer = openMixer();
        putOnDeck(mixer, wav("song.wav", 20, 0), 0, R.string.operation_play);
        // Recording type "microphone", as the recording type dialog stores it; the format stays the default, MP3.
        AppPreferences.getInstance().putInt(0, "key_record_type");

        mixer.findViewById(R.id.record_layout).performClick();
        loop(5000);
        // The record button is lit and its timer shows while recording.
        assertTrue(mixer.recordIcon.isSelected());
        assertEquals(android.view.View.VISIBLE, mixer.recordTime.getVisibility());
        mixer.findViewById(R.id.record_layout).performClick();
        loop(1500);

        SaveAudioDialog save = null;
        for (Fragment f : mixer.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaveAudioDialog) {
                save = (SaveAudioDialog) f;
            }
        }
        assertNotNull("save dialog shown", save);
        File record = new File(save.filePath);
        assertEquals(new File(FileUtils.getAppDataDir(), "record"), record.getParentFile());
        assertTrue(record.getName().endsWith(".mp3"));
        // The MP3 decodes to the recorded time (over one second), give or take the encoder's
        // delay and padding (under 100 ms).
        double decodedMs = Mp3Pcm.decode(record).millis;
        assertTrue("decoded " + decodedMs, decodedMs > 1000);
        assertEquals(save.duration, decodedMs, 100 + save.duration / 100);
    }
}
