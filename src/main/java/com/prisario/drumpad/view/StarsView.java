/*
 * A custom View that draws its three stars itself: onDraw splits the padded width into equal
 * cells, sizes every star from the smaller of cell width and height, and rebuilds the one shared
 * Path for each star before filling it. setStars and setScale repaint only when the value actually
 * changes.
 */
package com.prisario.drumpad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three stars in a row, the first `stars` of them filled. The stars can be scaled around their
 * centres (setScale) for the pop-in animation of the score screens.
 */
public class StarsView extends View {

    public static final int STAR_COUNT = 3;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public int stars;
    public float scale = 1f;
    public int filledColor = 0xFFFFC93C;
    public int emptyColor = 0x33FFFFFF;

    public StarsView(Context context) {
        this(context, null);
    }

    public StarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Number of filled stars, clamped to 0..3.
     */
    public void setStars(int stars) {
        // For example 5 becomes 3 and -1 becomes 0.
        int value = Math.max(0, Math.min(STAR_COUNT, stars));
        if (this.stars != value) {
            this.stars = value;
            invalidate();
        }
    }

    public int getStars() {
        return stars;
    }

    /**
     * Size factor of every star; 1 fills the star's cell.
     */
    public void setScale(float scale) {
        if (this.scale != scale) {
            this.scale = scale;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is 90 % of half the cell's smaller side times scale, and a negative scale
        // counts as 0: a 300 x 80 view without padding gives cells 100 wide, so outer = 80 / 2 *
        // 0.9 = 36 at scale 1, with centres at x 50, 150 and 250.
        float outer = Math.min(cellWidth, height) / 2f * 0.9f * Math.max(0f, scale);
        float centerY = getPaddingTop() + height / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float centerX = getPaddingLeft() + cellWidth * (i + 0.5f);
            buildStar(centerX, centerY, outer);
            // Stars before index `stars` are filled; with 2 stars the third uses emptyColor.
            paint.setColor(i < stars ? filledColor : emptyColor);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * A five-pointed star with its inner corners at 40 % of the outer radius.
     */
    public final void buildStar(float centerX, float centerY, float outer) {
        path.reset();
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten corners 36° apart, starting straight up at -90°; even corners lie on the outer
            // radius and odd ones on the inner, so an outer of 36 puts the inner corners at 14.4.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? outer : inner;
            float x = centerX + (float) (Math.cos(angle) * radius);
            float y = centerY + (float) (Math.sin(angle) * radius);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
