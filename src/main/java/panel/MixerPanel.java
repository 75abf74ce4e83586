/*
 * Lays out one MixerChannel column per track, side by side with equal widths, and sets the row as
 * the PanelBase content. Each channel writes straight into FxEffectManager. Its bar sets the track
 * player's volume, and its mute and solo buttons set the track mode. After each change the
 * activity's volumeSpot indicator is redrawn from bit 0 of getEffectFlags().
 */
package panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.beatmaker.activity.BeatMakerActivity;
import com.prisario.music.view.SeekBar;

import audio.dj.mixer.music.mixer.R;
import engine.FxEffectManager;
import engine.ThemePreset;

/**
 * The mixer page of the beat maker: per track a volume bar with its percentage, and mute and solo
 * buttons.
 */
public final class MixerPanel extends PanelBase {

    /**
     * The controls of one track.
     */
    public final class MixerChannel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        public final int index;
        public final LinearLayout itemLayout;
        public final TextView titleText;
        public final TextView volumeText;
        public final SeekBar volumeBar;
        public final TextView muteButton;
        public final TextView soloButton;
        /**
         * The bar's look when heard (0) and when muted (1).
         */
        public final Drawable[] progressDrawables = new Drawable[2];
        public boolean muted;

        public MixerChannel(Context context, int index) {
            this.index = index;
            itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            titleText = label(context);
            volumeText = label(context);
            volumeBar = new SeekBar(context, null);
            // With a max of 100, progress reads as a percentage.
            volumeBar.setMax(100);
            volumeBar.setOnSeekBarChangeListener(this);
            muteButton = label(context);
            muteButton.setText(R.string.mute_short);
            muteButton.setOnClickListener(this);
            soloButton = label(context);
            soloButton.setText(R.string.solo_short);
            soloButton.setOnClickListener(this);
            itemLayout.addView(titleText);
            // The bar takes the height left over by the labels and buttons in the column.
            itemLayout.addView(volumeBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            itemLayout.addView(volumeText);
            itemLayout.addView(muteButton);
            itemLayout.addView(soloButton);
        }

        public void updateVolumeText(float volume) {
            // The percentage is truncated: a volume of 0.456 shows as "45%".
            volumeText.setText((int) (volume * 100) + "%");
        }

        @Override
        public void onClick(View v) {
            FxEffectManager manager = FxEffectManager.getInstance();
            ThemePreset track = manager.tracks[index];
            if (v == muteButton) {
                // Mute toggles between mute and normal. Pressed on a soloed track it sets mute,
                // replacing solo; solo behaves the same way in reverse.
                manager.setTrackMode(index, track.mode == ThemePreset.MODE_MUTE ? ThemePreset.MODE_NORMAL : ThemePreset.MODE_MUTE);
            } else if (v == soloButton) {
                manager.setTrackMode(index, track.mode == ThemePreset.MODE_SOLO ? ThemePreset.MODE_NORMAL : ThemePreset.MODE_SOLO);
            }
            // Bit 0 of the effect flags decides whether the volume indicator shows its spot.
            activity.volumeSpot.setDrawSpot((manager.getEffectFlags() & 1) != 0);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only drags by the user reach the player, so setting progress from code does not
            // change the volume.
            if (fromUser) {
                // Math.max keeps a zero max from dividing by zero. Example: progress 75 of 100
                // gives a volume of 0.75.
                float volume = progress / (float) Math.max(1, bar.getMax());
                FxEffectManager.getInstance().tracks[index].player.setVolume(volume);
                updateVolumeText(volume);
                activity.volumeSpot.setDrawSpot((FxEffectManager.getInstance().getEffectFlags() & 1) != 0);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch() {
        }
    }

    public final MixerChannel[] channels = new MixerChannel[FxEffectManager.TRACK_COUNT];

    public MixerPanel(BeatMakerActivity activity, ViewGroup container) {
        super(activity, container);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // 4 dp around each column.
        int margin = (int) (4 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new MixerChannel(activity, i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(margin, margin, margin, margin);
            layout.addView(channels[i].itemLayout, params);
        }
        contentView = layout;
    }

    /**
     * Shared with SampleTrackPanel: a 12 sp centred label with 4 dp padding.
     */
    public static TextView label(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
