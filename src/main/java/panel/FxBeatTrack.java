/*
 * Builds a vertical column with a row of effect choosers, the FxControlView pad filling the
 * leftover height, the FX latch button, and a row of per-track on/off toggles. Every button uses
 * this object as its click listener, and onClick tells them apart by identity. The state itself
 * lives in the FxEffectManager singleton: the selected effect with its stored pad position,
 * whether the effect is active, and each track's EffectChannel.enabled flag. These views mirror
 * that state and write changes back into it.
 */
package panel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.beatmaker.activity.BeatMakerActivity;
import com.prisario.beatmaker.entity.FXEffectData;
import com.prisario.beatmaker.view.FxControlView;

import audio.dj.mixer.music.mixer.R;
import engine.EffectChannel;
import engine.FxEffectManager;
import engine.FxEffectParams;
import engine.FxRefresher;

/**
 * The FX pad of the beat maker: buttons choosing the effect, the touch pad that sets it (heard
 * while touched), a latch button (fxButton) that keeps it on, and one on/off toggle per track
 * choosing the tracks it acts on.
 */
public final class FxBeatTrack implements FxControlView.OnFxControlViewListener, View.OnClickListener {

    /**
     * Indexed like fxTypeViews. The constructor reads FX_NAMES[i] for every i below
     * FxEffectParams.FX_COUNT, so this array needs at least that many entries or construction
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] FX_NAMES = {R.string.fx_reverb, R.string.fx_sweep, R.string.fx_gate};

    public final BeatMakerActivity activity;
    public final LinearLayout view;
    public final TextView[] fxTypeViews = new TextView[FxEffectParams.FX_COUNT];
    public final FxControlView controlView;
    public final TextView fxButton;
    /**
     * Toggle i acts on manager.effectChannels[i], so both arrays are sized by TRACK_COUNT.
     */
    public final TextView[] toggleViews = new TextView[FxEffectManager.TRACK_COUNT];
    /**
     * The touch point being dragged, as handed to the effect (filled by FxControlView).
     */
    public final float[] position = new float[2];
    /**
     * Whether the latch was on when the current touch started.
     */
    public boolean wasSelected;

    public FxBeatTrack(BeatMakerActivity activity) {
        this.activity = activity;
        Context context = activity;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout types = new LinearLayout(context);
        types.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < fxTypeViews.length; i++) {
            fxTypeViews[i] = button(context, context.getString(FX_NAMES[i]));
            // Zero width with weight 1 splits the row evenly among the effect choosers.
            types.addView(fxTypeViews[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        view.addView(types);
        controlView = new FxControlView(context, null);
        controlView.setOnFxControlViewListener(this);
        // Zero height with weight 1 gives the pad all the height left after the chooser row, the
        // latch and the toggle row.
        view.addView(controlView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        fxButton = button(context, "FX");
        view.addView(fxButton);
        LinearLayout toggles = new LinearLayout(context);
        toggles.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < toggleViews.length; i++) {
            // Each toggle starts with the off label; its label and selected state change only when
            // it is clicked.
            toggleViews[i] = button(context, context.getString(R.string.off_en));
            toggles.addView(toggleViews[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        view.addView(toggles);
    }

    /**
     * Makes a 13 sp centred label with 8 dp padding (16 px at density 2) that reports clicks to
     * this object, so onClick receives every button's taps.
     */
    public TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Highlights the chosen effect and puts the pad's thumb where that effect was left.
     */
    public void setSelectedFx(int index) {
        // The manager records the choice first; the chooser highlight and the thumb position then
        // follow it.
        FxEffectManager manager = FxEffectManager.getInstance();
        manager.setSelectedFx(index);
        for (int i = 0; i < fxTypeViews.length; i++) {
            fxTypeViews[i].setSelected(i == index);
        }
        // A null entry means nothing is stored for this effect, and the pad keeps its current
        // thumb.
        FXEffectData data = manager.dataStore.get(index);
        if (data != null) {
            // The pad keeps x from the left and y from the top; the stored y counts from the
            // bottom.
            controlView.valueX = data.getX();
            // Example: a stored y of 0.25 puts the thumb at valueY 0.75, three quarters of the way
            // down the pad.
            controlView.valueY = 1f - data.getY();
            controlView.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        FxEffectManager manager = FxEffectManager.getInstance();
        // Buttons are matched by reference, and each branch returns so only one action runs per
        // click.
        for (int i = 0; i < fxTypeViews.length; i++) {
            if (v == fxTypeViews[i]) {
                setSelectedFx(i);
                return;
            }
        }
        if (v == fxButton) {
            // The latch flips its own selected state, the pad mirrors it, and the manager is told
            // to switch the effect on or off to match.
            boolean on = !fxButton.isSelected();
            fxButton.setSelected(on);
            controlView.setSelected(on);
            manager.setEffectActive(on, true);
            return;
        }
        for (int i = 0; i < toggleViews.length; i++) {
            if (v == toggleViews[i]) {
                EffectChannel channel = manager.effectChannels[i];
                // The shared channel is flipped directly, and the button's highlight and on/off
                // text follow the new value.
                channel.enabled = !channel.enabled;
                toggleViews[i].setSelected(channel.enabled);
                toggleViews[i].setText(channel.enabled ? R.string.on_en : R.string.off_en);
                // The data store is notified and the refresher is run so the effect picks up the
                // changed set of tracks.
                manager.dataStore.notifyChanged();
                FxRefresher.getInstance().refresh();
                return;
            }
        }
    }
}
