/*
 * Builds drawables in code for touch feedback and progress bars. Each ripple factory pairs a
 * content layer, which is drawn normally, with a mask shape that limits where the ripple colour
 * spreads. The mask matches the background's shape: oval, rounded rectangle or plain rectangle.
 * createProgressLayer returns a two-layer drawable tagged with the background and progress ids
 * that progress widgets look up.
 */
package app.headset.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;

import java.util.Arrays;

public final class DrawableUtils {
    /**
     * Transparent oval content draws nothing at rest; only the pressed ripple shows, clipped to
     * the oval mask.
     */
    public static RippleDrawable createCircleRipple(int pressedColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Color.TRANSPARENT);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), gradientDrawable, shapeDrawable);
    }

    public static RippleDrawable createRoundRectRipple(int bgColor, float radius, int touchColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(bgColor);
        //New ShapDrawable to use the RippleDrawable
        float[] outerRadii = new float[8];
        // The eight entries are the x and y radii of the four corners, so filling them all with
        // radius gives the mask the same corners that setCornerRadius gives the content.
        Arrays.fill(outerRadii, radius);
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);

        return new RippleDrawable(ColorStateList.valueOf(touchColor), gradientDrawable, shapeDrawable);
    }

    /**
     * Rounded outline with an optional fill; the mask uses the same radius, so the ripple stays
     * inside the stroke's corners.
     */
    public static RippleDrawable createStrokedRipple(int radius, int strokeWidth, int strokeColor, int bgColor, int rippleColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(radius);
        // A transparent background skips setColor, leaving the gradient with only its stroke.
        if (bgColor != Color.TRANSPARENT) {
            gradientDrawable.setColor(bgColor);
        }

        float[] outerRadii = new float[8];
        Arrays.fill(outerRadii, radius);
        RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);

        return new RippleDrawable(ColorStateList.valueOf(rippleColor), gradientDrawable, shapeDrawable);
    }

    public static RippleDrawable wrapWithRipple(GradientDrawable drawable) {
        // Bounds are set to the drawable's intrinsic size, and the ripple copies them next so both
        // start out the same size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Fixed translucent white ripple; with a null mask the ripple is bounded by the content
        // drawable.
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(0x33FFFFFF), drawable, null);
        ripple.setBounds(drawable.getBounds());
        return ripple;
    }

    public static GradientDrawable createRoundedRect(float cornerRadius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public static LayerDrawable createProgressLayer(int backgroundColor, int fillColor, int radius) {
        // A gradient of two equal colours draws as a solid fill with rounded corners.
        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{backgroundColor, backgroundColor});
        bgDrawable.setCornerRadius(radius);
        GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{fillColor, fillColor});
        progressDrawable.setCornerRadius(radius);
        // Reveals the fill from the start edge in proportion to its level, 0 to 10000, which a
        // progress widget sets from its progress.
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{bgDrawable, clipDrawable});
        // The background and progress ids let ProgressBar and SeekBar find which layer to clip.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    public static RippleDrawable createRectRipple(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        // Transparent colour content with a rectangular mask: invisible at rest, the ripple fills
        // the whole bounds when pressed.
        return new RippleDrawable(ColorStateList.valueOf(color), new ColorDrawable(Color.TRANSPARENT), shapeDrawable);
    }
}
