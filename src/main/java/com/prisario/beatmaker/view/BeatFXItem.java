/*
 * Cell for an effect channel that wraps an inner beat view found after inflation. Colour, tempo
 * and selection changes go first through the base cell where it has them, then are copied into the
 * inner view, which is told to update its state.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.util.AttributeSet;

import audio.dj.mixer.music.mixer.R;

public class BeatFXItem extends BeatItem {
    public BeatFXView fxView;

    public BeatFXItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        fxView = findViewById(R.id.beat_view);
    }

    @Override
    public void setChannelColor(int channelColor) {
        super.setChannelColor(channelColor);
        fxView.setBackgroundColor(0xFF000000);
        fxView.setProgressColor(0xFFFFFFFF);
        fxView.setDefaultProgressColor(channelColor);
    }

    @Override
    public void setTempo(float tempo) {
        fxView.setTempo(tempo);
    }

    @Override
    public final void setCurrentChannel(int selectedChannelIndex, int selectedBeatIndex, boolean surfing) {
        super.setCurrentChannel(selectedChannelIndex, selectedBeatIndex, surfing);
        // Reads the selected flag the base call just computed, so this must follow super; progress
        // is reset to zero on every channel change.
        fxView.selected = selected;
        fxView.selectedIndex = selectedBeatIndex;
        fxView.progress = 0f;
        fxView.updateState();
    }
}
