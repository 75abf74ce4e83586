/*
 * Pad cell with a circular beat view: channel colour, tempo and beat count are forwarded to that
 * view, and the selected flag computed by the base cell starts or stops its animation. Switching
 * orientation also resizes the beat view and its arc width from dimension resources.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import audio.dj.mixer.music.mixer.R;

public class BeatPadItem extends BeatItem {
    public BeatView beatView;

    public BeatPadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        beatView = findViewById(R.id.beat_view);
    }

    @Override
    public void setChannelColor(int channelColor) {
        super.setChannelColor(channelColor);
        beatView.setDefaultColor(channelColor);
        beatView.setWorkColor(0xFF000000);
        beatView.setActiveColor(0xFFFFFFFF);
        beatView.setIndicatorColor(0xFF000000);
    }

    @Override
    public void setTempo(float tempo) {
        beatView.setTempo(tempo);
    }

    @Override
    public void setClockBeats(int clockBeats) {
        beatView.setBeatCount(clockBeats);
    }

    @Override
    public final void setCurrentChannel(int selectedChannelIndex, int selectedBeatIndex, boolean surfing) {
        super.setCurrentChannel(selectedChannelIndex, selectedBeatIndex, surfing);
        // Must follow super, which updates selected; setPlayState only restarts the clock on a
        // false-to-true change.
        beatView.setPlayState(selected);
    }

    @Override
    public void setOrientation(boolean vertical) {
        super.setOrientation(vertical);
        ViewGroup.LayoutParams p = beatView.getLayoutParams();
        // The resize runs only when the beat view has LinearLayout params; otherwise just the
        // title orientation changes.
        if (p instanceof LinearLayout.LayoutParams) {
            int dSize = (int) getResources().getDimension(vertical ? R.dimen.beat_item_beat_size_s : R.dimen.beat_item_beat_size);
            int arcSize = (int) getResources().getDimension(vertical ? R.dimen.sw_dp_2 : R.dimen.sw_dp_3);
            p.width = dSize;
            p.height = dSize;
            beatView.setLayoutParams(p);
            // Vertical uses the smaller sw_dp_2 width plus one pixel.
            beatView.setARCWidth(vertical ? arcSize + 1 : arcSize);
        }
    }
}
