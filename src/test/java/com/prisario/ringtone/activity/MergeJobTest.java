package com.prisario.ringtone.activity;

import static com.prisario.ringtone.activity.RingtoneJobSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.player.MergeQueue;
import app.audiodb2.AudioWriter;

import app.dialog.RewardGuideDialog;
import app.storage.BitUtils;
import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.Mp3Pcm;
import com.prisario.mix.activity.DjMixerJobTest;
import com.prisario.mix.activity.MainActivity;
import com.prisario.ringtone.entity.Audio;

import common.IoUtils;

import ringtone.dialog.MergePlayModeDialog;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Merge: a 2 s and a 3 s WAV become one 5 s MP3 in the output folder. */
@RunWith(RobolectricTestRunner.class)
public class MergeJobTest {

    /** An unpaid user reaches the merge through Home > DJ Mixer > tools > Audio merge > watch video. */
    @Test
    public void mergesTwoFilesAfterAWatchedVideo() throws Exception {
        Application app = startApp();
        MainActivity mixer = DjMixerJobTest.openMixer();
        mixer.findViewById(R.id.sound_settings).performClick();
        idle(500);
        topFragment(mixer).getView().findViewById(R.id.ds_audio_merge).performClick();
        idle(500);
        RewardGuideDialog guide = (RewardGuideDialog) topFragment(mixer);
        guide.getView().findViewById(R.id.drg_video).performClick();
        // The rewarded ad loads, is watched to its reward and dismissed; the merge picker opens.
        Intent picker = nextStarted(app);
        assertEquals(AudioSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, picker.getIntExtra("type", 0));
        assertFalse("still unpaid", IoUtils.isVip());
        // Back on the mixer, no loading dialog is left over it.
        assertNull(mixer.getSupportFragmentManager().findFragmentByTag("loading"));
        mergeTwo(app, picker);
    }

    /** Taps the play-mode button and returns its dialog, shown past its 100 ms styling delay. */
    private static MergePlayModeDialog playMode(AudioMergeActivity merge) throws Exception {
        idle(700);
        merge.findViewById(R.id.audio_editor_play_mode).performClick();
        idle(300);
        List<Fragment> shown = merge.getSupportFragmentManager().getFragments();
        return (MergePlayModeDialog) shown.get(shown.size() - 1);
    }

    private static Fragment topFragment(MainActivity mixer) {
        List<Fragment> shown = mixer.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    /** Returns the merged output as the preview screen receives it. */
    static Audio mergeTwo(Application app) throws Exception {
        return mergeTwo(app, new Intent(app, AudioSelectActivity.class).putExtra("type", 2));
    }

    /** Merges two files picked on the merge picker that this intent opens. */
    static Audio mergeTwo(Application app, Intent picker) throws Exception {
        File a = wav(app, "one.wav", 44100, 1, 2, 440);
        File b = wav(app, "two.wav", 44100, 1, 3, 660);
        // The merge picker (type 2): both files ticked, then Next.
        Intent open = selectAndNext(app, picker, audio(a, 0, 2000), audio(b, 0, 3000));
        assertEquals(AudioMergeActivity.class.getName(), open.getComponent().getClassName());
        AudioMergeActivity merge = Robolectric.buildActivity(AudioMergeActivity.class, open).setup().get();
        for (int i = 0; i < 50 && merge.audioLoader.running.get(); i++) idle(100);
        idle(800);
        // Play shows in the play button's state and colour; a second tap stops.
        int stopped = DjMixerJobTest.colour(merge.playPauseView);
        merge.playPauseView.performClick();
        idle(500);
        assertTrue(merge.playPauseView.isSelected());
        assertNotEquals(stopped, DjMixerJobTest.colour(merge.playPauseView));
        merge.playPauseView.performClick();
        idle(500);
        assertEquals(stopped, DjMixerJobTest.colour(merge.playPauseView));
        // Play mode: gap on, its bar dragged to 1 s, enter; reopened and entered untouched, the gap stays.
        MergePlayModeDialog mode = playMode(merge);
        mode.muteSwitch.performClick();
        SeekBar bar = mode.muteSeekBar;
        float x = bar.getPaddingLeft() + (bar.getWidth() - 2 * bar.getPaddingLeft()) / 10f, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("1.0s", mode.muteText.getText().toString());
        mode.getView().findViewById(R.id.enter_tv).performClick();
        assertEquals("00:06", merge.durationView.getText().toString());
        playMode(merge).getView().findViewById(R.id.enter_tv).performClick();
        assertEquals("00:06", merge.durationView.getText().toString());
        // Gap off again: back to 5 s.
        mode = playMode(merge);
        mode.muteSwitch.performClick();
        mode.getView().findViewById(R.id.enter_tv).performClick();
        assertEquals("00:05", merge.durationView.getText().toString());
        idle(700);
        merge.findViewById(R.id.merge).performClick();
        Intent render = nextStarted(app);
        assertEquals(AudioRenderActivity.class.getName(), render.getComponent().getClassName());
        Robolectric.buildActivity(AudioRenderActivity.class, render).setup();
        Intent done = nextStarted(app);
        assertEquals(AudioPreviewActivity.class.getName(), done.getComponent().getClassName());
        Audio out = done.getParcelableExtra("audio");
        assertEquals(5000, out.durationMs);
        File file = stored(app, out.mediaId);
        assertEquals(new File(BitUtils.getOutputDir()), file.getParentFile());
        // An MP3, as the program names it, decoding to 5 s (give or take the encoder's delay).
        assertTrue(file.getName().endsWith(".mp3"));
        Mp3Pcm pcm = Mp3Pcm.decode(file);
        assertEquals(5000, pcm.millis, 100);
        assertTrue("not silent", pcm.peak > 7000);
        return out;
    }

    /** Replace on a track's menu swaps that track for the one picked, and the picker closes. */
    @Test
    public void replacesATrack() throws Exception {
        Application app = startApp();
        File a = wav(app, "first.wav", 44100, 1, 2, 440);
        File b = wav(app, "second.wav", 44100, 1, 3, 660);
        Audio third = audio(wav(app, "third.wav", 44100, 1, 1, 880), 0, 1000);
        Intent open = selectAndNext(app, 2, audio(a, 0, 2000), audio(b, 0, 3000));
        AudioWriter.instance.save(third);
        AudioMergeActivity merge = Robolectric.buildActivity(AudioMergeActivity.class, open).setup().get();
        for (int i = 0; i < 50 && merge.audioLoader.running.get(); i++) idle(100);
        idle(800);
        // The first track's menu button.
        RecyclerView tracks = merge.recyclerView;
        tracks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tracks.layout(0, 0, 1080, 2000);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            RecyclerView.ViewHolder row = tracks.getChildViewHolder(tracks.getChildAt(i));
            if (row instanceof AudioMergeActivity.AudioHolder && ((AudioMergeActivity.AudioHolder) row).audio.filePath.equals(a.getAbsolutePath())) {
                ((AudioMergeActivity.AudioHolder) row).deleteView.performClick();
            }
        }
        idle(300);
        List<Fragment> shown = merge.getSupportFragmentManager().getFragments();
        shown.get(shown.size() - 1).getView().findViewById(R.id.menu_item_replace).performClick();
        Intent pick = nextStarted(app);
        assertEquals(4, pick.getIntExtra("type", 0));
        AudioSelectActivity picker = Robolectric.buildActivity(AudioSelectActivity.class, pick).setup().get();
        rowsOf(picker, third).get(0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<Audio> queue = MergeQueue.getInstance().audios;
        assertEquals(2, queue.size());
        assertEquals(third.filePath, queue.get(0).filePath);
        assertEquals(b.getAbsolutePath(), queue.get(1).filePath);
        // Back on the merge screen: 1 s + 3 s.
        shadowOf(merge).receiveResult(pick, Activity.RESULT_OK, null);
        idle(300);
        assertEquals("00:04", merge.durationView.getText().toString());
    }
}
