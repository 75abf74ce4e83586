/*
 * Checks that a file made by the merge flow is listed and plays in the ringtone outputs list.
 * MergeJobTest.mergeTwo makes the file, and My creations opens the outputs screen. The test then
 * polls until the screen's current fragment has rows, finds the merged row by file path and lays
 * out the RecyclerView so its view holders exist. Finally it taps the row once to play and once
 * more to pause. ShadowMediaPlayer has to be given the file's length before the first tap.
 */
package com.prisario.ringtone.activity;

import static com.prisario.ringtone.activity.RingtoneJobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.AudioOutputFragment;
import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.MyCreationActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.AudioOutputItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Outputs: after a merge, My creations > ringtones lists the merged file, which plays from its row. */
@RunWith(RobolectricTestRunner.class)
public class OutputListJobTest {

    @Test
    public void listsSavedOutput() throws Exception {
        Application app = startApp();
        Audio merged = MergeJobTest.mergeTwo(app);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class,
                new Intent(app, MyCreationActivity.class)).setup().get();
        idle(800);
        creations.findViewById(R.id.item_ringtone).performClick();
        Intent open = nextStarted(app);
        assertEquals(AudioOutputActivity.class.getName(), open.getComponent().getClassName());
        AudioOutputActivity outputs = Robolectric.buildActivity(AudioOutputActivity.class, open).setup().get();
        AudioOutputFragment list = null;
        // Polls up to 50 rounds of 100 ms; the fragment is fetched again each round, because it
        // may not be attached or filled at first.
        for (int i = 0; i < 50 && (list == null || list.adapter.getItemCount() == 0); i++) {
            idle(100);
            list = (AudioOutputFragment) outputs.getCurrentFragment();
        }
        Audio row = null;
        // Rows from earlier tests may be listed too, so the merged one is matched by file path; if
        // several match, the last one is kept.
        for (Audio a : list.adapter.audios) {
            if (merged.filePath.equals(a.filePath)) row = a;
        }
        assertNotNull("merged file listed", row);
        assertEquals(merged.title, row.title);
        // 5000 ms is the length of the file that mergeTwo produces.
        assertEquals(5000, row.durationMs);
        RecyclerView rows = list.getView().findViewById(R.id.recyclerview);
        // A RecyclerView creates its child views only once it is measured and laid out; 1080 by
        // 1920 px stands for one phone screen.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertTrue("rows drawn", rows.getChildCount() >= 1);
        // Played from its row: the pause icon, the seek bar and position/length while it plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(merged.filePath), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // findViewHolderForAdapterPosition gives null for a row that was not laid out within the
        // 1920 px.
        AudioOutputItemView item = (AudioOutputItemView) rows.findViewHolderForAdapterPosition(list.adapter.audios.indexOf(row)).itemView;
        // A tap on the row (its play icon has no handler of its own) plays it.
        int stopped = com.prisario.mix.activity.DjMixerJobTest.colour(item.playButton);
        item.itemLayout.performClick();
        idle(2000);
        assertEquals(R.drawable.vector_main_pause, shadowOf(item.playButton.getDrawable()).getCreatedFromResId());
        assertNotEquals(stopped, com.prisario.mix.activity.DjMixerJobTest.colour(item.playButton));
        assertEquals(View.VISIBLE, item.playLayout.getVisibility());
        // After 2 s of looper time, the position lies between 00:00 and 00:04 of the 00:05 length.
        assertTrue(item.timeLabel.getText().toString(), item.timeLabel.getText().toString().matches("00:0[0-4]/00:05"));
        // Paused, the row goes back to its icon.
        item.itemLayout.performClick();
        idle(300);
        assertEquals(View.GONE, item.playLayout.getVisibility());
        assertNotEquals(R.drawable.vector_main_pause, shadowOf(item.playButton.getDrawable()).getCreatedFromResId());
    }
}
