/*
 * Creates each background as a fresh GradientDrawable, optionally stroked, and wraps it in a
 * RippleDrawable whose white rounded mask clips the ripple to the same radius. The many alias
 * methods all route to three createRoundRect overloads, so changing those changes every screen
 * that uses them. The overlay, icon and text variants build their own layers, and progress bars
 * are delegated to DrawableUtils.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import app.headset.util.DrawableUtils;

/**
 * Builds the flat backgrounds of the beat maker, drum pad and feedback screens in code: rounded
 * rectangles in one colour, optionally outlined, with a ripple of a second colour on touch.
 */
public final class DrawableFactory {

    /**
     * A rounded rectangle filled with one colour.
     */
    public static GradientDrawable createRoundRect(float radius, int color) {
        // A new instance is made on every call, so a caller may change or tint it without touching
        // drawables returned earlier.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels, and 0 gives square corners, which createRipple(int, int) and
        // createTextRipple rely on.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A rounded rectangle of color with a rippleColor ripple clipped to its shape.
     */
    public static RippleDrawable createRoundRect(float radius, int color, int rippleColor) {
        return wrap(createRoundRect(radius, color), radius, rippleColor);
    }

    /**
     * A rounded rectangle of fillColor with a strokeWidth outline of strokeColor and a ripple.
     */
    public static RippleDrawable createRoundRect(float radius, int strokeWidth, int strokeColor, int fillColor, int rippleColor) {
        GradientDrawable content = createRoundRect(radius, fillColor);
        // The stroke is set on the content only; the mask built by wrap is a separate, unstroked
        // shape of the same radius.
        content.setStroke(strokeWidth, strokeColor);
        return wrap(content, radius, rippleColor);
    }

    /**
     * This method and the aliases below it, down to createStrokeRippleDrawable, are identical to a
     * createRoundRect overload; they only give callers other names for the same drawable.
     */
    public static RippleDrawable createSelector(float radius, int color, int rippleColor) {
        return createRoundRect(radius, color, rippleColor);
    }

    public static RippleDrawable createBackground(float radius, int color, int rippleColor) {
        return createRoundRect(radius, color, rippleColor);
    }

    public static RippleDrawable createRipple(float radius, int color, int rippleColor) {
        return createRoundRect(radius, color, rippleColor);
    }

    /**
     * A square-cornered ripple over a plain colour.
     */
    public static RippleDrawable createRipple(int color, int rippleColor) {
        return createRoundRect(0f, color, rippleColor);
    }

    public static RippleDrawable createRoundRipple(float radius, int color, int rippleColor) {
        return createRoundRect(radius, color, rippleColor);
    }

    public static RippleDrawable createRippleDrawable(float radius, int color, int rippleColor) {
        return createRoundRect(radius, color, rippleColor);
    }

    public static RippleDrawable createRoundRippleDrawable(float radius, int color, int rippleColor) {
        return createRoundRect(radius, color, rippleColor);
    }

    public static GradientDrawable createRoundRectDrawable(float radius, int color) {
        return createRoundRect(radius, color);
    }

    public static RippleDrawable createStrokeRippleDrawable(float radius, int strokeWidth, int strokeColor, int fillColor, int rippleColor) {
        return createRoundRect(radius, strokeWidth, strokeColor, fillColor, rippleColor);
    }

    /**
     * A rounded rectangle of fillColor with overlayColor laid over it (used to lighten or darken
     * the fill), touched with a ripple of overlayColor.
     */
    public static RippleDrawable createOverlayRect(float radius, int fillColor, int overlayColor) {
        // The overlay is the second layer, so it is drawn over the fill: an opaque overlayColor
        // hides the fill completely, while a translucent one tints it.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{createRoundRect(radius, fillColor), createRoundRect(radius, overlayColor)});
        // The overlay colour also colours the ripple, and the white mask of the same radius clips
        // the ripple to the rounded rectangle.
        return new RippleDrawable(ColorStateList.valueOf(overlayColor), layers, createRoundRect(radius, 0xFFFFFFFF));
    }

    /**
     * A round ripple for icon buttons; the ripple spreads beyond a transparent content.
     */
    public static RippleDrawable createIconRipple(int color, int rippleColor) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        // With color 0 there is neither content nor mask, so the ripple is unbounded and drawn
        // beyond the view. Otherwise the oval content limits the ripple to that oval.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), color == 0 ? null : oval, null);
    }

    /**
     * A rectangular ripple for text buttons.
     */
    public static RippleDrawable createTextRipple(int color, int rippleColor) {
        // Equivalent to createRipple(int, int): radius 0 for both the content and the mask.
        return wrap(createRoundRect(0f, color), 0f, rippleColor);
    }

    /**
     * A progress bar background with a clipped fill, see DrawableUtils.createProgressLayer.
     */
    public static LayerDrawable createProgressDrawable(int backgroundColor, int fillColor, int radius) {
        // The radius is an int here, unlike the float radii of the other builders.
        return DrawableUtils.createProgressLayer(backgroundColor, fillColor, radius);
    }

    /**
     * Shared by the round-rect builders: the content keeps its own look, while the mask supplies
     * only the clip shape, its white colour serving as opaque alpha.
     */
    public static RippleDrawable wrap(GradientDrawable content, float radius, int rippleColor) {
        // The mask keeps the ripple inside the rounded shape even when the content is transparent.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, createRoundRect(radius, 0xFFFFFFFF));
    }
}
