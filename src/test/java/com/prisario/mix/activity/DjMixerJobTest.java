/*
 * Drives the DJ mixer screen the way a user reaches it. openHome starts the app from its launcher
 * with storage and audio permissions set up. openMixer clicks the home card and builds the mixer
 * from the started intent, and putOnDeck sends a generated WAV through the audio library's item
 * menu onto a deck. The tests then read the deck's player from RecordManager's shared instance and
 * the mixer's panels directly. Time passes only through loop, which sleeps real time and idles the
 * main looper in 50 ms steps so threads and posted work both advance.
 */
package com.prisario.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.PlayStore;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.RotateAlbumVisualizerView;

import app.audiomenu.AudioItemMenu;
import app.dialog.BpmDialog;
import app.util.AppUtils;
import app.sound.PlayerController;
import app.sound.RecordManager;
import ui.popup.MenuItem2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Jobs of the DJ mixer screen, opened from the home screen's DJ mixer card: a track put on a deck
 * plays and moves, and BPM analysis (deck tools: DjMixerToolsJobTest; recording: DjMixerRecordJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w760dp-h360dp-land-xxhdpi")
public class DjMixerJobTest {

    @Test
    public void loadWavOnDeckAndPlay() throws Exception {
        MainActivity mixer = openMixer();
        // A plain 20-second tone with no pulse goes on the left deck, index 0, with the load
        // action, so it is loaded but not playing.
        File wav = wav("song.wav", 20, 0);
        putOnDeck(mixer, wav, 0, R.string.load_on_deck);
        PlayerController deck = RecordManager.getInstance().getTrack(0);
        assertEquals(wav.getAbsolutePath(), deck.getCurrentItem().filePath);
        // The duration is in milliseconds: 20 s of samples gives 20000.
        assertEquals(20000, deck.getDuration());
        assertFalse(deck.isPlaying());
        assertTrue(mixer.leftBottomPanel.playPauseButton.isEnabled());

        // The colour is read before the click, so the later comparison proves the button's
        // drawable changed state.
        int stopped = colour(mixer.leftBottomPanel.playPauseButton);
        mixer.leftBottomPanel.playPauseButton.performClick();
        loop(300);
        assertTrue(deck.isPlaying());
        // The play button shows it: selected, in another colour.
        assertTrue(mixer.leftBottomPanel.playPauseButton.isSelected());
        assertNotEquals(stopped, colour(mixer.leftBottomPanel.playPauseButton));
        // After 1500 ms of loop the position must advance at least 300, a loose bound well below
        // the time that passed.
        int before = deck.queryPosition();
        loop(1500);
        int after = deck.queryPosition();
        assertTrue("position moves: " + before + " -> " + after, after - before >= 300);

        // A second click pauses; the position read 500 ms later must be unchanged, showing
        // playback itself halted and not just the button.
        mixer.leftBottomPanel.playPauseButton.performClick();
        loop(300);
        assertFalse(deck.isPlaying());
        int paused = deck.queryPosition();
        loop(500);
        assertEquals(paused, deck.queryPosition());
    }

    @Test
    public void bpmAnalysisOfALoadedTrack() throws Exception {
        MainActivity mixer = openMixer();
        // A 30-second track pulsed at 120 BPM goes on the right deck, index 1. The analysis runs
        // off the main thread, so up to 100 rounds of 100 ms wait for the effects data's bpm to
        // leave 0.
        putOnDeck(mixer, wav("beat120.wav", 30, 120), 1, R.string.load_on_deck);
        for (int i = 0; i < 100 && mixer.rightEffects.data.bpm == 0; i++) {
            loop(100);
        }
        // The disc reports the detected tempo within 1 BPM, and the wave view holds its levels.
        assertEquals(120f, mixer.rightDeckView.rotatePanel.albumView.getBpm(), 1f);
        assertNotNull(mixer.rightDeckPanel.waveView.levels);
        // Playing, the disc's centre opens the BPM dialog; four taps 600 ms apart set 100 BPM.
        mixer.rightBottomPanel.playPauseButton.performClick();
        loop(700);
        RotateAlbumVisualizerView disc = mixer.rightDeckView.rotatePanel.albumView;
        // The touch lands on the centre of the logo bounds; down and up 50 ms apart make one tap.
        float x = disc.logoBounds.exactCenterX(), y = disc.logoBounds.exactCenterY();
        disc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        disc.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        loop(300);
        // The dialog is taken as the last fragment in the manager, so nothing else may be added
        // after the tap.
        BpmDialog bpm = (BpmDialog) mixer.getSupportFragmentManager().getFragments().get(mixer.getSupportFragmentManager().getFragments().size() - 1);
        for (int i = 0; i < 4; i++) {
            // 600 ms pass (the clock only: idling while the disc spins runs it far ahead).
            ShadowSystemClock.advanceBy(Duration.ofMillis(600));
            bpm.tapButton.performClick();
        }
        // Four taps make three 600 ms intervals, and 60000 / 600 = 100, shown with one decimal.
        assertEquals("100.0 BPM", bpm.titleView.getText().toString());
        // Apply hands the tapped tempo to the disc, replacing the 120 found by analysis.
        bpm.applyButton.performClick();
        loop(300);
        assertEquals(100f, disc.getBpm(), 0.1f);
    }

    /** Starts the app from its launcher and opens the DJ mixer from the home screen's card. */
    public static MainActivity openMixer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = openHome();
        // The click starts MainActivity through the application, where the shadow records it; the
        // test then builds the activity from that intent itself.
        home.findViewById(R.id.card_dj_mixer).performClick();
        loop(300);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity mixer = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        loop(500);
        return mixer;
    }

    /** Starts the app from its launcher, on a device with the Play Store, up to the home screen. */
    static HomeActivity openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayStore.install(app);
        // As on a device: the public Music folder inside the storage root, and the app's package
        // known for its uid.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile().toPath());
        // Registers the storage root set on the previous line as an external storage directory in
        // the shadow environment.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // Nor does the app hold all-files access.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Each round of loop(100) is two 50 ms steps with 20 ms sleeps, so the 200 rounds below
        // allow up to about 8 s of real time and 20 s of looper time for the splash to start
        // HomeActivity.
        Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            loop(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        loop(1500);
        // The click debounce time stays from an earlier test while the clock starts again.
        AppUtils.lastClickTime = 0;
        return home;
    }

    /** Opens the deck's add-music library and picks the file in its item menu (play or load on deck). */
    static void putOnDeck(MainActivity mixer, File file, int deckIndex, int action) throws Exception {
        // The first loop lets the mixer settle before the deck's add-music button is clicked; the
        // library is opened for a result and built from that intent.
        loop(700);
        mixer.findViewById(deckIndex == 0 ? R.id.add_music_left : R.id.add_music_right).performClick();
        loop(500);
        Intent pick = shadowOf(mixer).getNextStartedActivityForResult().intent;
        ActivityAudioLibrary library = Robolectric.buildActivity(ActivityAudioLibrary.class, pick).setup().get();
        loop(500);
        // The item is built by hand instead of picked from the library's list: file path, folder,
        // title and a media id from the file name's hash. The set id is -1, and onItemSelected
        // then runs the chosen menu action.
        AudioItem item = new AudioItem();
        item.filePath = file.getAbsolutePath();
        item.path = file.getParent();
        item.title = file.getName();
        item.mediaId = file.getName().hashCode();
        AudioItemSet set = new AudioItemSet();
        set.setId = -1;
        new AudioItemMenu(library, set, Collections.singletonList(item), item).onItemSelected(MenuItem2.create(action));
        loop(500);
    }

    /** The colour that an image button's placeholder shape shows in its current state. */
    public static int colour(android.widget.ImageView button) {
        // Works only when the button's current state shows a GradientDrawable with a colour list,
        // or the cast fails; the default colour is the list's colour for no particular state.
        return ((android.graphics.drawable.GradientDrawable) button.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /**
     * Runs ms / 50 rounds with integer division, so loop(120) runs two and anything under 50 runs
     * none. Each round sleeps 20 ms of real time for the background threads and advances the main
     * looper by 50 ms, so loop(300) gives 300 ms of looper time and 120 ms of real time.
     */
    static void loop(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A stereo 44.1 kHz 16-bit WAV: a 440 Hz tone, pulsed at the given BPM when it is not 0. */
    static File wav(String name, int seconds, int bpm) throws Exception {
        // Writes a 44-byte RIFF header, then n frames of two 16-bit samples, so the data is n*4
        // bytes: 20 s is 882000 frames and 3528000 bytes, and the RIFF size is 36 + n*4.
        int rate = 44100;
        int n = rate * seconds;
        // Samples per beat: at 120 BPM, 44100*60/120 = 22050.
        int period = bpm > 0 ? rate * 60 / bpm : 0;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 4).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 4).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(rate).putInt(rate * 4).putShort((short) 4)
                .putShort((short) 16).put("data".getBytes()).putInt(n * 4);
        for (int i = 0; i < n; i++) {
            // Within each beat the first 2000 samples, about 45 ms, play at full level and the
            // rest at 2 %, so each beat starts with a loud burst; with bpm 0 the tone stays
            // steady.
            double env = period > 0 && i % period >= 2000 ? 0.02 : 1.0;
            // The peak of 12000 stays inside the 16-bit range, and the same sample goes to left
            // and right.
            short s = (short) (Math.sin(2 * Math.PI * 440 * i / rate) * 12000 * env);
            b.putShort(s).putShort(s);
        }
        // Written into the current application's cache directory, replacing any file of the same
        // name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }
}

