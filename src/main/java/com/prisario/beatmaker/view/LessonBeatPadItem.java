/*
 * Lesson row for a pad channel that drives an eight-beat BeatView alongside the base states. Each
 * state setter first removes a pending run callback, applies the base state, sets the beat view's
 * wait and play modes, and turns the title pulse on only for the wait state. During a wait the
 * title reads the wait text, and the posted run swaps it to the tap text after three quarters of
 * the wait.
 */
package com.prisario.beatmaker.view;

import anim.ShineAnimatorListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import audio.dj.mixer.music.mixer.R;

public class LessonBeatPadItem extends LessonBeatItem implements ValueAnimator.AnimatorUpdateListener, Runnable
{
    public BeatView beatView;

    public boolean shining;

    /**
     * Fades the title 0 → 1 → 0 every second; it is non-null only while shining.
     */
    public ValueAnimator shineAnimator;

    public LessonBeatPadItem(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.shining = false;
    }

    @Override
    public final void setIdleState()
    {
        // Removing a pending run first keeps an old wait from replacing the title with the tap
        // text after the row has moved on.
        this.removeCallbacks(this);
        super.setIdleState();
        this.beatView.setWaitMode(false);
        this.beatView.setPlayState(false);
        this.setShine(false);
    }

    @Override
    public final void setDoneState()
    {
        this.removeCallbacks(this);
        super.setDoneState();
        this.beatView.setWaitMode(false);
        this.beatView.setPlayState(true);
        this.setShine(false);
    }

    /**
     * n is the wait in milliseconds as passed to postDelayed; e.g. 2000 shows the tap text after
     * 1500 ms.
     */
    @Override
    public final void setWaitState(int n)
    {
        this.removeCallbacks(this);
        // The base setter resets the title to its stored text, so the wait text has to be set
        // after it.
        super.setWaitState(n);
        this.beatView.setWaitMode(true);
        this.beatView.setWaitDuration(n);
        this.beatView.setPlayState(true);
        this.setTitleText(this.getResources().getString(R.string.wait_2));
        this.setShine(true);
        // Switch the title to "tap" shortly before the wait ends
        this.postDelayed(this, (long) ((float) n * 0.75f));
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        // The animated value goes straight to the title alpha, so the title vanishes at both ends
        // of each cycle.
        float f = (Float) valueAnimator.getAnimatedValue();
        this.setTitleAlpha(f);
    }

    @Override
    public final void onFinishInflate()
    {
        super.onFinishInflate();
        this.beatView = (BeatView) this.findViewById(R.id.beat_view);
        // The beat_view child must be a BeatView.
        this.beatView.setBeatCount(8);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Restarts a pulse that onDetachedFromWindow cancelled; the animator is kept across detach
        // so it can resume here.
        if(this.shining && this.shineAnimator != null && !this.shineAnimator.isStarted())
        {
            this.shineAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if(this.shineAnimator != null)
        {
            this.shineAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void run()
    {
        this.setTitleText(this.getResources().getString(R.string.tap));
    }

    @Override
    public void setChannelColor(int n)
    {
        super.setChannelColor(n);
        // Channel-dependent colours come from mediumColor, which super.setChannelColor must set
        // first; wait mode is switched off here as well.
        this.beatView.setDefaultColor(this.mediumColor);
        this.beatView.setWorkColor(-16777216);
        this.beatView.setActiveColor(-1);
        this.beatView.setIndicatorColor(-16777216);
        this.beatView.setWaitMode(false);
        this.beatView.setWaitBackgroundColor(-16777216);
        this.beatView.setWaitColor(n);
        this.beatView.setTabColor(-1);
    }

    public void setShine(boolean z)
    {
        // Acts only on a change; turning the pulse off removes the update listener before cancel
        // so the dropped animator stops writing the title alpha.
        if(this.shining != z)
        {
            this.shining = z;
            if(z)
            {
                if(this.shineAnimator == null)
                {
                    this.shineAnimator = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f);
                    this.shineAnimator.addUpdateListener(this);
                    this.shineAnimator.setDuration(1000L);
                    this.shineAnimator.setInterpolator(new LinearInterpolator());
                    this.shineAnimator.setRepeatCount(-1);
                    this.shineAnimator.addListener(new ShineAnimatorListener(this));
                    this.shineAnimator.start();
                }
            }
            else if(this.shineAnimator != null)
            {
                this.shineAnimator.removeUpdateListener(this);
                this.shineAnimator.cancel();
                this.shineAnimator = null;
            }
            this.invalidate();
        }
    }
}
