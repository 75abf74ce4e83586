/*
 * Exercises the mixer's sliders and deck tools in one long test on a playing deck. It reads the
 * results from the app's state and from the BASS channel, effect and parameter calls. drag draws a
 * slider first so its thumb and track rectangles are set, then sends a down, move and up from the
 * thumb's centre. attribute reads one attribute of the deck's stream, and bandLabel reads one
 * band's value text on the left equalizer page. All steps share one mixer and deck, and the final
 * part rebuilds the mixer to check what it restores.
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

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.view.CustomSeekBar;
import com.prisario.mix.view.FxBoardView;
import com.prisario.ringtone.activity.AudioSelectActivity;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import app.audio.fx.EchoEffect;
import app.audio.fx.ParamEqEffect;
import app.audio.fx.PeakEqEffect;
import app.dialog.MainSettingsDialog;
import app.mixer.panel.DeckPanel;
import app.mixer.panel.EqualizerPanel;
import app.sound.PlayerController;
import app.sound.RecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The DJ mixer's sliders and deck tools, on a phone (760x360 dp) held in landscape as the mixer
 * asks. A class of its own, so that it runs in a JVM of its own: the loop and the playing deck it
 * leaves stay in the app's statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w760dp-h360dp-land-xxhdpi")
public class DjMixerToolsJobTest {

    @Test
    public void crossfaderAndDeckTools() throws Exception {
        MainActivity mixer = openMixer();
        // Played, not just loaded, so the deck's stream is running while the controls are moved.
        putOnDeck(mixer, wav("song.wav", 20, 0), 0, R.string.operation_play);
        PlayerController deck = RecordManager.getInstance().getTrack(0);
        // Both platters are big enough to touch: 120 dp or more.
        for (DeckPanel side : new DeckPanel[]{mixer.leftDeckView, mixer.rightDeckView}) {
            // 120 dp is converted with the display density; at xxhdpi the density is 3, so each
            // platter must be at least 360 px tall.
            assertTrue(side.rotatePanel.albumView.getHeight() >= 120 * mixer.getResources().getDisplayMetrics().density);
        }
        // Crossfader dragged to a quarter: the right deck at half volume.
        CustomSeekBar crossfader = mixer.leftBottomPanel.crossFadeSeekBar;
        // A negative dx moves left; from the middle, a quarter-width move lands at 0.25, the
        // balance checked next.
        drag(crossfader, -crossfader.trackRect.width() / 4, 0);
        assertEquals(0.25f, RecordManager.getInstance().balance, 0.02f);
        assertEquals(1f, deck.volume, 0.001f);
        assertEquals(0.5f, RecordManager.getInstance().getTrack(1).volume, 0.05f);
        // The left volume fader, longer than its thumb, dragged halfway down: the deck's channel
        // plays at half volume; a quarter back up raises it again.
        CustomSeekBar fader = mixer.leftAlbumController.volumeSeekBar;
        // Checked first because drag starts at the thumb's centre: a track no taller than its
        // thumb would leave no room to move.
        assertTrue(fader.trackRect.height() > fader.thumbRect.height());
        // Down by half the track height gives gain 0.5, which also becomes the channel's volume
        // attribute; a quarter back up gives 0.5 + 0.25 = 0.75.
        drag(fader, 0, fader.trackRect.height() / 2);
        assertEquals(0.5f, deck.gain, 0.05f);
        assertEquals(0.5f, attribute(deck, BASS.BASS_ATTRIB_VOL), 0.05f);
        drag(fader, 0, -fader.trackRect.height() / 4);
        assertEquals(0.75f, deck.gain, 0.05f);
        // The pitch slider dragged right: the channel's tempo goes up.
        CustomSeekBar pitch = mixer.leftDeckView.pitchSeekBar;
        // A positive tempo attribute shows the drag reached the channel, not only the view.
        drag(pitch, pitch.trackRect.width() / 4, 0);
        assertEquals(750, pitch.getProgress(), 10);
        assertTrue(attribute(deck, BASS_FX.BASS_ATTRIB_TEMPO) > 0);

        // The deck has played since putOnDeck, so the zero cue it sets must be past 0.
        mixer.leftBottomPanel.setCuesButton.performClick();
        assertTrue(deck.pitchController.zeroCue.time > 0);
        // The loop button opens the loop panel; its 4 entry starts looping on the deck's fx
        // controller and marks itself selected.
        mixer.leftDeckView.loopButton.performClick();
        mixer.leftDeckView.loopPanel.loop4View.performClick();
        assertTrue(deck.fxController.loopState.looping);
        assertTrue(mixer.leftDeckView.loopPanel.loop4View.isSelected());
        // The effect name is read before next, so the comparison proves the panel moved on.
        mixer.leftDeckView.fxButton.performClick();
        String fx = mixer.leftDeckView.fxPanel.nameView.getText().toString();
        mixer.leftDeckView.fxPanel.view.findViewById(R.id.fx_next).performClick();
        assertFalse(fx.equals(mixer.leftDeckView.fxPanel.nameView.getText().toString()));
        // Next leads to Echo; a finger held on the board puts the echo on the deck's channel.
        assertEquals(mixer.getString(R.string.fx_echo), mixer.leftDeckView.fxPanel.nameView.getText().toString());
        loop(300);
        FxBoardView board = mixer.leftDeckView.fxPanel.board;
        Rect area = board.touchRect;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.exactCenterX(), area.exactCenterY(), 0));
        // Down at the centre of the board's touch area, then a move to its right edge; the finger
        // stays down until the parameters are read.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, area.right, area.exactCenterY(), 0));
        // Index 6 of the deck's effects is read as an EchoEffect.
        EchoEffect echo = deck.effects.getEffect(6);
        BASS_FX.BASS_BFX_ECHO4 echoParams = new BASS_FX.BASS_BFX_ECHO4();
        // The deck's executor attaches it and sets its parameters.
        for (int i = 0; i < 20 && !(BASS.BASS_FXGetParameters(echo.echo.handle, echoParams) && echoParams.fFeedback > 0.39f); i++) loop(100);
        assertTrue("echo handle " + echo.echo.handle, BASS.BASS_FXGetParameters(echo.echo.handle, echoParams));
        assertEquals(0.4f, echoParams.fFeedback, 0.01f);
        // Lifting the finger ends the gesture before the next tool is opened.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, area.right, area.exactCenterY(), 0));
        mixer.leftDeckView.eqButton.performClick();
        // A parent means the EQ panel's view was attached to the layout.
        assertNotNull(mixer.leftDeckView.eqPanel.view.getParent());
        loop(300);
        // All four bars lie within the panel.
        int[] panelAt = new int[2], barAt = new int[2];
        mixer.leftDeckView.eqPanel.view.getLocationInWindow(panelAt);
        mixer.leftDeckView.eqPanel.seekBar4.getLocationInWindow(barAt);
        assertTrue(barAt[1] + mixer.leftDeckView.eqPanel.seekBar4.getHeight() <= panelAt[1] + mixer.leftDeckView.eqPanel.view.getHeight());
        CustomSeekBar eqBar = mixer.leftDeckView.eqPanel.seekBar1;
        int eqBefore = eqBar.getProgress();
        drag(eqBar, eqBar.trackRect.width() / 4, 0);
        assertTrue(eqBar.getProgress() > eqBefore);
        // The high band of the deck's parametric EQ gets the bar's 0..1 value as -12..12 dB.
        ParamEqEffect paramEq = mixer.leftDeckView.eqPanel.eqModel.getEffect(1);
        BASS.BASS_DX8_PARAMEQ high = new BASS.BASS_DX8_PARAMEQ();
        assertTrue(BASS.BASS_FXGetParameters(paramEq.bands.get(2).handle, high));
        // Progress 0..max maps onto -12..12 dB, so three quarters of max gives -12 + 24*0.75 = 6
        // dB; more than 3 dB needs progress above 62.5 % of max.
        assertEquals(-12 + 24f * eqBar.getProgress() / eqBar.getMax(), high.fGain, 0.01f);
        assertTrue("gain " + high.fGain, high.fGain > 3);
        mixer.leftDeckView.sampleButton.performClick();
        assertNotNull(mixer.leftDeckView.samplePanel.view.getParent());
        // The first preset pad plays its bundled sound.
        loop(300);
        android.widget.TextView pad = mixer.leftDeckView.samplePanel.view.findViewById(R.id.samples_1);
        assertEquals("Bass", pad.getText().toString());
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The pad's sound is looked up by its asset path in the first volume's handles, and that
        // handle must be a playing channel.
        Integer handle = (Integer) RecordManager.getInstance().volumes[0].handles.get("sampler/preset/Bass.wav");
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(handle));
        // The EQ page: the Club preset picked from its list, then its first band dragged up.
        mixer.findViewById(R.id.eq).performClick();
        loop(500);
        mixer.layoutController.eqLeft.root.findViewById(R.id.eq_effect_layout).performClick();
        loop(300);
        ListView presets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // Position 3 of the preset list is clicked with the adapter's own view for it.
        presets.performItemClick(presets.getAdapter().getView(3, null, presets), 3, 3);
        loop(300);
        assertEquals(mixer.getString(R.string.equalizer_club), mixer.layoutController.eqLeft.presetNameView.getText().toString());
        // The third band's label under Club is kept to compare after the first band changes and
        // after the mixer is rebuilt.
        String club = bandLabel(mixer, 2);
        // A negative dy drags the first band's bar up by a quarter of its track.
        CustomSeekBar band = ((EqualizerPanel.EqualizerBandHolder) mixer.layoutController.eqLeft.bandViews.get(0)).seekBar;
        int bandBefore = band.getProgress();
        drag(band, 0, -band.trackRect.height() / 4);
        assertTrue(band.getProgress() > bandBefore);
        // BASS gets the gain in dB that the band's label shows; the untouched bands keep Club's.
        String label = bandLabel(mixer, 0);
        PeakEqEffect peakEq = mixer.layoutController.eqLeft.equalizer.getEffect(0);
        BASS_FX.BASS_BFX_PEAKEQ low = new BASS_FX.BASS_BFX_PEAKEQ();
        assertTrue(BASS.BASS_FXGetParameters(peakEq.bands.get(0).handle, low));
        // The label shows a whole number, so the first band's gain must match it within 0.5 dB;
        // the second band stays at 0 and the third at 4.75 dB.
        assertEquals(Integer.parseInt(label), low.fGain, 0.5f);
        assertTrue("gain " + low.fGain, low.fGain > 3);
        assertTrue(BASS.BASS_FXGetParameters(peakEq.bands.get(1).handle, low));
        assertEquals(0f, low.fGain, 0.01f);
        assertTrue(BASS.BASS_FXGetParameters(peakEq.bands.get(2).handle, low));
        assertEquals(4.75f, low.fGain, 0.01f);
        assertEquals(club, bandLabel(mixer, 2));
        // Back closes the EQ page before the tools dialog is opened.
        mixer.onBackPressed();
        loop(300);
        // The tools dialog leads to the ringtone cutter.
        mixer.findViewById(R.id.sound_settings).performClick();
        loop(500);
        // The last fragment is the dialog just opened, later cast to MainSettingsDialog.
        Fragment tools = mixer.getSupportFragmentManager().getFragments().get(mixer.getSupportFragmentManager().getFragments().size() - 1);
        // Its plans show the store's price.
        MainSettingsDialog.PurchaseOption yearly = ((MainSettingsDialog) tools).yearlyOption;
        assertTrue(yearly.rootView.isEnabled());
        // The expected text is 1.00, a slash and the lower-cased year word.
        assertEquals("1.00/" + mixer.getString(R.string.purchase_year).toLowerCase(), yearly.priceView.getText().toString());
        tools.getView().findViewById(R.id.ds_ringtone_cutter).performClick();
        loop(300);
        // The cutter is started from the mixer, so its intent is read from the mixer's shadow.
        assertEquals(AudioSelectActivity.class.getName(), shadowOf(mixer).getNextStartedActivity().getComponent().getClassName());
        // The mixer opened again shows the custom EQ as it was set.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, mixer.getIntent()).setup().get();
        loop(500);
        assertEquals(mixer.getString(R.string.equalizer_custom), again.layoutController.eqLeft.presetNameView.getText().toString());
        assertEquals(label, bandLabel(again, 0));
        assertEquals("0", bandLabel(again, 1));
        assertEquals(club, bandLabel(again, 2));
    }

    static String bandLabel(MainActivity mixer, int band) {
        // Each entry of bandViews is cast to EqualizerBandHolder, and its value text is returned.
        return ((EqualizerPanel.EqualizerBandHolder) mixer.layoutController.eqLeft.bandViews.get(band)).valueView.getText().toString();
    }

    /** Drags a slider by its thumb, as a finger does, from where it was last drawn. */
    static void drag(CustomSeekBar bar, float dx, float dy) throws Exception {
        // Drawing into a throwaway bitmap of the bar's size sets thumbRect and trackRect, which
        // give the touch coordinates; the bar must already have a nonzero size, or createBitmap
        // throws.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = bar.thumbRect.exactCenterX();
        float y = bar.thumbRect.exactCenterY();
        // Event times 0, 50 and 100 ms make one down, move and up gesture, and loop(300) lets the
        // changes it causes run.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        loop(300);
    }

    /** An attribute of the deck's channel in the BASS stand-in. */
    static float attribute(PlayerController deck, int attribute) {
        // Reads the attribute from the deck's stream handle; a false return fails the test instead
        // of yielding 0.
        BASS.FloatValue value = new BASS.FloatValue();
        assertTrue(BASS.BASS_ChannelGetAttribute(deck.engine.player.streamHandle, attribute, value));
        return value.value;
    }
}
