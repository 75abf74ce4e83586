package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.player.Transcoder;
import app.audiodb2.AudioWriter;
import app.headset.util.ActivityTracker;
import app.util.AppUtils;
import holder.AudioItemViewHolder;
import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.WelcomeActivity;
import com.prisario.ringtone.entity.Audio;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared set-up of the ringtone job tests: the app started through its splash, test WAV files,
 * and reading back what MediaStore stored.
 */
final class RingtoneJobSupport {

    private RingtoneJobSupport() {
    }

    /** Starts the app as the launcher does (storage granted), so its screens open directly. */
    static Application startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO);
        // Robolectric puts the public Music folder outside the storage root; on a device it is inside.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile().toPath());
        if (!ActivityTracker.getInstance().active) {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
            idle(500);
        }
        assertTrue("app set up", ActivityTracker.getInstance().active);
        shadowOf(app).clearNextStartedActivities();
        // The click throttle is static, while Robolectric's clock restarts with each test.
        AppUtils.lastClickTime = -1000L;
        return app;
    }

    /** A 16-bit PCM WAV sine of the given length. */
    static File wav(Application app, String name, int rate, int channels, double seconds, double freq) throws IOException {
        File dir = new File(app.getCacheDir(), "in");
        dir.mkdirs();
        File f = new File(dir, name);
        int frames = (int) (rate * seconds);
        int dataLen = frames * channels * 2;
        try (DataOutputStream o = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
            o.writeBytes("RIFF");
            o.writeInt(Integer.reverseBytes(36 + dataLen));
            o.writeBytes("WAVEfmt ");
            o.writeInt(Integer.reverseBytes(16));
            o.writeShort(Short.reverseBytes((short) 1));
            o.writeShort(Short.reverseBytes((short) channels));
            o.writeInt(Integer.reverseBytes(rate));
            o.writeInt(Integer.reverseBytes(rate * channels * 2));
            o.writeShort(Short.reverseBytes((short) (channels * 2)));
            o.writeShort(Short.reverseBytes((short) 16));
            o.writeBytes("data");
            o.writeInt(Integer.reverseBytes(dataLen));
            for (int i = 0; i < frames; i++) {
                short s = (short) (8000 * Math.sin(2 * Math.PI * freq * i / rate));
                for (int c = 0; c < channels; c++) {
                    o.writeShort(Short.reverseBytes(s));
                }
            }
        }
        return f;
    }

    /** An MP3 of a WAV sine of the given length, encoded with jump3r at 128 kbps. */
    static File mp3(Application app, String name, int rate, int channels, double seconds, double freq) throws IOException {
        byte[] wav = Files.readAllBytes(wav(app, name + ".wav", rate, channels, seconds, freq).toPath());
        LameEncoder lame = new LameEncoder(new AudioFormat(rate, 16, channels, true, false), 128,
                LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] buffer = new byte[lame.getMP3BufferSize()];
        File f = new File(app.getCacheDir(), "in/" + name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            for (int off = 44; off < wav.length; off += lame.getPCMBufferSize()) {
                o.write(buffer, 0, lame.encodeBuffer(wav, off, Math.min(lame.getPCMBufferSize(), wav.length - off), buffer));
            }
            o.write(buffer, 0, lame.encodeFinish(buffer));
        }
        lame.close();
        return f;
    }

    /** The Audio the app's library holds for a file. */
    static Audio audio(File f, long id, int ms) {
        Audio a = new Audio();
        a.mediaId = id;
        a.title = f.getName().replaceFirst("\\.[^.]+$", "");
        a.filePath = f.getAbsolutePath();
        a.fileSize = f.length();
        a.durationMs = ms;
        a.path = f.getParent();
        // Robolectric's MediaPlayer plays only sources it is told about: the file, and the WAV
        // copy that the trim screen plays of a file it can't read as WAV.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Transcoder.getOutputPath(a)), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return a;
    }

    /**
     * Puts the files in the app's library, opens the select screen of this type (the intent
     * AudioSelectActivity.start builds), ticks every listed file and presses Next; returns the
     * intent of the screen that follows.
     */
    static Intent selectAndNext(Application app, int type, Audio... library) throws Exception {
        return selectAndNext(app, new Intent(app, AudioSelectActivity.class).putExtra("type", type), library);
    }

    /** The same, on the select screen that this intent opens. */
    static Intent selectAndNext(Application app, Intent selectScreen, Audio... library) throws Exception {
        if (AudioWriter.instance == null) {
            AudioWriter.instance = new AudioWriter();
        }
        for (Audio a : library) {
            a.mediaId = 0;
            AudioWriter.instance.save(a);
        }
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, selectScreen).setup().get();
        java.util.List<View> picked = rowsOf(select, library);
        assertEquals("rows listed", library.length, picked.size());
        for (View row : picked) {
            row.performClick();
            idle(100);
        }
        select.findViewById(R.id.next).performClick();
        return nextStarted(app);
    }

    /** The rows of the select screen that list these files. */
    static java.util.List<View> rowsOf(AudioSelectActivity select, Audio... library) throws Exception {
        idle(1000);
        RecyclerView rows = (RecyclerView) select.libraryFragment.getView().findViewById(R.id.recyclerview);
        // Tall enough to lay out every row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        // The library statics outlive a test, so rows of earlier tests may be listed too.
        java.util.List<View> picked = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            Audio row = ((AudioItemViewHolder) rows.getChildViewHolder(rows.getChildAt(i))).audio;
            for (Audio a : library) {
                if (a.filePath.equals(row.filePath)) {
                    picked.add(rows.getChildAt(i));
                }
            }
        }
        return picked;
    }

    /** The file MediaStore holds for the row (Robolectric's MediaStore adds a random suffix to names). */
    static File stored(Application app, long id) {
        try (Cursor c = app.getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id),
                new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            assertTrue("MediaStore row " + id, c != null && c.moveToFirst());
            return new File(c.getString(0));
        }
    }

    /** Peak of the 16-bit samples after the 44-byte header. */
    static int peak(File f) throws IOException {
        byte[] b = Files.readAllBytes(f.toPath());
        int p = 0;
        for (int i = 44; i + 1 < b.length; i += 2) {
            p = Math.max(p, Math.abs((short) ((b[i] & 0xff) | (b[i + 1] << 8))));
        }
        return p;
    }

    /** The user's choice on the system page "Modify system settings". */
    static void writeSettings(Application app, int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /** Runs the main looper while background threads work in real time. */
    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The next activity started, waiting up to about 10 s of looper time. */
    static Intent nextStarted(Application app) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
