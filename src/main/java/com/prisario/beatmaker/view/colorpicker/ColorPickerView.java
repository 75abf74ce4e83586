/*
 * Shows a color picker made of a saturation/brightness panel and a hue bar, and holds the current
 * color as separate hue, saturation and brightness fields. Touches on either child reach onTouch,
 * which updates those fields, scrolls the thumb layouts under the finger and passes the new HSV
 * color to the listener. setColor goes the other way, turning an RGB color into the fields and
 * placing the thumbs. Brightness is kept between 0.4 and 1, and thumb placement waits for a
 * measured panel size through the layoutDone flag and onLayout.
 */
package com.prisario.beatmaker.view.colorpicker;

import mathutil.MathUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import audio.dj.mixer.music.mixer.R;

import colorlistener.ColorChangeListener;

import colordialog.ColorPickerDialog;

/**
 * A color picker view with a saturation/brightness panel and a hue bar.
 */
public class ColorPickerView extends LinearLayout implements View.OnTouchListener {

    /**
     * Scrolled with negated offsets to move the panel thumb, since scrollTo(-x, -y) shifts its
     * content right by x and down by y.
     */
    public final View colorLocationLayout;


    public final View progressThumbLayout;

    public final View progressThumb;

    /**
     * Scratch array shared by notifyColorChanged and the hue bar branch of onTouch; each fills all
     * three slots before calling HSVToColor.
     */
    public final float[] hsvBuffer = new float[3];
    public final View colorPanel;
    public final View colorLocation;
    public final View hueProgress;

    /**
     * Set only after thumbs were placed against a non-zero panel size. setColor clears it so the
     * next onLayout places them again.
     */
    public boolean layoutDone;

    /**
     * Hue in degrees, 0 to 359 from the hue bar; saturation 0 to 1; brightness 0.4 to 1.
     */
    public float hue;
    public float saturation;
    public float brightness;

    public ColorChangeListener colorListener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_color_picker, this);
        colorPanel = findViewById(R.id.color_panel);
        colorLocationLayout = findViewById(R.id.color_location_layout);
        colorLocation = findViewById(R.id.color_location);
        hueProgress = findViewById(R.id.progress);
        progressThumbLayout = findViewById(R.id.progress_thumb_layout);
        progressThumb = findViewById(R.id.progress_thumb);
        // Both children share this listener, and onTouch tells them apart by identity.
        hueProgress.setOnTouchListener(this);
        colorPanel.setOnTouchListener(this);
    }

    /**
     * Runs after every handled touch, moves included, and reports nothing while no listener is
     * set.
     */
    public final void notifyColorChanged(MotionEvent e) {
        hsvBuffer[0] = hue;
        hsvBuffer[1] = saturation;
        hsvBuffer[2] = brightness;
        int newColor = Color.HSVToColor(hsvBuffer);
        if (colorListener != null) {
            if (e.getAction() != MotionEvent.ACTION_UP) {
                e.getAction();
            }
            ((ColorPickerDialog) colorListener).onColorChanged(newColor);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The parent may not intercept from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so a
        // scrolling parent cannot take over a drag on the panel or hue bar.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //禁止Touch事件传递给上层控件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //允许Touch事件传递给上层控件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Sets the color this view should display as selected.
     *
     * @param color the new color this view will display as selected.
     */
    public void setColor(int color) {
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        float[] hsvColor = new float[3];
        Color.RGBToHSV(red, green, blue, hsvColor);
        // Dark colors are raised to the brightness floor: black (V 0) is held as brightness 0.4,
        // so it reads back as gray.
        if (hsvColor[2] < 0.4f) {
            hsvColor[2] = 0.4f;
        }
        hue = hsvColor[0];
        saturation = hsvColor[1];
        brightness = hsvColor[2];
        // The panel shows the pure hue at full saturation and brightness, e.g. hue 120 gives full
        // green.
        hsvColor[2] = 1.0f;
        hsvColor[1] = 1.0f;
        colorPanel.setBackgroundColor(Color.HSVToColor(hsvColor));
        layoutDone = false;
        updateThumbPositions();
    }

    public final void updateThumbPositions() {
        final View panel = colorPanel;
        int width = panel.getWidth();
        int height = panel.getHeight();
        // Returns without setting layoutDone, so onLayout tries again once the panel has a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        layoutDone = true;
        // Map brightness from [0.4, 1] back to [0, 1] for the panel position
        float safeBrightness = MathUtils.unlerp(.4f, 1.0f, brightness);
        float saturationDimen = saturation;
        saturationDimen = (int) (saturationDimen * width);
        safeBrightness = (int) ((1 - safeBrightness) * height);

        final View colorThumb = colorLocation;
        float offsetX = colorThumb.getWidth();
        float offsetY = colorThumb.getHeight();

        // Keeps the thumb's top-left corner inside the panel, at most the panel size minus the
        // thumb size.
        saturationDimen = Math.max(0, Math.min(width - offsetX, saturationDimen));
        safeBrightness = Math.max(0, Math.min(height - offsetY, safeBrightness));

        int targetX = (int) saturationDimen;
        int targetY = (int) safeBrightness;
        colorLocationLayout.scrollTo(-targetX, -targetY);

        // Hue thumb travel is bar width minus thumb width, scaled by hue / 359: bar 300, thumb 20,
        // hue 179.5 gives 140 px.
        offsetX = progressThumb.getWidth();
        offsetY = hueProgress.getWidth();
        offsetY -= offsetX;
        offsetY *= (hue + .0f) / 359;
        targetX = -(int) offsetY;
        progressThumbLayout.scrollTo(targetX, 0);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!layoutDone) {
            updateThumbPositions();
        }
    }

    @Override
    public final boolean onTouch(final View view, MotionEvent e) {
        if (view == colorPanel) {
            int width = view.getWidth();
            int height = view.getHeight();
            if (width <= 0 || height <= 0) {
                return false;
            }
            float x = e.getX();
            float y = e.getY();

            final View colorThumb = colorLocation;
            // Half the thumb size, so the thumb is centered on the finger yet never leaves the
            // panel.
            float limitX = colorThumb.getWidth() / 2.0f;
            float limitY = colorThumb.getHeight() / 2.0f;

            // Touches outside the panel are clamped: with width 200, x 50 gives saturation 0.25,
            // and the bottom edge gives 0 before the lerp raises it to 0.4.
            float newSaturation = Math.max(0, Math.min(1, x / width));
            float newBrightness = Math.max(0, Math.min(1, 1 - (y / height)));
            newBrightness = MathUtils.lerp(.4f, 1.0f, newBrightness);

            saturation = newSaturation;
            brightness = newBrightness;
            // The center is clamped to [half, size - half], and the scroll then uses the top-left
            // corner.
            x = Math.max(limitX, Math.min(width - limitX, x));
            y = Math.max(limitY, Math.min(height - limitY, y));
            colorLocationLayout.scrollTo((-(int) (x - limitX)), -((int) (y - limitY)));

            notifyColorChanged(e);
            return true;
        } else if (view == hueProgress) {
            int width = view.getWidth();
            int height = view.getHeight();
            if (width <= 0 || height <= 0) {
                return false;
            }
            int limitX = progressThumb.getWidth();
            int targetX = 0;
            float x = e.getX();
            // Reset first so touches in the left edge zone give hue 0.
            hue = 0;
            float slop = limitX / 2.0f;
            // Three zones: within half a thumb of the left edge (hue 0, thumb at 0), the same zone
            // at the right edge (hue 359, thumb at width minus thumb), and otherwise a hue
            // proportional to x with the thumb centered. With width 360, x 180 and thumb 20, hue
            // is 179.5 and the thumb's left edge is 170.
            if (x < slop) {
                x = 0;
            } else if (x > width - slop) {
                x = width - limitX;
                hue = 359;
            } else {
                hue = (e.getX() * 359) / width;
                targetX = (int) (x - limitX / 2);
                x = targetX;
            }

            hsvBuffer[0] = hue;
            // Only the panel background is repainted with the pure new hue; the saturation and
            // brightness fields stay as they were for the reported color.
            hsvBuffer[1] = 1.0f;
            hsvBuffer[2] = 1.0f;

            colorPanel.setBackgroundColor(Color.HSVToColor(hsvBuffer));

            progressThumbLayout.scrollTo(-(int) x, 0);
            notifyColorChanged(e);
            return true;
        }
        return false;
    }

    /**
     * Sets a listener which notifies about new color changes.
     *
     * @param colorListener listener for color changes, or null to not notify about color changes.
     */
    public void setOnColorChangeListener(ColorChangeListener colorListener) {
        // Replaces any earlier listener; null stops notifications.
        this.colorListener = colorListener;
    }
}
