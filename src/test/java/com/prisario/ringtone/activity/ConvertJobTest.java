/*
 * Runs the converter on two files that share a title: a generated WAV and an MP3 built from the
 * same arguments. The convert picker opens AudioConvertActivity, whose format and rate spinners
 * are set by position once it has loaded the pair. Convert starts AudioRenderActivity, which is
 * recreated mid-run and still starts the preview screen. The outputs are checked through the first
 * renderer's list: the paths must differ, the files must sit in the Convert folder, and each must
 * have the expected length and be audible.
 */
package com.prisario.ringtone.activity;

import static com.prisario.ringtone.activity.RingtoneJobSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import app.util.AppUtils;
import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.CustomSpinner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Convert: a 44100 Hz stereo WAV and an MP3 of the same title become two 22050 Hz WAVs in the Convert folder. */
@RunWith(RobolectricTestRunner.class)
public class ConvertJobTest {

    @Test
    public void convertsWavToAnotherRate() throws Exception {
        Application app = startApp();
        File src = wav(app, "song.wav", 44100, 2, 3, 440);
        File twin = mp3(app, "song.mp3", 44100, 2, 3, 440);
        // The convert picker (type 5): both files ticked, then Next.
        Intent open = selectAndNext(app, 5, audio(src, 0, 3000), audio(twin, 0, 3000));
        assertEquals(AudioConvertActivity.class.getName(), open.getComponent().getClassName());
        AudioConvertActivity convert = Robolectric.buildActivity(AudioConvertActivity.class, open).setup().get();
        // Polls up to 50 times at 100 ms while the loader's running flag is set, so the spinners
        // are set only after loading ends.
        for (int i = 0; i < 50 && convert.convertRunner.running.get(); i++) idle(100);
        // WAV (second entry), 22050 Hz (fourth entry).
        ((CustomSpinner) convert.findViewById(R.id.format_select_sp)).onItemClick(null, null, 1, 1);
        ((CustomSpinner) convert.findViewById(R.id.simplerate_select_sp)).onItemClick(null, null, 3, 3);
        convert.findViewById(R.id.convert_view).performClick();
        Intent render = nextStarted(app);
        assertEquals(AudioRenderActivity.class.getName(), render.getComponent().getClassName());
        ActivityController<AudioRenderActivity> rendering = Robolectric.buildActivity(AudioRenderActivity.class, render).setup();
        // The first instance is kept, and its adapter is read at the end, after the recreate.
        AudioRenderActivity renderer = rendering.get();
        // Turned while it converts, the screen comes back listing both rows.
        assertEquals(2, rendering.recreate().get().adapter.getItemCount());
        Intent done = nextStarted(app);
        assertEquals(ConvertPreviewActivity.class.getName(), done.getComponent().getClassName());
        // The default of 0 makes a missing convertNumber extra fail.
        assertEquals(2, done.getIntExtra("convertNumber", 0));
        // Both are named "song": each gets a name of its own, and a full file.
        assertNotEquals(renderer.adapter.audioList.get(0).filePath, renderer.adapter.audioList.get(1).filePath);
        for (Audio out : renderer.adapter.audioList) {
            File file = stored(app, out.mediaId);
            assertEquals(new File(AppUtils.getAppMusicDirectory() + "Convert"), file.getParentFile());
            // The expected size is a 44-byte header plus 3 s of 22050 frames at 4 bytes each: 44 +
            // 264600 = 264644 bytes, with 200 bytes, or 50 frames, of slack.
            assertEquals(44 + 3 * 22050 * 4, file.length(), 4 * 50);
            assertTrue("not silent", peak(file) > 7000);
        }
    }
}
