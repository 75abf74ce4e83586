/*
 * Runs the trim flow on a 10 s MP3. trimAndSave opens the trim screen with the song, waits for the
 * waveform, sets the clip bounds to 2000 and 6000 ms and presses save. It then picks a ring type
 * in the save dialog and confirms, and checks the preview intent and the stored file's folder,
 * size and loudness. trimsAndSaves uses it with the notification type and checks the MediaStore
 * flags, while SetRingtoneJobTest reuses it with the ringtone type.
 */
package com.prisario.ringtone.activity;

import static com.prisario.ringtone.activity.RingtoneJobSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.storage.BitUtils;
import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.entity.Audio;

import ringtone.dialog.SaveClipDialog;
import ringtone.menu.RingTypeMenu;
import ui.popup.MenuItem2;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Trim: the trim screen cuts 2 s to 6 s out of a 10 s MP3 song and saves the clip in the output folder. */
@RunWith(RobolectricTestRunner.class)
public class TrimJobTest {

    @Test
    public void trimsAndSaves() throws Exception {
        Application app = startApp();
        Audio out = trimAndSave(app, R.string.ring_type_1).getParcelableExtra("audio");
        // Saved as a notification sound, the media library marks it so.
        try (Cursor row = app.getContentResolver().query(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, out.mediaId),
                new String[] {MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // IS_NOTIFICATION is set and IS_ALARM is not.
            assertEquals(1, row.getInt(0));
            assertEquals(0, row.getInt(1));
        }
    }

    /** Returns the preview intent the trim screen opens after saving the clip as this type (ring_type_*). */
    static Intent trimAndSave(Application app, int type) throws Exception {
        // A 10 s mono sine at 44.1 kHz and 440 Hz, passed as 10000 ms with id 1.
        File src = mp3(app, "tone.mp3", 44100, 1, 10, 440);
        // As AudioMoreDialog / FileNavigator open it: the audio in the "audio" extra.
        Intent intent = new Intent(app, AudioTrimActivity.class).putExtra("audio", audio(src, 1, 10000));
        AudioTrimActivity trim = Robolectric.buildActivity(AudioTrimActivity.class, intent).setup().get();
        // Allows up to 50 rounds of 500 ms looper time for the waveform to decode.
        for (int i = 0; i < 50 && trim.waveView.getSoundFile() == null; i++) idle(500);
        assertNotNull("wave loaded", trim.waveView.getSoundFile());
        trim.onBackPressed(); // closes the first-run tips
        // The bounds 2000 and 6000 ms leave 4000 ms between them, the duration checked below.
        trim.waveView.setLeftClipPosition(2000, true);
        trim.waveView.setRightClipPosition(6000, true);
        trim.findViewById(R.id.menu_save).performClick();
        idle(300);
        DialogFragment dialog = null;
        // The last DialogFragment found is taken as the save dialog.
        for (Fragment f : trim.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        assertNotNull("save dialog", dialog);
        // The ring type is chosen by calling the menu's handler directly with a MenuItem2 for the
        // type id, without opening the popup.
        new RingTypeMenu(trim, (SaveClipDialog) dialog).onItemSelected(MenuItem2.create(type));
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        Intent preview = nextStarted(app);
        assertEquals(AudioPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Audio out = preview.getParcelableExtra("audio");
        assertEquals(4000, out.durationMs);
        File file = stored(app, out.mediaId);
        assertEquals(new File(BitUtils.getOutputDir()), file.getParentFile());
        // A 44-byte header plus 4 s of 16-bit mono at 44100 Hz: 44 + 352800 = 352844 bytes, give
        // or take 882 bytes (10 ms of samples).
        assertEquals(44 + 4 * 44100 * 2, file.length(), 2 * 441);
        // The source sine peaks at 8000, and the bound of 7000 leaves room for loss through MP3.
        assertTrue("not silent", peak(file) > 7000);
        return preview;
    }
}
