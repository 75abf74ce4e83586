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

import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.AudioSelectActivity;
import com.un4seen.bass.BASS;

import app.dialog.MainSettingsDialog;
import app.sound.PlayerController;
import app.sound.RecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DJ mixer's crossfader and deck tools. A class of its own, so that it runs in a JVM of its
 * own: the loop and the playing deck it leaves stay in the app's statics.
 */
@RunWith(RobolectricTestRunner.class)
public class DjMixerToolsJobTest {

    @Test
    public void crossfaderAndDeckTools() throws Exception {
        MainActivity mixer = openMixer();
        putOnDeck(mixer, wav("song.wav", 20, 0), 0, R.string.operation_play);
        PlayerController deck = RecordManager.getInstance().getTrack(0);
        // Crossfader dragged to a quarter: the right deck at half volume.
        mixer.leftBottomPanel.onProgressChanged(mixer.leftBottomPanel.crossFadeSeekBar,
                mixer.leftBottomPanel.crossFadeSeekBar.getMax() / 4, true);
        assertEquals(0.25f, RecordManager.getInstance().balance, 0.001f);
        assertEquals(1f, deck.volume, 0.001f);
        assertEquals(0.5f, RecordManager.getInstance().getTrack(1).volume, 0.001f);

        mixer.leftBottomPanel.setCuesButton.performClick();
        assertTrue(deck.pitchController.zeroCue.time > 0);
        mixer.leftDeckView.loopButton.performClick();
        mixer.leftDeckView.loopPanel.loop4View.performClick();
        assertTrue(deck.fxController.loopState.looping);
        assertTrue(mixer.leftDeckView.loopPanel.loop4View.isSelected());
        mixer.leftDeckView.fxButton.performClick();
        String fx = mixer.leftDeckView.fxPanel.nameView.getText().toString();
        mixer.leftDeckView.fxPanel.view.findViewById(R.id.fx_next).performClick();
        assertFalse(fx.equals(mixer.leftDeckView.fxPanel.nameView.getText().toString()));
        mixer.leftDeckView.eqButton.performClick();
        assertNotNull(mixer.leftDeckView.eqPanel.view.getParent());
        mixer.leftDeckView.sampleButton.performClick();
        assertNotNull(mixer.leftDeckView.samplePanel.view.getParent());
        // The first preset pad plays its bundled sound.
        loop(300);
        android.widget.TextView pad = mixer.leftDeckView.samplePanel.view.findViewById(R.id.samples_1);
        assertEquals("Bass", pad.getText().toString());
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        Integer handle = (Integer) RecordManager.getInstance().volumes[0].handles.get("sampler/preset/Bass.wav");
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(handle));
        // The tools dialog leads to the ringtone cutter.
        mixer.findViewById(R.id.sound_settings).performClick();
        loop(500);
        Fragment tools = mixer.getSupportFragmentManager().getFragments().get(mixer.getSupportFragmentManager().getFragments().size() - 1);
        // Its plans show the store's price.
        MainSettingsDialog.PurchaseOption yearly = ((MainSettingsDialog) tools).yearlyOption;
        assertTrue(yearly.rootView.isEnabled());
        assertEquals("1.00/" + mixer.getString(R.string.purchase_year).toLowerCase(), yearly.priceView.getText().toString());
        tools.getView().findViewById(R.id.ds_ringtone_cutter).performClick();
        loop(300);
        assertEquals(AudioSelectActivity.class.getName(), shadowOf(mixer).getNextStartedActivity().getComponent().getClassName());
    }
}
