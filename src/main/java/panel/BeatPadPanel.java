/*
 * Builds a grid of BeatItem pads, FxEffectManager.TRACK_COUNT rows by COLUMNS, inside the main
 * layout, and stacks an FxBeatTrack view on top of it. setFxMode switches which of the two is
 * visible. Each pad stores its row as its channel index and its column as its audio index, and a
 * click sends that pair to FxEffectManager.selectSample.
 */
package panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prisario.beatmaker.activity.BeatMakerActivity;
import com.prisario.beatmaker.view.BeatItem;

import audio.dj.mixer.music.mixer.R;
import engine.FxEffectManager;

/**
 * The pad page of the beat maker: one row per track and one pad per loop of the track; a tap
 * plays that loop on its track, or stops the track when the loop already plays. In FX mode the
 * rows give way to the FX pad.
 */
public final class BeatPadPanel extends PanelBase implements View.OnClickListener {

    public static final int COLUMNS = 4;

    /**
     * Indexed as [track][loop], the same pair stored on each BeatItem.
     */
    public final BeatItem[][] beatItems = new BeatItem[FxEffectManager.TRACK_COUNT][COLUMNS];
    public final LinearLayout padsLayout;
    public final FxBeatTrack fxBeatTrack;

    public BeatPadPanel(BeatMakerActivity activity, ViewGroup container, View mainLayout) {
        super(activity, container);
        ViewGroup content;
        if (mainLayout instanceof ViewGroup) {
            content = (ViewGroup) mainLayout;
        } else {
            // A main layout that is not a ViewGroup is replaced by a new, unattached LinearLayout,
            // so construction still succeeds.
            content = new LinearLayout(activity);
        }
        contentView = content;
        padsLayout = new LinearLayout(activity);
        padsLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int row = 0; row < beatItems.length; row++) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < COLUMNS; column++) {
                // Inflating against rowLayout without attaching returns the BeatItem root itself,
                // so it can be cast and then added with its own params.
                BeatItem item = (BeatItem) inflater.inflate(R.layout.beat_pad_item, rowLayout, false);
                item.channelIndex = row;
                item.audioIndex = column;
                item.setOnClickListener(this);
                beatItems[row][column] = item;
                // Zero width with weight 1 shares each row equally among the COLUMNS pads.
                rowLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            // Zero height with weight 1 gives every track row the same height.
            padsLayout.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        fxBeatTrack = new FxBeatTrack(activity);
        content.addView(padsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both children fill the content, so visibility alone decides which one shows.
        content.addView(fxBeatTrack.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts with the pad rows visible and the FX pad hidden.
        setFxMode(false);
    }

    /**
     * Shows the FX pad instead of the pad rows, or the rows again.
     */
    public void setFxMode(boolean fxMode) {
        padsLayout.setVisibility(fxMode ? View.GONE : View.VISIBLE);
        fxBeatTrack.view.setVisibility(fxMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        BeatItem item = (BeatItem) v;
        // The cast holds because this listener is set only on the BeatItem views built in the
        // constructor.
        FxEffectManager.getInstance().selectSample(item.getChannelIndex(), item.getAudioIndex());
    }
}
