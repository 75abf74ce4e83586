/*
 * Base for lesson list rows that show a title and switch between idle, wait and done looks. The
 * state setters store a state code and call refreshState, which picks the title colour and one of
 * three backgrounds built by setChannelColor. setChannelColor therefore has to run before any
 * state setter, or the backgrounds passed to setBackground are still null. Subclasses extend the
 * setters and add their own beat views.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import androidx.core.graphics.ColorUtils;

import app.headset.util.DensityUtils;
import util.DrawableFactory;

public abstract class LessonBeatItem extends LinearLayout
{
    public TextView titleView;
    /**
     * The channel colour at alpha 102 (40% of 255) and 51 (20%), set by setChannelColor.
     */
    public int mediumColor;
    public int lightColor;

    public GradientDrawable normalBackground;

    public RippleDrawable selectedBackground;

    public RippleDrawable dimmedBackground;
    /**
     * Text restored by refreshState on every state change; subclasses may overwrite it afterwards.
     */
    public String title;

    public int channelIndex;

    public int audioIndex;

    /**
     * -1 until a state setter runs, then 0 idle, 1 wait, 2 done; refreshState treats every other
     * value, including -1, as idle.
     */
    public int state;

    /**
     * False only when a wait starts from the done state; setIdleState sets it back to true.
     */
    public boolean resumable;

    public LessonBeatItem(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.state = -1;
    }

    public void setTitle(String str)
    {
        this.title = str;
    }

    public void setTitleText(String text)
    {
        TextView titleView = this.titleView;
        // A null text leaves the current title in place, so refreshState running before setTitle
        // does not clear it.
        if(titleView != null && text != null)
        {
            titleView.setText(text);
        }
    }

    public void setTitleColor(int n)
    {
        TextView titleView = this.titleView;
        if(titleView != null)
        {
            titleView.setTextColor(n);
        }
    }

    public void setTitleAlpha(float f)
    {
        View titleView = this.titleView;
        if(titleView != null)
        {
            titleView.setAlpha(f);
        }
    }

    public void setIdleState()
    {
        this.state = 0;
        this.resumable = true;
        this.refreshState();
    }

    public void setDoneState()
    {
        this.state = 2;
        this.refreshState();
    }

    public void setWaitState(int n)
    {
        // resumable is computed from the previous state, so it must be read before state is
        // overwritten.
        boolean bl = this.state != 2;
        this.resumable = bl;
        this.state = 1;
        this.refreshState();
    }

    public final void refreshState()
    {
        // Alpha is reset because subclasses fade the title while waiting.
        this.setTitleAlpha(1f);
        this.setTitleText(this.title);
        if(this.state == 1)
        {
            this.setTitleColor(-1);
            this.setBackground(this.selectedBackground);
            return;
        }
        if(this.state == 2)
        {
            this.setTitleColor(-16777216);
            this.setBackground(this.dimmedBackground);
            return;
        }
        this.setTitleColor(this.mediumColor);
        this.setBackground(this.normalBackground);
    }

    public int getAudioIndex()
    {
        return this.audioIndex;
    }

    public int getChannelIndex()
    {
        return this.channelIndex;
    }

    public int getSate()
    {
        return this.state;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        this.titleView = (TextView) this.findViewById(R.id.title);
    }

    public void setChannelColor(int n)
    {
        // All three backgrounds share a 4 dp corner radius; the wait and done ripples are built
        // from the medium colour and the full channel colour.
        this.lightColor = ColorUtils.setAlphaComponent(n, 51);
        this.mediumColor = ColorUtils.setAlphaComponent(n, 102);
        float f = DensityUtils.dpToPx(this.getContext(), 4f);
        this.normalBackground = DrawableFactory.createRoundRectDrawable(f, this.lightColor);
        this.selectedBackground = DrawableFactory.createRippleDrawable(f, this.mediumColor, 872415231);
        this.dimmedBackground = DrawableFactory.createRippleDrawable(f, n, 855638016);
    }
}
