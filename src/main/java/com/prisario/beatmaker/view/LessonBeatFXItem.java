/*
 * A lesson row whose beat view is a BeatFXView, recoloured whenever the channel colour is set.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.util.AttributeSet;

import audio.dj.mixer.music.mixer.R;

public class LessonBeatFXItem extends LessonBeatItem
{
    public BeatFXView beatView;

    public LessonBeatFXItem(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public final void onFinishInflate()
    {
        super.onFinishInflate();
        // The beat_view child must be a BeatFXView.
        this.beatView = (BeatFXView) this.findViewById(R.id.beat_view);
    }

    @Override
    public void setChannelColor(int n)
    {
        super.setChannelColor(n);
        // The background and progress colours are fixed; only the default progress colour follows
        // the channel, through mediumColor, which super.setChannelColor must set first.
        this.beatView.setBackgroundColor(-16777216);
        this.beatView.setProgressColor(-1);
        this.beatView.setDefaultProgressColor(this.mediumColor);
    }
}
