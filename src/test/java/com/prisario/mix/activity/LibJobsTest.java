/*
 * Drives whole user paths under Robolectric: a library scan started from Settings, the library's
 * tabs, playlists and queue, the beat pads with a picked track, and a microphone recording that is
 * saved and then listed. Each test calls start to reset the static click clock and grant
 * permissions, adds WAV songs with song, and reaches Home with home by way of the welcome screen.
 * It then moves on with click, which taps a view and returns the intent for the next activity to
 * build. Screens started for a result hand their result back only through an explicit
 * receiveResult call. Rows exist only after layout, and main-looper work runs only inside loop.
 */
package com.prisario.mix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore.Audio.Media;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.data.AudioItem;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.ScanSettingActivity;
import com.un4seen.bass.BASS;

import app.audiodb.AudioDao;
import app.audiomenu.AudioItemMenu;
import app.dialog.NewPlaylistDialog;
import app.fragment.AudioLibraryFragment;
import app.fragment.AudioLibraryFragment2;
import app.fragment.AudioSetFragment;
import app.scan.MediaScanManager;
import app.sound.RecordManager;
import app.ui.AppPreferences;
import app.util.AppUtils;
import ui.popup.MenuItem2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Jobs of the music library (scan, tabs, playlist, queue), the beat pads with a picked track, and
 * a beat recording found again under My creations. MediaStore is Robolectric's fake provider; the
 * songs are WAV files at the paths it gives. The record job needs the surefire JVM option
 * --add-opens java.base/java.io=ALL-UNNAMED (Robolectric closes the MediaStore output stream).
 */
@RunWith(RobolectricTestRunner.class)
public class LibJobsTest {

    /**
     * Three songs are added, but only the two under Music/ may reach the database after a scan of
     * the Music folder.
     */
    @Test
    public void scanFromSettingsFillsLibrary() throws Exception {
        Application app = start();
        HomeActivity home = home(app);
        song(app, "one.wav", "One", "Ann", "First");
        song(app, "two.wav", "Two", "Bob", "Second");
        // A song in another folder, which the scan of the chosen folder leaves out.
        song(app, "talk.wav", "Talk", "Cy", "Third", "Podcasts/");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                click(app, home.findViewById(R.id.menu_settings))).setup().get();
        ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class,
                click(app, settings.findViewById(R.id.preference_scan_library))).setup().get();
        // Scan a specified folder: open storage, tick Music, start.
        scan.scanFoldersButton.performClick();
        // The folder picker is started for a result. The captured request both builds it and
        // routes its answer back later.
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        ScanSettingActivity folders = Robolectric.buildActivity(ScanSettingActivity.class, pick.intent).setup().get();
        // The folder list fills asynchronously, so the test waits, then lays the tree out to
        // create its rows.
        loop(1500);
        layout(folders.getWindow().getDecorView());
        folders.recyclerView.getChildAt(0).performClick();
        loop(1500);
        // Opening the folder changes the list, so the rows are laid out again before the checkbox
        // is read.
        layout(folders.getWindow().getDecorView());
        folders.recyclerView.getChildAt(0).findViewById(R.id.scan_setting_item_checkbox).performClick();
        folders.findViewById(R.id.scan_setting_path_start).performClick();
        // Robolectric does not deliver the picker's result by itself, so the code passes its code
        // and intent to the scan screen here.
        shadowOf(scan).receiveResult(pick.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        // Polls up to 100 times at 100 ms of looper time each, so up to 10 s, until state reaches
        // 4. The assert after the loop fails if it never does.
        for (int i = 0; i < 100 && MediaScanManager.getInstance().state != 4; i++) {
            loop(100);
        }
        assertEquals(4, MediaScanManager.getInstance().state);
        // The database outlives earlier tests (static DAO): look at this test's Music folder only.
        Cursor c = AudioDao.getInstance().getDatabase().rawQuery("select title, artist, album, duration from audio where folder = ? order by title",
                new String[]{new File(Environment.getExternalStorageDirectory(), "Music").getAbsolutePath()});
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // "One" sorts before "Two". Its duration of 3000 is the MediaStore value that song writes.
        assertEquals("One|Ann|First|3000", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
        c.close();
        // This query counts over the whole table because only this test adds a "Talk" song.
        c = AudioDao.getInstance().getDatabase().rawQuery("select count(*) from audio where title = 'Talk'", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
        // The status text begins with the number of songs found, here 2.
        assertTrue(String.valueOf(scan.statusView.getText()), scan.statusView.getText().toString().startsWith("2 "));
        assertTrue(MediaScanManager.getInstance().paths.get(0).endsWith("/Music/"));
    }

    @Test
    public void libraryTabsPlaylistAndQueue() throws Exception {
        Application app = start();
        song(app, "one.wav", "One", "Ann", "First");
        song(app, "two.wav", "Two", "Bob", "Second");
        HomeActivity home = home(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                click(app, home.findViewById(R.id.card_dj_mixer))).setup().get();
        loop(1000);
        // Starts the library the way the mixer would; the request is taken from the mixer's
        // started-for-result queue.
        ActivityAudioLibrary.startLibrary(main, new LibraryOptions("Output", 0, false), false);
        ActivityAudioLibrary lib = Robolectric.buildActivity(ActivityAudioLibrary.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        loop(1000);
        AudioLibraryFragment2 root = (AudioLibraryFragment2) lib.getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
        // Long press on a track of the tracks page first shown: the selection bar shows it picked.
        AudioLibraryFragment first = (AudioLibraryFragment) root.getCurrentFragment();
        layout(lib.getWindow().getDecorView());
        // A long press, not a click, starts selection mode.
        first.recyclerView.getChildAt(0).performLongClick();
        assertTrue("no selection bar", lib.controller.selectionView.isSelectionVisible());
        assertEquals("1 item selected", String.valueOf(lib.controller.selectionView.toolbar.getTitle()));
        assertTrue(lib.controller.selectionView.isSelected(first.adapter.items.get(0)));
        lib.onBackPressed(); // back closes the selection
        assertFalse(lib.controller.selectionView.isSelectionVisible());
        // One row of expected titles per tab, in tab order. containsAll is used because songs and
        // playlists from earlier tests may still be listed.
        String[][] shown = {{"Default"}, {"One", "Two"}, {"Ann", "Bob"}, {"First", "Second"}, {"Music"}};
        for (int t = 0; t < shown.length; t++) { // playlists, tracks, artists, albums, folders
            root.tabLayout.getTabAt(t).select();
            loop(800);
            Fragment page = root.getCurrentFragment();
            java.util.List<String> titles = new java.util.ArrayList<>();
            for (Object o : page instanceof AudioLibraryFragment ? ((AudioLibraryFragment) page).adapter.items
                    : ((AudioSetFragment) page).adapter.items) {
                // The tracks page holds AudioItem rows and the other pages hold AudioItemSet rows;
                // both are compared by title.
                titles.add(o instanceof AudioItem ? ((AudioItem) o).title : ((com.prisario.mix.data.AudioItemSet) o).title);
            }
            assertTrue(root.tabLayout.getTabAt(t).getText() + " " + titles, titles.containsAll(java.util.Arrays.asList(shown[t])));
            if (t == 1) { // each track's title stands out from the ground behind its row
                layout(lib.getWindow().getDecorView());
                android.view.ViewGroup list = ((AudioLibraryFragment) page).recyclerView;
                assertTrue(list.getChildCount() >= 2);
                for (int i = 0; i < list.getChildCount(); i++) {
                    android.widget.TextView title = list.getChildAt(i).findViewById(R.id.music_item_title);
                    // The ratio must reach 3. For example, white text on a black ground gives 21,
                    // and identical colours give 1.
                    assertTrue(title.getText() + " hardly shows", contrast(title.getCurrentTextColor(), ground(title)) >= 3);
                }
            }
        }
        // New playlist from the playlists tab's add button.
        root.tabLayout.getTabAt(0).select();
        loop(1000);
        lib.controller.floatingButton.performClick();
        loop(500);
        // The dialog the add button opened is the last fragment added, so it is taken from the end
        // of the list.
        NewPlaylistDialog dialog = (NewPlaylistDialog) lib.getSupportFragmentManager().getFragments().get(lib.getSupportFragmentManager().getFragments().size() - 1);
        dialog.playlistNameInput.setText("Party");
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        loop(1000);
        java.util.List<com.prisario.mix.data.AudioItemSet> sets = ((AudioSetFragment) root.getCurrentFragment()).adapter.items;
        // A new playlist is appended at the end of the list.
        assertEquals("Party", sets.get(sets.size() - 1).title);
        // A song's menu: add to that playlist, then to the deck's queue.
        root.tabLayout.getTabAt(1).select();
        loop(800);
        AudioLibraryFragment songs = (AudioLibraryFragment) root.getCurrentFragment();
        AudioItem one = songs.adapter.items.get(0);
        // Builds the song's menu directly from the page's set, its items and the chosen song, and
        // picks entries without opening a popup.
        AudioItemMenu menu = new AudioItemMenu(lib, songs.audioSet, songs.adapter.items, one);
        menu.onItemSelected(MenuItem2.create(R.string.add_to_list));
        ActivityAudioSetSelect select = Robolectric.buildActivity(ActivityAudioSetSelect.class,
                shadowOf(lib).getNextStartedActivity()).setup().get();
        loop(1500);
        layout(select.getWindow().getDecorView());
        AudioSetFragment lists = (AudioSetFragment) select.getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
        // Party was appended last above, so its row is the last child.
        lists.recyclerView.getChildAt(lists.recyclerView.getChildCount() - 1).performClick(); // Party
        loop(1000);
        assertTrue(select.isFinishing());
        // Joins the map table to playlist names, which gives the track ids stored under Party.
        Cursor c = AudioDao.getInstance().getDatabase().rawQuery(
                "select a_id from playlist_map m join playlist p on p._id = m.p_id where p.name = 'Party'", null);
        assertTrue(c.moveToFirst());
        assertEquals(one.mediaId, c.getLong(0));
        c.close();
        // The add_to_queue entry should append the song to deck 0's queue, so the check looks at
        // that queue's last item.
        menu.onItemSelected(MenuItem2.create(R.string.add_to_queue));
        java.util.List<AudioItem> queue = RecordManager.getInstance().getTrack(0).playlist.queue.items;
        assertEquals(one.title, queue.get(queue.size() - 1).title);
    }

    @Test
    public void beatPadsAndPickedTrackPlay() throws Exception {
        Application app = start();
        song(app, "one.wav", "One", "Ann", "First");
        HomeActivity home = home(app);
        ActivityController<BeatMusicActivity> bc = Robolectric.buildActivity(BeatMusicActivity.class,
                click(app, home.findViewById(R.id.card_beat_music)));
        BeatMusicActivity beat = bc.setup().get();
        loop(500);
        layout(beat.recyclerView);
        // The grid offers 12 pads.
        assertEquals(12, beat.adapter.getItemCount());
        touch(beat.recyclerView.getChildAt(0).findViewById(R.id.item_image));
        loop(300);
        // handles maps an asset path to the BASS channel playing it, which lets the test ask BASS
        // directly whether the pad sounds.
        int pad = (Integer) beat.playbackListener.handles.get("beat/beat_01.mp3");
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(pad));
        // Pick a track in the library and play it under the pads.
        loop(800);
        beat.findViewById(R.id.btn_select_music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(beat).getNextStartedActivityForResult();
        ActivityAudioLibrary lib = Robolectric.buildActivity(ActivityAudioLibrary.class, pick.intent).setup().get();
        loop(1500);
        AudioLibraryFragment2 root = (AudioLibraryFragment2) lib.getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
        AudioLibraryFragment songs = (AudioLibraryFragment) root.getCurrentFragment();
        layout(lib.getWindow().getDecorView());
        // Tapping a track in pick mode returns it as the result and finishes the library.
        songs.recyclerView.getChildAt(0).performClick();
        assertTrue(lib.isFinishing());
        // Hands the picked track back to the beat screen, which fills the title and enables play.
        shadowOf(beat).receiveResult(pick.intent, shadowOf(lib).getResultCode(), shadowOf(lib).getResultIntent());
        loop(500);
        assertEquals("One", beat.titleView.getText().toString());
        assertTrue(beat.playPauseView.isEnabled());
        beat.playPauseView.performClick();
        loop(1000);
        assertTrue(beat.controller.isPlaying());
    }

    @Test
    @Config(shadows = LibJobsTest.Mic.class)
    public void beatRecordingListedInMyCreations() throws Exception {
        Application app = start();
        // The device's media library holds the two songs of the library already.
        song(app, "one.wav", "One", "Ann", "First");
        song(app, "two.wav", "Two", "Bob", "Second");
        // Points the public storage folder at the same root as MediaStore's files, so the saved
        // recording lands in the tree the app lists.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        HomeActivity home = home(app);
        BeatMusicActivity beat = Robolectric.buildActivity(BeatMusicActivity.class,
                click(app, home.findViewById(R.id.card_beat_music))).setup().get();
        loop(500);
        // Settings' recording type dialog: microphone, WAV.
        AppPreferences.getInstance().putInt(0, "key_record_type");
        AppPreferences.getInstance().putInt(0, "key_record_format");
        // The first click starts recording.
        beat.recordView.performClick();
        layout(beat.recyclerView);
        touch(beat.recyclerView.getChildAt(2).findViewById(R.id.item_image));
        // loop(4000) sleeps 80 × 20 ms, about 1.6 s of real time. Mic paces its reads at 176400
        // bytes a real second, so this produces more than one second of audio.
        loop(4000);
        assertTrue(beat.recordView.isSelected()); // shown as recording
        assertEquals(View.VISIBLE, beat.timeView.getVisibility()); // its timer runs
        beat.recordView.performClick();
        loop(1500);
        // Ends with the last fragment present, which is the save dialog shown after recording
        // stops.
        Fragment save = beat.getSupportFragmentManager().findFragmentByTag(null);
        for (Fragment f : beat.getSupportFragmentManager().getFragments()) {
            save = f;
        }
        save.getView().findViewById(R.id.dialog_button_save).performClick();
        loop(2000);
        File[] saved = new File(AppUtils.getAppFilePath("Beat")).listFiles();
        assertEquals(1, saved.length);
        // The file must exceed the 44-byte header plus one second of audio: 44100 frames × 4 bytes
        // = 176400.
        assertTrue(saved[0].length() > 44 + 44100 * 4);
        MyCreationActivity creation = Robolectric.buildActivity(MyCreationActivity.class,
                click(app, home.findViewById(R.id.card_my_creation))).setup().get();
        loop(800);
        ActivityMyRecording recordings = Robolectric.buildActivity(ActivityMyRecording.class,
                click(app, creation.findViewById(R.id.item_beat_music))).setup().get();
        loop(1500);
        assertEquals(1, recordings.adapter.items.size());
        // The listed duration of at least 1000 ms agrees with the size check above.
        assertTrue(recordings.adapter.items.get(0).durationMs >= 1000);
    }

    /** A microphone: a frame-aligned buffer size (Robolectric's is not) and real-time reads of a tone. */
    @Implements(AudioRecord.class)
    public static class Mic {
        /**
         * Counts samples across reads, so the tone continues smoothly from one buffer to the next.
         * Its period is 200 samples.
         */
        private long phase;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            // 8192 bytes is 2048 frames of 4 bytes (16-bit stereo), so the buffer always ends on a
            // whole frame.
            return 8192;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            // Reports a successful start without any device.
            return AudioRecord.SUCCESS;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) throws Exception {
            // Writes 16-bit samples two bytes at a time, low byte first. The bound leaves a
            // trailing odd byte untouched.
            for (int i = offset; i + 1 < offset + size; i += 2) {
                short v = (short) (Math.sin(phase++ * Math.PI / 100) * 8000);
                data[i] = (byte) v;
                data[i + 1] = (byte) (v >> 8);
            }
            // Sleeps as long as the data would take to record live: 8192 bytes × 1000 / 176400 ≈
            // 46 ms.
            Thread.sleep(size * 1000L / (44100 * 4));
            // Always reports the full requested size as read.
            return size;
        }
    }

    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.lastClickTime = 0; // statics outlive the previous test, whose clock ran further
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granting these in advance means the app's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        return app;
    }

    private static HomeActivity home(Application app) throws Exception {
        // Starts from the launcher intent, as a device would, so the welcome screen decides what
        // opens next.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        Intent next = null;
        // Polls up to 200 times, each a 20 ms real sleep plus 100 ms of looper time, until the
        // welcome screen starts the next activity.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        loop(1500);
        return home;
    }

    /** A 3 s 16-bit stereo WAV song in MediaStore (the fake provider picks its path). */
    private static void song(Application app, String name, String title, String artist, String album) throws Exception {
        song(app, name, title, artist, album, "Music/");
    }

    /** The same in another folder of the storage. */
    private static void song(Application app, String name, String title, String artist, String album, String folder) throws Exception {
        ContentValues v = new ContentValues();
        v.put(Media.DISPLAY_NAME, name);
        // Only the folder is given; the fake provider chooses the file path, which is read back
        // below.
        v.put(Media.RELATIVE_PATH, folder);
        v.put(Media.MIME_TYPE, "audio/x-wav");
        v.put(Media.TITLE, title);
        v.put(Media.ARTIST, artist);
        v.put(Media.ALBUM, album);
        v.put(Media.ALBUM_ID, 7);
        // 44-byte header plus 3 s × 176400 bytes a second = 529244 bytes, matching the file
        // written below.
        v.put(Media.SIZE, 44 + 44100 * 4 * 3);
        v.put(Media.DURATION, 3000);
        v.put(Media.DATE_MODIFIED, 1700000000L);
        Uri uri = app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        // Reads back the path the provider assigned so the WAV can be written there.
        Cursor c = app.getContentResolver().query(uri, new String[]{Media.DATA}, null, null, null);
        c.moveToFirst();
        File f = new File(c.getString(0));
        c.close();
        // 3 s × 44100 frames × 4 bytes = 529200 bytes of samples.
        byte[] data = new byte[44100 * 4 * 3];
        for (int i = 0; i < data.length; i += 2) {
            short s = (short) (Math.sin(i * Math.PI / 100) * 8000);
            data[i] = (byte) s;
            data[i + 1] = (byte) (s >> 8);
        }
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian header: RIFF size 36 + 529200, fmt chunk of 16, PCM (1), 2 channels, 44100
        // Hz, 176400 bytes a second, 4-byte frames, 16 bits, then the data size.
        h.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 2).putInt(44100).putInt(44100 * 4).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(h.array());
            out.write(data);
        }
    }

    private static Intent click(Application app, View v) throws Exception {
        // Waits before the click as well, because the previous click may be recent.
        loop(800); // clicks closer than 680 ms are ignored
        v.performClick();
        Intent next = null;
        // Polls up to 60 × 100 ms, so 6 s of looper time, for the started activity.
        for (int i = 0; i < 60 && next == null; i++) {
            loop(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("nothing started by " + v, next);
        return next;
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Only a press at (10, 10) is sent; the tests expect the pad to start on the press alone.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private static void layout(View v) {
        // Fixed 1080 × 2000 px exact sizes make list views create their rows, which the tests then
        // read with getChildAt.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 2000);
    }

    /** Colour of the nearest plain ground behind v. */
    private static int ground(View v) {
        // Climbs through the parents until one has a plain colour background.
        while (!(v.getBackground() instanceof android.graphics.drawable.ColorDrawable)) {
            v = (View) v.getParent();
        }
        return ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor();
    }

    /** Contrast ratio of two opaque colours, 1 (same) to 21 (black on white). */
    private static double contrast(int a, int b) {
        // Adds 0.05 to each luminance. Black becomes 0.05 and white 1.05, which gives the ratio of
        // 21.
        double la = android.graphics.Color.luminance(a) + 0.05, lb = android.graphics.Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    private static void loop(int ms) throws Exception {
        // Runs ms / 50 steps, each a 20 ms real sleep plus 50 ms of looper time. loop(300) runs 6
        // steps, and anything under 50 runs none. The real sleep gives background threads time to
        // advance between steps.
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
