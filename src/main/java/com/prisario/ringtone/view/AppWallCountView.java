/*
 * Draws a white, centred gift count inside a square view and hides itself when nothing is
 * available. While attached it listens to the shared GiftManager: it refreshes once on attach,
 * again on every data change, and unregisters on detach. The side of the square comes from the
 * font height at the full text size plus padding. Counts of two or more digits are drawn at a
 * smaller size so they fit the same square.
 */
package com.prisario.ringtone.view;

import app.media.utils.MediaHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import gift.GiftManager;

import datasource.GiftDataSource;

public class AppWallCountView extends View implements GiftDataSource.DataChangeListener {
    public final Paint paint;
    public float textSize = 16f;
    public float padding = 6f;
    public String text = "7";

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        // Index 1 of the styled attributes gives the text size and index 0 gives the padding, both
        // as pixel dimensions; when they are absent, the defaults of 16 and 6 apply.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, MediaHelper.textAttrs);
        textSize = typedArray.getDimension(1, 16);
        padding = typedArray.getDimension(0, 6);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing before registering shows the current count at once instead of waiting for the
        // next change.
        onDataChanged();
        GiftManager.getInstance().addListener(this);
    }

    @Override
    public final void onDataChanged() {
        int count = GiftManager.getInstance().countAvailable();
        // A count of zero or less hides the view with INVISIBLE, so its measured square keeps its
        // place in the layout.
        if (count > 0) {
            setText(String.valueOf(count));
            setVisibility(VISIBLE);
        } else setVisibility(INVISIBLE);

    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GiftManager.getInstance().removeListener(this);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final String text = this.text;

        final Paint paint = this.paint;

        float oX;

        // Counts with more than one digit are drawn smaller
        if (text != null && text.length() > 1) {
            paint.setTextSize(textSize * 0.72f);
            oX = getWidth() / 2f;
            // The baseline is placed so the font's full top-to-bottom box is centred vertically;
            // the 0.72 factor turns a 16 px size into about 11.5 px for a count such as 12.
            float oY = getHeight() / 2f - paint.getFontMetrics().descent + (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
            oY -= 0.5;

            canvas.drawText(text, oX, oY, paint);

        } else {
            paint.setTextSize(textSize);
            // Single digits use the full text size with a fixed nudge of 0.5 px left and 2 px up
            // from the centred position.
            oX = getWidth() / 2f - 0.5f;
            float oY = getHeight() / 2f - paint.getFontMetrics().descent + (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
            oY -= 2;

            canvas.drawText(text, oX, oY, paint);

        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Paint paint = this.paint;
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Both dimensions are forced to the same exact size. For example, an ascent of -15 and a
        // descent of 4 give ceil(19) plus a padding of 6, a 25 px square, whatever the parent
        // offers.
        int v = (int) ((int) Math.ceil(metrics.descent - metrics.ascent) + padding);
        int spec = MeasureSpec.makeMeasureSpec(v, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
