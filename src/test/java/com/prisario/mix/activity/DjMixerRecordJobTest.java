/*
 * Records a mix end to end and then manages the saved recordings. Two shadows replace the
 * microphone and the media store's consent requests. The test plays a track, records twice with
 * the mixer's record button and saves each recording under a name. It then opens the recordings
 * list through Home and My Creations and renames, shares, inspects and deletes entries through the
 * item menu. Consent is completed by hand: the rename dialog gets its result directly, and for
 * delete the test removes the media row and file itself before reporting RESULT_OK.
 */
package com.prisario.mix.activity;

import static com.prisario.mix.activity.DjMixerJobTest.loop;
import static com.prisario.mix.activity.DjMixerJobTest.openMixer;
import static com.prisario.mix.activity.DjMixerJobTest.putOnDeck;
import static com.prisario.mix.activity.DjMixerJobTest.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;

import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.Mp3Pcm;

import com.prisario.mix.data.AudioItem;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import app.audiomenu.AudioItemMenu;
import com.prisario.file.dialog.ActivityScopeAccredit;

import app.dialog.AudioItemDeleteDialog;
import app.dialog.MusicDetailDialog;
import app.dialog.RenameAudioDialog;
import app.dialog.SaveAudioDialog;
import ui.popup.MenuItem2;
import app.util.AppUtils;
import app.headset.util.FileUtils;
import app.ui.AppPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.util.Collection;

/**
 * Recording the mix from the DJ mixer screen. A class of its own, so that it runs in a JVM of its
 * own: the recording's threads slow down any test that runs after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w760dp-h360dp-land-xxhdpi", shadows = {DjMixerRecordJobTest.FramedAudioRecord.class, DjMixerRecordJobTest.ConsentMediaStore.class})
public class DjMixerRecordJobTest {

    /** A microphone that gives frame-aligned buffers (Robolectric's answers rate / 2 bytes) and real-time silence. */
    @Implements(AudioRecord.class)
    public static class FramedAudioRecord {
        /**
         * 8192 bytes is a whole number of 4-byte stereo 16-bit frames, 2048 of them.
         */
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

    /** The system's consent requests: a pending intent for its consent screen, as a device gives one. */
    @Implements(MediaStore.class)
    public static class ConsentMediaStore extends ShadowMediaStore {
        /**
         * Write and delete requests both get the same kind of immutable pending intent, which the
         * app then launches as an intent sender for the test to read back.
         */
        @Implementation
        protected static PendingIntent createWriteRequest(ContentResolver resolver, Collection<Uri> uris) {
            return consent();
        }

        @Implementation
        protected static PendingIntent createDeleteRequest(ContentResolver resolver, Collection<Uri> uris) {
            return consent();
        }

        private static PendingIntent consent() {
            // The action starts no activity of its own; the tests only check that a request was
            // sent.
            return PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("android.provider.action.CONSENT"), PendingIntent.FLAG_IMMUTABLE);
        }
    }

    @Test
    public void recordTheMix() throws Exception {
        MainActivity mixer = openMixer();
        // The play action starts the left deck at once, unlike the load_on_deck action in
        // DjMixerJobTest.
        putOnDeck(mixer, wav("song.wav", 20, 0), 0, R.string.operation_play);
        // Recording type "microphone", as the recording type dialog stores it; the format stays the default, MP3.
        AppPreferences.getInstance().putInt(0, "key_record_type");

        // The same view starts and stops recording; loop(5000) is 100 rounds, about 2 s of real
        // time for the recording threads and 5 s of looper time.
        mixer.findViewById(R.id.record_layout).performClick();
        loop(5000);
        // The record button is lit and its timer shows while recording.
        assertTrue(mixer.recordIcon.isSelected());
        assertEquals(android.view.View.VISIBLE, mixer.recordTime.getVisibility());
        // The second click stops the recording; 1500 ms of loop lets the file be written and the
        // save dialog appear.
        mixer.findViewById(R.id.record_layout).performClick();
        loop(1500);

        SaveAudioDialog save = saveDialog(mixer);
        assertNotNull("save dialog shown", save);
        // The dialog already holds the written file's path, which must be an .mp3 in the record
        // folder under the app data directory.
        File record = new File(save.filePath);
        assertEquals(new File(FileUtils.getAppDataDir(), "record"), record.getParentFile());
        assertTrue(record.getName().endsWith(".mp3"));
        // The MP3 decodes to the recorded time (over one second), give or take the encoder's
        // delay and padding (under 100 ms).
        double decodedMs = Mp3Pcm.decode(record).millis;
        assertTrue("decoded " + decodedMs, decodedMs > 1000);
        // The tolerance is 100 ms plus 1 % of the duration: for a 2000 ms recording, 120 ms.
        assertEquals(save.duration, decodedMs, 100 + save.duration / 100);

        // Saved under a name; the deck stops, and a second, shorter mix is recorded.
        save.nameEdit.setText("First mix");
        // Save confirms with the name typed into the dialog's field.
        save.getView().findViewById(R.id.dialog_button_save).performClick();
        loop(1000);
        mixer.leftBottomPanel.playPauseButton.performClick();
        loop(300);
        mixer.findViewById(R.id.record_layout).performClick();
        loop(4000);
        mixer.findViewById(R.id.record_layout).performClick();
        loop(1500);
        SaveAudioDialog second = saveDialog(mixer);
        second.nameEdit.setText("Second mix");
        second.getView().findViewById(R.id.dialog_button_save).performClick();
        loop(1000);

        // Home > My Creations > DJ Mixer lists both mixes, the newest first.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        loop(500);
        AppUtils.lastClickTime = -1000L;
        home.findViewById(R.id.card_my_creation).performClick();
        // Each click's started intent is read from the clicking activity's shadow and used to
        // build the next screen.
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppUtils.lastClickTime = -1000L;
        creations.findViewById(R.id.item_dj_mixer).performClick();
        ActivityMyRecording recordings = Robolectric.buildActivity(ActivityMyRecording.class, shadowOf(creations).getNextStartedActivity()).setup().get();
        loop(1000);
        // The list holds the second mix at index 0 and the first at index 1.
        assertEquals(2, recordings.adapter.items.size());
        AudioItem firstMix = recordings.adapter.items.get(1);
        AudioItem secondMix = recordings.adapter.items.get(0);
        assertEquals("First mix", firstMix.title);
        assertEquals("Second mix", secondMix.title);

        // Rename: the system asks for write consent first, and the grant comes back.
        menu(recordings, firstMix, R.string.rename);
        RenameAudioDialog rename = (RenameAudioDialog) recordings.getSupportFragmentManager().findFragmentByTag("DialogAudioItemRename");
        rename.nameEdit.setText("Opening mix");
        rename.getView().findViewById(R.id.dialog_button_ok).performClick();
        // The OK click sends a write request as an intent sender instead of renaming at once.
        assertNotNull("write consent asked", shadowOf(recordings).getLastIntentSenderRequest());
        // No consent screen runs: the dialog's own onActivityResult is called with RESULT_OK, and
        // the rename then goes ahead.
        rename.onActivityResult(1200, Activity.RESULT_OK, null);
        loop(1000);
        // The renamed entry stays at index 1; both its title and its file name change.
        AudioItem renamed = recordings.adapter.items.get(1);
        assertEquals("Opening mix", renamed.title);
        assertEquals("Opening mix.mp3", new File(renamed.filePath).getName());
        // The media library, which moves the file on a device, holds the new name.
        try (Cursor row = recordings.getContentResolver().query(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                firstMix.mediaId), new String[] {MediaStore.Audio.Media.DISPLAY_NAME}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Opening mix.mp3", row.getString(0));
        }

        // Share sends the file; details show its path.
        menu(recordings, secondMix, R.string.share);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does; the
        // stream extra carries the file.
        Intent send = shadowOf(recordings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        menu(recordings, secondMix, R.string.details);
        MusicDetailDialog details = null;
        // Keeps the last MusicDetailDialog in the fragment list, or null when none is there.
        for (Fragment f : recordings.getSupportFragmentManager().getFragments()) {
            details = f instanceof MusicDetailDialog ? (MusicDetailDialog) f : details;
        }
        TextView path = details.getView().findViewById(R.id.tv_music_detail_path);
        assertEquals(secondMix.filePath, path.getText().toString());

        // Delete: the system asks for delete consent; granted, it deletes the file and its media row.
        menu(recordings, secondMix, R.string.delete);
        AudioItemDeleteDialog delete = (AudioItemDeleteDialog) recordings.getSupportFragmentManager().findFragmentByTag("DialogAudioItemDelete");
        delete.getView().findViewById(R.id.dialog_button_ok).performClick();
        // For delete, consent goes through ActivityScopeAccredit started on the application, so up
        // to 50 rounds of 100 ms wait for it.
        Intent consent = null;
        for (int i = 0; i < 50 && consent == null; i++) {
            loop(100);
            consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ActivityScopeAccredit.class.getName(), consent.getComponent().getClassName());
        ActivityScopeAccredit accredit = Robolectric.buildActivity(ActivityScopeAccredit.class, consent).setup().get();
        assertNotNull("delete consent asked", shadowOf(accredit).getLastIntentSenderRequest());
        // The test deletes the media row and the file itself, as the system does on a granted
        // consent, before reporting RESULT_OK with the delete request code.
        recordings.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, secondMix.mediaId), null, null);
        new File(secondMix.filePath).delete();
        shadowOf(accredit).callOnActivityResult(ActivityScopeAccredit.REQUEST_DELETE, Activity.RESULT_OK, null);
        loop(1000);
        // Only the renamed first mix is left.
        assertEquals(1, recordings.adapter.items.size());
        assertEquals("Opening mix", recordings.adapter.items.get(0).title);
    }

    // Builds the item menu on the screen's folder and current list and selects one entry by its
    // string id; loop(500) lets the dialogs and started activities settle.
    private static void menu(ActivityMyRecording recordings, AudioItem item, int entry) throws Exception {
        new AudioItemMenu(recordings, recordings.folder, recordings.adapter.items, item).onItemSelected(MenuItem2.create(entry));
        loop(500);
    }

    // Keeps the last SaveAudioDialog in the fragment list, so when more than one is present the
    // most recently added wins; null when there is none.
    private static SaveAudioDialog saveDialog(MainActivity mixer) {
        SaveAudioDialog save = null;
        for (Fragment f : mixer.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaveAudioDialog) {
                save = (SaveAudioDialog) f;
            }
        }
        return save;
    }
}
