/*
 * Draws a round floating action button with a shadowed filled circle, an optional centred icon and
 * a ripple on top, and slides it on and off screen. The constructor reads sizes and colours from
 * XML attributes and sets up the shadow paint and ripple. onMeasure and onSizeChanged then work
 * out the circle and icon rectangles that onDraw uses. show and hide post showRunnable or
 * hideRunnable, which both call animateVisibility. visibilityState records the state that was last
 * requested, so a repeated request is skipped instead of restarting the slide.
 */
package com.prisario.libfloatingbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import app.floatingbutton.FloatingButtonScrollListener;
import app.floatingbutton.VisibilityAnimationListener;

import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;

import common.BitUtils;

import res.DrawableLoader;

public class FloatingActionButton extends View {

    /**
     * Shared by every draw; its shadow layer is set in the constructor and again in
     * setShadowColor, so the shadow fields must be final before either call.
     */
    public final Paint paint;
    public int shadowRadius;
    public int shadowDx;
    public int shadowDy;
    public final int defaultElevation;
    public int shadowColor = 0x33000000;
    /**
     * Zero means no pressed colour is set, and onDraw then keeps normalColor while pressed.
     */
    public int pressedColor = 0x0;
    /**
     * Zero means use the 36 dp default that onSizeChanged picks.
     */
    public int iconSize = 0;

    public final Rect circleBounds = new Rect();
    public final Rect iconBounds = new Rect();
    public Drawable iconDrawable;
    public RippleDrawable rippleDrawable;
    public final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public int normalColor = 0xFF5677FC;
    /**
     * The state last requested through animateVisibility or hide(false), not always what
     * getVisibility returns while a slide is running.
     */
    public int visibilityState = View.INVISIBLE;
    public int pendingState = 0;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These dp defaults are used unless the XML attributes below override them.
        shadowRadius = DensityUtils.dpToPx(context, 2);
        shadowDx = DensityUtils.dpToPx(context, 0);
        shadowDy = DensityUtils.dpToPx(context, 1);
        defaultElevation = DensityUtils.dpToPx(context, 4);

        int rippleColor = 0x33ffffff;

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, BitUtils.FLOATING_ACTION_BUTTON);
            try {
                shadowRadius = attributes.getDimensionPixelSize(13, shadowRadius);
                shadowDx = attributes.getDimensionPixelSize(14, shadowDx);
                shadowDy = attributes.getDimensionPixelSize(15, shadowDy);
                shadowColor = attributes.getColor(12, shadowColor);
                normalColor = attributes.getColor(9, normalColor);
                pressedColor = attributes.getColor(10, pressedColor);
                rippleColor = attributes.getColor(11, rippleColor);
                iconSize = attributes.getDimensionPixelSize(8, iconSize);
                int iconResId = attributes.getResourceId(7, 0);
                if (iconResId != 0) {
                    iconDrawable = DrawableLoader.getDrawable(context, iconResId);
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if loading the icon
                // throws.
                attributes.recycle();
            }
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Set only after the attributes are read, so the shadow uses the XML values.
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        setRippleColor(rippleColor);

        // Starts from the real visibility so the first show or hide is compared against what is on
        // screen.
        visibilityState = getVisibility();
    }

    public final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // Slides up from one button height plus bottom margin below its spot, back to its
            // laid-out position. Height and margin are read when the runnable runs, not when it is
            // posted.
            animateVisibility(FloatingActionButton.this, getHeight() + getMarginBottom(), 0, View.VISIBLE);
        }
    };
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animateVisibility(FloatingActionButton.this, 0, getHeight() + getMarginBottom(), View.INVISIBLE);
        }
    };

    /**
     * Lets another RecyclerView scroll listener receive every event before the superclass handles
     * it. Only one delegate is held at a time.
     */
    public final class ForwardingScrollListener extends FloatingButtonScrollListener {
        public RecyclerView.OnScrollListener delegate;
        /** The button that this listener shows and hides. */
        public final FloatingActionButton button = FloatingActionButton.this;

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // A null delegate is allowed; the superclass is still called either way.
            if (delegate != null) {
                delegate.onScrollStateChanged(recyclerView, newState);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (delegate != null) {
                delegate.onScrolled(recyclerView, dx, dy);
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    private void setRippleColor(int color) {
        // The ripple gets this view as its callback so it can ask for redraws while animating.
        rippleDrawable = DrawableUtils.createCircleRipple(color);
        if (rippleDrawable != null) {
            rippleDrawable.setCallback(this);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, Android ignores invalidations from the ripple and its animation would not
        // be drawn.
        return who == rippleDrawable || super.verifyDrawable(who);
    }

    @Override
    public final void drawableStateChanged() {
        if (rippleDrawable != null) {
            // Sends the pressed and focused states on to the ripple and the icon so they can
            // change how they look.
            rippleDrawable.setState(getDrawableState());
        }
        if (iconDrawable != null) {
            iconDrawable.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    @Override
    public final void drawableHotspotChanged(float x, float y) {
        if (rippleDrawable != null) {
            rippleDrawable.setHotspot(x, y);
        }
        super.drawableHotspotChanged(x, y);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Paint drawPaint = paint;
        // For example, with pressedColor 0 a pressed button is still filled with normalColor.
        int fillColor = (isPressed() && pressedColor != 0) ? pressedColor : normalColor;
        drawPaint.setColor(fillColor);
        Rect circle = circleBounds;
        // Paint order matters: circle first, then icon, then ripple on top so the ripple covers
        // both.
        canvas.drawCircle(circle.centerX(), circle.centerY(), circle.width() / 2f, drawPaint);

        Drawable icon = iconDrawable;
        if (icon != null) {
            icon.setBounds(iconBounds);
            iconDrawable.draw(canvas);
        }

        Drawable ripple = rippleDrawable;
        if (ripple != null) {
            ripple.setBounds(circle);
            rippleDrawable.draw(canvas);
        }
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int defaultSize = DensityUtils.dpToPx(getContext(), 56);

        switch (widthMode) {
            case View.MeasureSpec.AT_MOST: {
                // AT_MOST falls back to the 56 dp default. EXACTLY keeps the given size, and other
                // modes keep the spec size unchanged.
                widthSize = defaultSize;
                break;
            }
            case View.MeasureSpec.EXACTLY: {
                break;
            }
        }

        switch (heightMode) {
            case View.MeasureSpec.AT_MOST: {
                heightSize = defaultSize;
                break;
            }
            case View.MeasureSpec.EXACTLY: {
                break;
            }
        }

        // The smaller side wins, so the view is always square.
        int size = Math.min(widthSize, heightSize);

        // Additional shadow size
        int shadowOverhead = shadowRadius;
        if (shadowOverhead > 0) {
            // Adds the shadow radius on both sides, so a 56 px circle with a 2 px radius needs 60
            // px.
            size += shadowOverhead * 2;
        }

        int specSize = MeasureSpec.EXACTLY;
        // Both dimensions are forced to EXACTLY the computed size, whatever the parent offered.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(size, specSize),
                MeasureSpec.makeMeasureSpec(size, specSize));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Layout can pass zero sizes; the rectangles keep their old values until a real size
        // arrives.
        if (w <= 0 || h <= 0) {
            return;
        }

        int backwardsCompatibilityOverhead = 0;
        int left = backwardsCompatibilityOverhead;
        int top = backwardsCompatibilityOverhead;
        int right = w - backwardsCompatibilityOverhead;
        int bottom = h - backwardsCompatibilityOverhead;


        left += getPaddingLeft();
        top += getPaddingTop();
        right -= getPaddingRight();
        bottom -= getPaddingBottom();

        Rect bounds = circleBounds;
        bounds.set(left, top, right, bottom);
        // Moves the circle against the shadow offset and insets it by the radius so the shadow
        // fits inside the view. Example: 60x60 with offset (0,1) and radius 2 gives (0,-1,60,59),
        // then (2,1,58,57), a 56 px circle.
        bounds.offset(-shadowDx, -shadowDy);
        bounds.inset(shadowRadius, shadowRadius);

        Rect iconBounds = this.iconBounds;
        iconBounds.set(circleBounds);
        int iconSize = this.iconSize;
        if (iconSize == 0) {
            iconSize = DensityUtils.dpToPx(getContext(), 36);
        }
        // Centres the icon in the circle. A 56 px circle and a 36 px icon give an inset of 10, so
        // (2,1,58,57) becomes (12,11,48,47).
        int inset = (iconBounds.width() - iconSize) / 2;
        iconBounds.inset(inset, inset);
    }

    @SuppressWarnings("SameParameterValue")
    public void setShadowColor(int color) {
        this.shadowColor = color;
        // The shadow layer must be set again because Paint keeps the colour passed in the earlier
        // call.
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        invalidate();
    }

    public void setNormalColor(int color) {
        this.normalColor = color;
        invalidate();
    }

    public void setImageResource(int resId) {
        Drawable d = DrawableLoader.getDrawable(getContext(), resId);
        setImageDrawable(d);
    }

    public void setImageDrawable(Drawable drawable) {
        // The bounds are set at the next onDraw, so a new drawable needs no layout pass.
        iconDrawable = drawable;
        invalidate();
    }

    public static int marginBottomOf(FloatingActionButton s) {
        return s.getMarginBottom();
    }

    public static void animateVisibility(FloatingActionButton s, int fromY, int toY, int targetState) {
        // Asking for the state already requested does nothing, so repeated scroll events cannot
        // restart the slide.
        if (s.visibilityState != targetState) {
            s.visibilityState = targetState;
            s.clearAnimation();
            Animation animation = new TranslateAnimation(
                    s.getTranslationX(), s.getTranslationX(), fromY, toY);
            animation.setDuration(200L);
            animation.setFillAfter(false);
            animation.setInterpolator(s.interpolator);
            animation.setAnimationListener(new VisibilityAnimationListener(s));
            s.startAnimation(animation);
        }
    }


    private int getMarginBottom() {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Returns 0 when the parent's layout params carry no margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
            marginBottom = p.bottomMargin;
        }
        return marginBottom;
    }

    public void hide(boolean animate) {
        // Removing both pending runnables means only the latest show or hide request runs.
        removeCallbacks(showRunnable);
        removeCallbacks(hideRunnable);
        if (animate) {
            post(hideRunnable);
        } else {
            // Changes visibility at once; visibilityState is updated too, so a later animated hide
            // is skipped and a show still animates.
            visibilityState = INVISIBLE;
            clearAnimation();
            setVisibility(visibilityState);
        }
    }

    public void show() {
        removeCallbacks(showRunnable);
        removeCallbacks(hideRunnable);
        post(showRunnable);
    }

    public void setPressedColor(int pressedColor) {
        // The new colour is used on the next draw; this setter does not invalidate.
        this.pressedColor = pressedColor;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Pressed state is also set here by hand so onDraw can switch to pressedColor. This
        // happens only while enabled and visible, and the superclass result is returned unchanged.
        if (isEnabled() && getVisibility() == VISIBLE) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    invalidate();
                    break;
            }
        }

        return result;
    }

}
