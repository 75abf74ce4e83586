/*
 * Lays out one TrackItem column per track. Each column holds a gain knob and low, mid and high EQ
 * knobs, each followed by its label. Turning a knob writes to that track's EffectChannel: gain
 * sets parameter 0 of the GAIN effect, and the EQ knobs set bands 0, 1 and 2 of the EQ effect.
 * After every change, the activity's eqSpot indicator is redrawn from bit 1 of getEffectFlags().
 * The knobs start at KnobView's default of 0.5.
 */
package panel;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.beatmaker.activity.BeatMakerActivity;

import audio.dj.mixer.music.mixer.R;
import engine.EffectChannel;
import engine.FxEffectManager;

/**
 * The sound page of the beat maker: per track a gain knob and low, mid and high EQ knobs, setting
 * the track's effect channel.
 */
public final class SampleTrackPanel extends PanelBase {

    /**
     * The knobs of one track.
     */
    public final class TrackItem implements KnobView.OnValueChangeListener {
        public final int index;
        public final LinearLayout itemLayout;
        public final TextView titleText;
        public final KnobView gainKnob;
        public final KnobView lowKnob;
        public final KnobView midKnob;
        public final KnobView highKnob;

        public TrackItem(Context context, int index) {
            this.index = index;
            itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            titleText = MixerPanel.label(context);
            itemLayout.addView(titleText);
            // Each knob() call appends its knob and label, so the call order here is the
            // top-to-bottom order in the column.
            gainKnob = knob(context, R.string.gain);
            lowKnob = knob(context, R.string.eq_low);
            midKnob = knob(context, R.string.eq_mid);
            highKnob = knob(context, R.string.eq_high);
        }

        /**
         * Each knob gets zero height with weight 1, so the four knobs share the column's height
         * equally. Each knob reports to this item, which tells them apart in onValueChanged.
         */
        public KnobView knob(Context context, int label) {
            KnobView knob = new KnobView(context);
            knob.setOnValueChangeListener(this);
            itemLayout.addView(knob, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            TextView text = MixerPanel.label(context);
            text.setText(label);
            itemLayout.addView(text);
            return knob;
        }

        @Override
        public void onValueChanged(KnobView knob, float value) {
            EffectChannel channel = FxEffectManager.getInstance().effectChannels[index];
            if (knob == gainKnob) {
                channel.getEffect(EffectChannel.GAIN).setValue(0, value);
            } else {
                // Low maps to band 0 and mid to band 1; any other knob that is not gain is treated
                // as high, band 2.
                int band = knob == lowKnob ? 0 : knob == midKnob ? 1 : 2;
                channel.getEffect(EffectChannel.EQ).setValue(band, value);
            }
            // Bit 1 (mask 2) of the effect flags decides whether the EQ indicator shows its spot.
            activity.eqSpot.setDrawSpot((FxEffectManager.getInstance().getEffectFlags() & 2) != 0);
        }
    }

    public final TrackItem[] trackItems = new TrackItem[FxEffectManager.TRACK_COUNT];

    public SampleTrackPanel(BeatMakerActivity activity, ViewGroup container) {
        super(activity, container);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int margin = (int) (4 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < trackItems.length; i++) {
            trackItems[i] = new TrackItem(activity, i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(margin, margin, margin, margin);
            layout.addView(trackItems[i].itemLayout, params);
        }
        contentView = layout;
    }
}
