/*
 * Draws a dimming overlay that covers the whole layout except a rounded cut-out around a chosen
 * anchor view. The colour, padding and anchor are set through setters, and each setter invalidates
 * the view. dispatchDraw rebuilds one even-odd path on every frame from the outer rectangle plus
 * the hole, paints it, and then draws the children. The hole is placed by comparing the window
 * coordinates of the anchor and of this overlay, so the two views may sit in different parents.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Guide overlay: fills itself with the background colour except for a rounded hole around the
 * anchor view (grown by the hole padding), so the anchored item shows through the dimmed screen.
 */
public class MainGuideBgFrameLayout extends FrameLayout {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF hole = new RectF();
    public final int[] anchorLocation = new int[2];
    public final int[] selfLocation = new int[2];
    public View anchorView;
    public int holePadding;

    public MainGuideBgFrameLayout(Context context) {
        this(context, null);
    }

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        // Clears the will-not-draw flag that FrameLayout sets by default, so the view is treated
        // as drawing its own content.
        setWillNotDraw(false);
    }

    /**
     * The dim colour; it is painted around the hole instead of as a plain background.
     */
    @Override
    public void setBackgroundColor(int color) {
        // The colour is not passed to super, so no background drawable is set. It only reaches the
        // path fill.
        paint.setColor(color);
        invalidate();
    }

    /**
     * How far the hole reaches beyond the anchor on each side, in pixels.
     */
    public void setPadding(int padding) {
        holePadding = padding;
        invalidate();
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        // With even-odd fill, the round rect inside the full rectangle counts as outside the shape
        // and is left unpainted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // A zero width means the anchor has not been laid out yet. In that case the whole overlay
        // is dimmed and no hole is cut.
        if (anchorView != null && anchorView.getWidth() > 0) {
            anchorView.getLocationInWindow(anchorLocation);
            getLocationInWindow(selfLocation);
            // Anchor position relative to this view. Example: an anchor at window x 300, the
            // overlay at x 0 and padding 16 give left 284. With an anchor width of 100, the hole
            // runs to 284 + 100 + 32 = 416.
            float left = anchorLocation[0] - selfLocation[0] - holePadding;
            float top = anchorLocation[1] - selfLocation[1] - holePadding;
            hole.set(left, top, left + anchorView.getWidth() + holePadding * 2, top + anchorView.getHeight() + holePadding * 2);
            // The corner radius equals the padding, so a padding of 0 gives square corners.
            path.addRoundRect(hole, holePadding, holePadding, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
        // Children are drawn after the fill, so they appear above the dim colour.
        super.dispatchDraw(canvas);
    }
}
