/*
 * Base pad cell that shows one audio slot (audioIndex) as a titled ripple button whose look
 * depends on which slot is current and whether it is playing. setChannelColor builds the three
 * backgrounds, setCurrentChannel records the current slot and derives the selected flag, and
 * refreshView picks title colour and background from those two values, so the colour should be set
 * before the first refresh. After inflation the horizontal and vertical title views are looked up
 * and the one matching the orientation is shown. Tempo and beat-count hooks do nothing here and
 * are filled in by subclasses.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import androidx.core.graphics.ColorUtils;

import app.headset.util.DensityUtils;
import util.DrawableFactory;

public abstract class BeatItem extends LinearLayout {
    /**
     * -1 means no slot is current; setCurrentChannel then never marks this cell selected.
     */
    public int currentIndex = -1;
    public int audioIndex;
    public int channelIndex;
    public int channelColor;
    public boolean selected = false;
    public TextView titleView;
    public TextView verticalTitleView;
    public RippleDrawable defaultBackground;
    public RippleDrawable currentBackground;
    public RippleDrawable playingBackground;

    public BeatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setTitleColor(int titleColor) {
        if (titleView != null) {
            titleView.setTextColor(titleColor);
        }
        if (verticalTitleView != null) {
            verticalTitleView.setTextColor(titleColor);
        }
    }

    public void setTitle(int id) {
        setTitle(getResources().getString(id));
    }

    public void setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
        if (verticalTitleView != null) {
            verticalTitleView.setText(text);
        }
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setCurrentChannel(int selectedChannelIndex, int selectedBeatIndex, boolean surfing) {
        this.currentIndex = selectedChannelIndex;
        // Selected needs this slot current and surfing true: with currentIndex 2, audioIndex 2 and
        // surfing false the cell is current but not selected.
        this.selected = this.currentIndex != -1 && this.currentIndex == audioIndex && surfing;
        refreshView();
    }

    public final void refreshView() {
        // Current and selected gets a solid channel fill with a black title; current only gets the
        // stroked background; any other slot gets the faint default.
        if (currentIndex == audioIndex) {
            if (selected) {
                setTitleColor(0xFF000000);
                setBackground(playingBackground);
            } else {
                setTitleColor(channelColor);
                setBackground(currentBackground);
            }
        } else {
            setTitleColor(channelColor);
            setBackground(defaultBackground);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
        verticalTitleView = findViewById(R.id.title_v);
        updateTitleView();
    }

    public void setChannelColor(int channelColor) {
        this.channelColor = channelColor;
        int strokeSize = DensityUtils.dp2px(getContext(), 4f);
        int bdSize = DensityUtils.dp2px(getContext(), 1f);
        // Channel colour at alpha 77 of 255, used as the fill of the default and current
        // backgrounds.
        int titleColor = ColorUtils.setAlphaComponent(channelColor, 77);
        // (int)(255 * 0.2) is 51, shifted into the alpha byte to give a 20% white ripple; the
        // playing background uses the same alpha in black.
        int rippleColor = (int) (255 * 0.2) << 24 | 0xFFFFFF;
        defaultBackground = DrawableFactory.createRoundRippleDrawable(strokeSize, titleColor, rippleColor);
        currentBackground = DrawableFactory.createStrokeRippleDrawable(strokeSize, bdSize, channelColor, titleColor, rippleColor);
        playingBackground = DrawableFactory.createRoundRippleDrawable(strokeSize, channelColor, 0x33000000);
    }

    public void setTempo(float tempo) {
    }

    public void setClockBeats(int clockBeats) {
    }

    public void setOrientation(boolean vertical) {
        // Maps the flag to the LinearLayout constants; the int override below then re-picks the
        // visible title.
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        updateTitleView();
    }

    // Shows the title view matching the current orientation
    public final void updateTitleView() {
        // Before inflation, or when the layout lacks either title, visibility is left unchanged.
        if (titleView == null || verticalTitleView == null) {
            return;
        }
        switch (getOrientation()) {
            case HORIZONTAL:
                titleView.setVisibility(VISIBLE);
                verticalTitleView.setVisibility(GONE);
                break;
            case VERTICAL:
                titleView.setVisibility(GONE);
                verticalTitleView.setVisibility(VISIBLE);
                break;
        }
    }
}
