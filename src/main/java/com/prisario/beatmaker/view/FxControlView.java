/*
 * Draws an XY effect pad and turns touches on it into a normalised position for the current
 * effect. onSizeChanged derives the track rectangle, the range the thumb centre may move in and
 * the dot grid. onDraw paints the background, staggered dots, centre cross, optional halo and
 * thumb from that geometry and valueX/valueY. onTouchEvent feeds each touch point to query, which
 * clamps, normalises and snaps it, then writes it through the listener (cast to FxBeatTrack) into
 * the effect data and requests a refresh. Selection turns on shining, and updateShineAnimator
 * pulses the halo alpha only while the view is both shining and attached to a window.
 */
package com.prisario.beatmaker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.entity.FXEffectData;

import panel.FxBeatTrack;

import androidx.appcompat.content.res.AppCompatResources;

import engine.FxDataStore;
import engine.FxEffectManager;
import engine.FxEffectParams;
import engine.FxRefresher;

import app.headset.util.DensityUtils;

import styleable.StyleableAttrs;

public class FxControlView extends View implements ValueAnimator.AnimatorUpdateListener
{
    /**
     * Scratch integer rectangle reused by onDraw for both the halo and the thumb bounds, so no
     * Rect is allocated per frame.
     */
    public final Rect drawBounds;

    /**
     * Area the thumb centre may occupy: trackRect inset by half the thumb size on every side, so
     * the whole thumb stays inside the track; query and onDraw both map 0..1 values onto it.
     */
    public final RectF thumbBounds;

    public final Paint paint;

    /**
     * Content area inside the padding, set in onSizeChanged; while it is empty onDraw paints
     * nothing.
     */
    public final RectF trackRect;

    /**
     * Any non-null listener is cast to FxBeatTrack in query and onTouchEvent, so it has to be one.
     */
    public OnFxControlViewListener listener;

    public Drawable haloDrawable;

    public Drawable thumbDrawable;

    public int backgroundColor;

    public int crossLineColor;

    public int dotColor;

    /**
     * Dot grid size and spacing, recomputed in onSizeChanged; onDraw skips the grid unless both
     * counts and both spacings are positive.
     */
    public int dotCountX;

    public int dotCountY;

    public float dotSize;

    public float dotSpacingX;

    public float dotSpacingY;

    public float gridPadding;

    public float cornerRadius;

    public float lineWidth;

    public float thumbSize;

    public float haloSize;

    /**
     * True while the view is selected; the halo then uses haloAlpha instead of full opacity.
     */
    public boolean shining;

    /**
     * Tracks window attachment so the shine animator runs only while the view is attached.
     */
    public boolean attached;

    public ValueAnimator shineAnimator;

    /**
     * Alpha written by the shine animator; it stays between 76 and 255 because the animation runs
     * from 0.3 to 1.
     */
    public int haloAlpha;

    /**
     * Thumb position as fractions of thumbBounds; 0.5/0.5 is the centre, where the cross lines
     * meet.
     */
    public float valueX;

    public float valueY;

    /**
     * Fields first get plain pixel defaults, which the styled attributes then replace; the
     * dimension fallbacks are converted from dp, except lineWidth, which stays 1 px. Missing thumb
     * or halo attributes fall back to the app's own drawables.
     */
    public FxControlView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.cornerRadius = 4f;
        this.lineWidth = 1f;
        this.dotSize = 2f;
        this.gridPadding = 6f;
        this.backgroundColor = -14802649;
        this.crossLineColor = -11643548;
        this.dotColor = -12827822;
        this.thumbSize = 36f;
        this.haloSize = 80f;
        this.shining = false;
        this.haloAlpha = 255;
        this.valueX = 0.5f;
        this.valueY = 0.5f;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.fxControlView);
        this.cornerRadius = typedArray.getDimension(1, DensityUtils.dpToPx(context, 4f));
        this.lineWidth = typedArray.getDimension(3, 1f);
        this.dotSize = typedArray.getDimension(5, DensityUtils.dpToPx(context, 2f));
        this.gridPadding = typedArray.getDimension(6, DensityUtils.dpToPx(context, 6f));
        this.backgroundColor = typedArray.getColor(0, -14802649);
        this.crossLineColor = typedArray.getColor(2, -11643548);
        this.dotColor = typedArray.getColor(4, -12827822);
        this.thumbSize = typedArray.getDimension(10, DensityUtils.dpToPx(context, 36f));
        this.haloSize = typedArray.getDimension(8, DensityUtils.dpToPx(context, 80f));
        int resourceId = typedArray.getResourceId(9, 0);
        if(resourceId != 0)
            this.thumbDrawable = AppCompatResources.getDrawable(context, resourceId);
        int resourceId2 = typedArray.getResourceId(7, 0);
        if(resourceId2 != 0)
            this.haloDrawable = AppCompatResources.getDrawable(context, resourceId2);
        // The TypedArray is recycled only after every attribute has been read, since it must not
        // be used afterwards.
        typedArray.recycle();
        if(this.thumbDrawable == null)
        {
            this.thumbDrawable = AppCompatResources.getDrawable(context, R.drawable.fx_control_thumb_selector);
        }
        if(this.haloDrawable == null)
        {
            this.haloDrawable = AppCompatResources.getDrawable(context, R.drawable.fx_control_thumb_bg);
        }
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.trackRect = new RectF();
        this.thumbBounds = new RectF();
        this.drawBounds = new Rect();
    }

    /**
     * Converts a view-space touch point into valueX/valueY and pushes it into the current effect.
     * Example: thumbBounds starting at 18 with width 200 and x = 125 give (125 - 18) / 200 =
     * 0.535, which is 0.035 from the centre, so if y is also within 0.05 both values snap to 0.5.
     */
    public final void query(float f, float f2)
    {
        RectF rectF = this.thumbBounds;
        // Clamping first keeps the normalised values in 0..1 even when the finger leaves the pad;
        // onTouchEvent only calls here while thumbBounds is non-empty, so the widths divided by
        // are positive.
        f = Math.max(rectF.left, Math.min(rectF.right, f));
        f2 = Math.max(this.thumbBounds.top, Math.min(this.thumbBounds.bottom, f2));
        float width = (f - this.thumbBounds.left) / this.thumbBounds.width();
        float height = (f2 - this.thumbBounds.top) / this.thumbBounds.height();
        float abs = Math.abs(width - 0.5f);
        float abs2 = Math.abs(height - 0.5f);
        // Snap the thumb to the centre when it is close to it
        if(abs <= 0.05f && abs2 <= 0.05f)
        {
            this.valueX = 0.5f;
            this.valueY = 0.5f;
        }
        else
        {
            this.valueX = width;
            this.valueY = height;
        }
        OnFxControlViewListener onFxControlViewListener = this.listener;
        if(onFxControlViewListener != null)
        {
            FXEffectData fxEffectData;
            float x = this.valueX;
            float n = this.valueY;
            FxBeatTrack fxBeatTrack = (FxBeatTrack) onFxControlViewListener;
            fxBeatTrack.position[0] = x;
            fxBeatTrack.position[1] = n;
            // The listener's position array is run through mapPosition for the current effect
            // index and read back, so f3/f4 may differ from valueX/valueY.
            FxEffectManager manager = FxEffectManager.getInstance();
            FxEffectParams effectParams = manager.effectParams;
            int fxIndex = effectParams.currentIndex;
            effectParams.mapPosition(fxIndex, fxBeatTrack.position);
            float f3 = fxBeatTrack.position[0];
            float f4 = fxBeatTrack.position[1];
            FxDataStore fxDataStore = manager.dataStore;
            FXEffectData[] fxEffectData2 = fxDataStore.source.getFxEffectData();
            // With no array, or an index outside it, nothing is stored, but the refresher still
            // runs.
            if(fxEffectData2 != null && fxIndex >= 0 && fxIndex < fxEffectData2.length)
            {
                fxEffectData = fxEffectData2[fxIndex];
            } else
            {
                fxEffectData = null;
            }
            // Float.compare avoids notifying the data store when the mapped point is unchanged,
            // for example on repeated moves over the same pixel.
            if(fxEffectData != null && (Float.compare(fxEffectData.getX(), f3) != 0 || Float.compare(fxEffectData.getY(), f4) != 0))
            {
                fxEffectData.setX(f3);
                fxEffectData.setY(f4);
                fxDataStore.notifyChanged();
            }
            FxRefresher.getInstance().refresh();
        }
        // Redraws the thumb whether or not a listener is set.
        this.invalidate();
    }

    /**
     * Keeps the animator in line with shining and attached: it is created and started once when
     * both are true, and cancelled and dropped otherwise. setShine and the attach/detach callbacks
     * call this after changing either flag.
     */
    public final void updateShineAnimator()
    {
        if(this.shining && this.attached)
        {
            if(this.shineAnimator == null)
            {
                // Pulses 0.3 → 1 → 0.3 over 1200 ms and repeats forever (a repeat count of -1 is
                // ValueAnimator.INFINITE).
                this.shineAnimator = ValueAnimator.ofFloat(0.3f, 1.0f, 0.3f);
                this.shineAnimator.addUpdateListener(this);
                this.shineAnimator.setDuration(1200L);
                this.shineAnimator.setInterpolator(new LinearInterpolator());
                this.shineAnimator.setRepeatCount(-1);
                this.shineAnimator.start();
            }
            return;
        }
        if(this.shineAnimator != null)
        {
            // The listener is removed before cancel so the dropped animator can no longer write
            // haloAlpha or invalidate.
            this.shineAnimator.removeUpdateListener(this);
            this.shineAnimator.cancel();
            this.shineAnimator = null;
        }
    }

    @Override
    public final void drawableStateChanged()
    {
        super.drawableStateChanged();
        Drawable drawable = this.thumbDrawable;
        if(drawable != null)
            drawable.setState(this.getDrawableState());
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        float f = (Float) valueAnimator.getAnimatedValue();
        this.haloAlpha = (int) (f * 255);
        this.invalidate();
    }

    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        this.attached = true;
        this.updateShineAnimator();
    }

    @Override
    public final void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        this.attached = false;
        this.updateShineAnimator();
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        if(!this.trackRect.isEmpty())
        {
            this.paint.setColor(this.backgroundColor);
            float f;
            float f3;
            float f5;
            float f6;
            int n3;
            canvas.drawRoundRect(this.trackRect, this.cornerRadius, this.cornerRadius, this.paint);
            // Dots start half a grid padding in from the track's top-left corner.
            if(this.dotCountX > 0 && this.dotCountY > 0 && this.dotSpacingX > 0 && this.dotSpacingY > 0)
            {
                float f2 = this.trackRect.top + (this.gridPadding / 2f);
                float f7 = this.trackRect.left + (this.gridPadding / 2f);
                this.paint.setColor(this.dotColor);
                for(n3 = 0; n3 < this.dotCountY; ++n3)
                {
                    float radius = this.dotSize / 2f;
                    // Odd rows are shifted by half a spacing
                    float rowOffset = 0f;
                    if(n3 % 2 == 1)
                    {
                        rowOffset = this.dotSpacingX / 2f;
                    }
                    f = f2 + radius + (float)n3 * this.dotSpacingY;
                    for(int n = 0; n < this.dotCountX; ++n)
                    {
                        float cx = f7 + radius + (float)n * this.dotSpacingX + rowOffset;
                        // Shifted rows can push their last dot past the right edge. With width
                        // 100, padding 6 and dot size 2 (spacing 92/11 ≈ 8.36), the shifted last
                        // dot would end near 101.2, so it is skipped.
                        if(cx + radius <= this.trackRect.right)
                        {
                            canvas.drawCircle(cx, f, radius, this.paint);
                        }
                    }
                }
            }
            // The cross lines mark the centre, where query snaps the thumb.
            this.paint.setStrokeWidth(this.lineWidth);
            this.paint.setColor(this.crossLineColor);
            canvas.drawLine(this.trackRect.left, this.trackRect.centerY(), this.trackRect.right, this.trackRect.centerY(), this.paint);
            canvas.drawLine(this.trackRect.centerX(), this.trackRect.top, this.trackRect.centerX(), this.trackRect.bottom, this.paint);
            if(this.thumbDrawable != null)
            {
                // The thumb centre comes from the stored fractions and is clamped again, because
                // valueX/valueY are public and can be set outside 0..1.
                f6 = this.thumbBounds.left + this.thumbBounds.width() * this.valueX;
                f = this.thumbBounds.top + this.thumbBounds.height() * this.valueY;
                f5 = Math.max(this.thumbBounds.left, Math.min(this.thumbBounds.right, f6));
                f3 = Math.max(this.thumbBounds.top, Math.min(this.thumbBounds.bottom, f));
                if(this.isPressed() || this.isSelected())
                {
                    // The halo is drawn only while pressed or selected. Insetting an empty rect by
                    // minus half the size grows it to a square around the origin, e.g. haloSize 80
                    // gives (-40,-40,40,40), which is then moved to the thumb centre.
                    f = -this.haloSize / 2f;
                    n3 = (int) (f);
                    this.drawBounds.setEmpty();
                    Rect rect;
                    (rect = this.drawBounds).inset(n3, n3);
                    rect.offset((int) f5, (int) f3);
                    // Uses the pulsed alpha only while shining; otherwise full opacity, which also
                    // overrides any alpha left from an earlier pulse.
                    f = this.shining ? this.haloAlpha : 255;
                    this.haloDrawable.setAlpha((int) f);
                    this.haloDrawable.setBounds(this.drawBounds);
                    this.haloDrawable.draw(canvas);
                }
                // The thumb is drawn after the halo so it sits on top; it uses the same square
                // construction with thumbSize.
                f = -this.thumbSize / 2f;
                n3 = (int) (f);
                this.drawBounds.setEmpty();
                Rect rect = this.drawBounds;
                rect.inset(n3, n3);
                rect.offset((int) f5, (int) f3);
                this.thumbDrawable.setBounds(this.drawBounds);
                this.thumbDrawable.draw(canvas);
            }
        }
    }

    @Override
    public final void onSizeChanged(int n, int n2, int n3, int n4)
    {
        // trackRect is the content box: a 300 px wide view with 10 px side padding gives left 10
        // and right 290.
        super.onSizeChanged(n, n2, n3, n4);
        int n5 = this.getPaddingLeft();
        int n6 = this.getPaddingTop();
        n = n - n5 - this.getPaddingRight();
        n2 = n2 - n6 - this.getPaddingBottom();
        this.trackRect.set(n5, n6, n5 + n, n6 + n2);
        this.thumbBounds.set(this.trackRect);
        float f = this.thumbSize / 2f;
        // Insetting by half the thumb size keeps the whole thumb inside trackRect at the extremes.
        // If the track is smaller than the thumb the rect inverts and counts as empty, and touches
        // then fall through to View.
        this.thumbBounds.inset(f, f);
        f = this.trackRect.width() - this.gridPadding;
        float f2 = this.trackRect.height() - this.gridPadding;
        // Count how many dots fit in each direction
        if(f < this.dotSize)
        {
            n3 = 0;
        }
        else
        {
            n3 = 1;
            // One dot fits once the span reaches dotSize, and each further dot needs dotSize plus
            // gridPadding. With span 94, dot size 2 and padding 6, the leftover 92 holds 11 steps
            // of 8, giving 12 dots.
            for(float rest = f - this.dotSize; rest >= this.dotSize + this.gridPadding; rest -= this.dotSize + this.gridPadding)
            {
                ++n3;
            }
        }
        this.dotCountX = n3;
        if(f2 < this.dotSize)
        {
            n4 = 0;
        }
        else
        {
            n4 = 1;
            for(float rest = f2 - this.dotSize; rest >= this.dotSize + this.gridPadding; rest -= this.dotSize + this.gridPadding)
            {
                ++n4;
            }
        }
        this.dotCountY = n4;
        // The spacing spreads the dots so the first and last dots meet the span ends: (94 - 2) /
        // 11 ≈ 8.36. A single dot gives spacing 0, which onDraw treats as no grid; zero dots leave
        // the old spacing, but the count check in onDraw fails first.
        if(this.dotCountX > 1)
        {
            this.dotSpacingX = (f - this.dotSize) / (this.dotCountX - 1);
        } else if(this.dotCountX == 1)
        {
            this.dotSpacingX = 0;
        }
        if(this.dotCountY > 1)
        {
            this.dotSpacingY = (f2 - this.dotSize) / (this.dotCountY - 1);
            return;
        }
        if(this.dotCountY == 1)
        {
            this.dotSpacingY = 0;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent)
    {
        if(this.thumbBounds.isEmpty())
        {
            return super.onTouchEvent(motionEvent);
        }
        // Coordinates are truncated to whole pixels before they reach query.
        int n = (int) motionEvent.getX();
        int n2 = (int) motionEvent.getY();
        switch(motionEvent.getAction()) {
        // Action codes 0, 1, 2 and 3 are MotionEvent's down, up, move and cancel.
        case 0:
            this.setPressed(true);
            if(this.listener != null)
            {
                // Remember whether the effect was already on, and switch it on while touching
                FxBeatTrack fxBeatTrack = (FxBeatTrack) this.listener;
                TextView fxButton = fxBeatTrack.fxButton;
                if(!(fxBeatTrack.wasSelected = fxButton.isSelected()))
                {
                    fxButton.setSelected(true);
                    FxEffectManager.getInstance().setEffectActive(true, false);
                }
            }
            this.query(n, n2);
            break;

        case 1:
        case 3:
            // Up and cancel both end the gesture. The last point is applied, then the FX button
            // and effect are switched back off only if they were off before the touch, so a touch
            // never turns off an effect that was already on.
            this.setPressed(false);
            this.query(n, n2);
            if(this.listener != null)
            {
                FxBeatTrack fxBeatTrack = (FxBeatTrack) this.listener;
                if(!fxBeatTrack.wasSelected)
                {
                    fxBeatTrack.fxButton.setSelected(false);
                    FxEffectManager.getInstance().setEffectActive(false, false);
                }
            }
            break;
        case 2:
            this.query(n, n2);
            break;
        }
        return true;
    }

    public void setOnFxControlViewListener(OnFxControlViewListener onFxControlViewListener)
    {
        this.listener = onFxControlViewListener;
    }

    @Override
    public void setSelected(boolean z)
    {
        super.setSelected(z);
        this.setShine(z);
    }

    /**
     * Does nothing when the value is unchanged, so repeated calls neither rebuild the animator nor
     * redraw.
     */
    public void setShine(boolean z)
    {
        if(this.shining != z)
        {
            this.shining = z;
            this.updateShineAnimator();
            this.invalidate();
        }
    }

    /**
     * Declares no methods; query and onTouchEvent rely on the instance being an FxBeatTrack.
     */
    public interface OnFxControlViewListener
    {
    }
}
