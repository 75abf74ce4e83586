/*
 * Follows a trimmed clip from its preview screen until it is the system default ringtone.
 * TrimJobTest.trimAndSave makes the clip, and the preview plays it. set_call is first pressed with
 * the write-settings op denied, which opens the system settings page. The screen is then stopped
 * and restarted with the op allowed, and the test polls until RingtoneManager reports the clip's
 * MediaStore URI, then checks that row's IS_RINGTONE flag.
 */
package com.prisario.ringtone.activity;

import static com.prisario.ringtone.activity.RingtoneJobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.entity.Audio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Set as ringtone: a trimmed clip, from its preview screen (where it plays), becomes the phone's ringtone. */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneJobTest {

    @Test
    public void setsSavedClipAsRingtone() throws Exception {
        Application app = startApp();
        Intent preview = TrimJobTest.trimAndSave(app, R.string.ring_type_0);
        Audio saved = preview.getParcelableExtra("audio");
        // 4000 ms is the clip length trimAndSave checks, registered so that Robolectric's
        // MediaPlayer will play the saved file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.filePath), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ActivityController<AudioPreviewActivity> screen = Robolectric.buildActivity(AudioPreviewActivity.class, preview).setup();
        // Played for a while, the preview shows position / length.
        screen.get().playPauseButton.performClick();
        // After 2.5 s of looper time, the position shown is past 00:00 but short of the 00:04 end.
        idle(2500);
        String time = screen.get().timeView.getText().toString();
        assertTrue(time, time.endsWith("/00:04") && !time.startsWith("00:04"));
        writeSettings(app, AppOpsManager.MODE_ERRORED);
        screen.get().findViewById(R.id.set_call).performClick();
        // Without the write-settings permission the system page is opened first.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Pausing and stopping stand for leaving to the settings page, and restarting and resuming
        // for coming back with the op now allowed.
        screen.pause().stop();
        writeSettings(app, AppOpsManager.MODE_ALLOWED);
        screen.restart().resume();
        Uri expected = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, saved.mediaId);
        // Polls up to 50 rounds of 100 ms for the default ringtone to change.
        for (int i = 0; i < 50 && !expected.equals(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)); i++) {
            idle(100);
        }
        assertEquals(expected, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        try (Cursor c = app.getContentResolver().query(expected, new String[]{MediaStore.Audio.Media.IS_RINGTONE}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }
}
