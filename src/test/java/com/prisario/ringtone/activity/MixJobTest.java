package com.prisario.ringtone.activity;

import static com.prisario.ringtone.activity.RingtoneJobSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.audio.player.Transcoder;
import app.storage.BitUtils;
import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.Mp3Pcm;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.AudioMixDragView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Mix: a 4 s and a 2 s WAV laid over each other ("longest") give a 4 s MP3 in the Mix folder. */
@RunWith(RobolectricTestRunner.class)
public class MixJobTest {

    @Test
    public void mixesTwoFiles() throws Exception {
        Application app = startApp();
        File a = wav(app, "long.wav", 44100, 1, 4, 440);
        File b = wav(app, "short.wav", 44100, 1, 2, 660);
        // The mix picker (type 3): both files ticked, then Next.
        Intent open = selectAndNext(app, 3, audio(a, 0, 4000), audio(b, 0, 2000));
        assertEquals(AudioMixActivity.class.getName(), open.getComponent().getClassName());
        AudioMixActivity mix = Robolectric.buildActivity(AudioMixActivity.class, open).setup().get();
        for (int i = 0; i < 50 && (mix.audioLoader.running.get() || !mix.mixPlayer.hasPlayers()); i++) idle(100);
        idle(800);
        // A finger on the thumb as drawn on screen drags it a quarter of the width: it moves to 1 s.
        AudioMixDragView drag = mix.dragView;
        drag.draw(new Canvas(Bitmap.createBitmap(drag.getWidth(), drag.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        drag.getLocationInWindow(at);
        float x = at[0] + drag.thumbTouchRect.centerX(), y = at[1] + drag.thumbTouchRect.centerY();
        View screen = mix.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + drag.getWidth() / 4f, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + drag.getWidth() / 4f, y, 0));
        assertEquals(1000, drag.progress);
        mix.findViewById(R.id.longest).performClick();
        ((Toolbar) mix.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_save).getActionView().performClick();
        Intent render = nextStarted(app);
        assertEquals(AudioRenderActivity.class.getName(), render.getComponent().getClassName());
        Robolectric.buildActivity(AudioRenderActivity.class, render).setup();
        Intent done = nextStarted(app);
        assertEquals(AudioPreviewActivity.class.getName(), done.getComponent().getClassName());
        Audio out = done.getParcelableExtra("audio");
        File file = stored(app, out.mediaId);
        assertEquals(new File(BitUtils.getMusicDirectory()), file.getParentFile());
        // An MP3, as the program names it, decoding to 4 s (give or take the encoder's delay).
        Mp3Pcm pcm = Mp3Pcm.decode(file);
        assertEquals(4000, pcm.millis, 100);
        // Both sines (peak 8000 each) sound together.
        assertTrue("both tracks sound", pcm.peak > 12000);
    }

    /** A file that the player can't open stops the mix with an error toast, not a crash. */
    @Test
    public void unplayableFileShowsError() throws Exception {
        Application app = startApp();
        File a = wav(app, "long.wav", 44100, 1, 4, 440);
        File b = wav(app, "short.wav", 44100, 1, 2, 660);
        Audio broken = audio(b, 0, 2000);
        ShadowMediaPlayer.addException(DataSource.toDataSource(b.getAbsolutePath()), new IOException("unreadable"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(Transcoder.getOutputPath(broken)), new IOException("unreadable"));
        Intent open = selectAndNext(app, 3, audio(a, 0, 4000), broken);
        AudioMixActivity mix = Robolectric.buildActivity(AudioMixActivity.class, open).setup().get();
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) idle(100);
        assertEquals(app.getString(R.string.unknown_error, ""), ShadowToast.getTextOfLatestToast());
        assertFalse(mix.mixPlayer.hasPlayers());
    }
}
