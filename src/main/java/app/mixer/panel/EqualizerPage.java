/*
 * Holds the equalizer screen with one EqualizerPanel per deck and forwards refresh requests to the
 * panel of the given side.
 */
package app.mixer.panel;

import android.view.ViewGroup;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.MainActivity;

import listener.ConsumeTouchListener;
import app.sound.EffectsManager;

/**
 * Equalizer page — contains 2 EqualizerPanel (left + right decks).
 */
public final class EqualizerPage extends PanelBase<MainActivity> {

    public final EqualizerPanel eqLeft;
    public final EqualizerPanel eqRight;

    public EqualizerPage(MainActivity activity, ViewGroup decorView) {
        super(activity, decorView, R.layout.activity_main_eq_layout, true);
        view.setOnTouchListener(new ConsumeTouchListener());

        eqLeft = new EqualizerPanel(view.findViewById(R.id.eq_layout_left), activity, this, true);
        eqRight = new EqualizerPanel(view.findViewById(R.id.eq_layout_right), activity, this, false);
    }

    /**
     * Only left picks the panel; the panel's refresh rereads its own deck's enabled flag and
     * stored preset index.
     */
    public void apply(EffectsManager output, boolean left) {
        (left ? eqLeft : eqRight).refresh(output);
    }

}
