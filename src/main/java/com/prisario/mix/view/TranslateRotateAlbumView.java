/*
 * Two-deck variant of the spinning disc: playerIndex picks which deck's cover, stroke colour and
 * play time count as current, and the other deck counts as next. During a switch, setTranslating
 * and setTranslateProgress make onDraw grow the next cover from logo size to full cover size over
 * the current one and show both play times stacked. Touches are refused while switching; otherwise
 * the parent's drag and tap handling applies.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.DensityUtils;

public class TranslateRotateAlbumView extends AutoMixRotateAlbumView {

    public Drawable leftAlbumDrawable;
    public Drawable rightAlbumDrawable;
    public final Paint timePaint;
    public final float timeTextSize;
    public final float timeTextSpacing;
    public String leftPlayTimeText = "00:00";
    public String rightPlayTimeText = "00:00";
    public final Paint strokePaint;
    public final int leftStrokeColor;
    public final int rightStrokeColor;
    public int playerIndex;
    public boolean translating = false;
    public float translateProgress;
    public final Rect nextAlbumRect = new Rect();

    public TranslateRotateAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A solid centre drawn over the covers in place of a logo image.
        logoDrawable = new ColorDrawable(0xFF131513);

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextSize = DensityUtils.dpToPx(context, 14.0F);
        timePaint.setTextSize(timeTextSize);
        timePaint.setColor(0xFFFFFFFF);
        timePaint.setTextAlign(Paint.Align.CENTER);

        // Set before the stroke paint reads albumStrokeSize, so the ring width matches the cover
        // inset.
        setAlbumStrokeSize(DensityUtils.dpToPx(context, 3.0F));
        timeTextSpacing = DensityUtils.dpToPx(context, 2.0F);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(albumStrokeSize);

        leftStrokeColor = context.getResources().getColor(R.color.theme_color_left);
        rightStrokeColor = context.getResources().getColor(R.color.theme_color_right);
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
        // postInvalidate lets these setters be called from a non-UI thread.
        postInvalidate();
    }

    private Drawable getCurrentAlbumDrawable() {
        // Index 0 means the left deck is current, and any other value selects the right; a missing
        // cover falls back to defaultAlbum.
        Drawable drawable = playerIndex == 0 ? leftAlbumDrawable : rightAlbumDrawable;
        return drawable == null ? defaultAlbum : drawable;
    }

    private int getCurrentAlbumStrokeColor() {
        return playerIndex == 0 ? leftStrokeColor : rightStrokeColor;
    }

    private Drawable getNextAlbumDrawable() {
        Drawable drawable = playerIndex == 0 ? rightAlbumDrawable : leftAlbumDrawable;
        return drawable == null ? defaultAlbum : drawable;
    }

    private int getNextAlbumStrokeColor() {
        return playerIndex == 0 ? rightStrokeColor : leftStrokeColor;
    }

    private String getCurrentPlayTimeText() {
        return playerIndex == 0 ? leftPlayTimeText : rightPlayTimeText;
    }

    private String getNextPlayTimeText() {
        return playerIndex == 0 ? rightPlayTimeText : leftPlayTimeText;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Rect nextAlbumRect = this.nextAlbumRect;
        Rect cdRect = this.cdRect;
        canvas.save();
        try {
            // 旋转唱片
            canvas.rotate(rotateDegrees, cdRect.centerX(), cdRect.centerY());
            // 封面
            Drawable albumDrawable = getCurrentAlbumDrawable();
            Rect albumRect = this.albumRect;
            if (albumDrawable != null) {
                albumDrawable.setBounds(albumRect);
                albumDrawable.draw(canvas);
            }
            // 画笔
            Paint strokePaint = this.strokePaint;
            strokePaint.setColor(getCurrentAlbumStrokeColor());
            // The radius is half the cover width plus half the stroke, so the ring, centred on its
            // path, lies just outside the cover.
            canvas.drawCircle(albumRect.centerX(), albumRect.centerY(), albumRect.width() / 2f + albumStrokeSize / 2f, strokePaint);
            // 切换时下一张封面
            boolean translating = this.translating;
            Rect logoRect = this.logoRect;
            if (translating) {
                nextAlbumRect.set(albumRect);
                // translateProgress 0 gives logo size and 1 gives the full cover; for example,
                // cover 200, logo 80 and progress 0.25 give padding 120*0.75/2 = 45, so the next
                // cover is 110 wide.
                int padding = (int) (((nextAlbumRect.width() - logoRect.width()) * (1 - translateProgress)) / 2);
                nextAlbumRect.inset(padding, padding);
                Drawable nextDrawable = getNextAlbumDrawable();
                if (nextDrawable != null) {
                    nextDrawable.setBounds(nextAlbumRect);
                    nextDrawable.draw(canvas);
                }
                strokePaint.setColor(getNextAlbumStrokeColor());
                canvas.drawCircle(nextAlbumRect.centerX(), nextAlbumRect.centerY(), nextAlbumRect.width() / 2f + albumStrokeSize / 2f, strokePaint);
            }
            // Logo
            if (logoDrawable != null) {
                logoDrawable.setBounds(logoRect);
                logoDrawable.draw(canvas);
            }
        } finally {
            canvas.restore();
        }

        // The times are drawn after restore so they stay upright; each takes its deck's stroke
        // colour.
        Paint textPaint = timePaint;
        textPaint.setColor(getCurrentAlbumStrokeColor());
        if (translating) {
            // Two lines centred around the disc centre: the first sits half a line plus half the
            // spacing above it, and the second one line plus the spacing below the first.
            float y = cdRect.centerY() - timeTextSpacing / 2 - timeTextSize / 2;
            canvas.drawText(getCurrentPlayTimeText(), cdRect.centerX(), DensityUtils.getTextBaseline(textPaint, y), textPaint);
            textPaint.setColor(getNextAlbumStrokeColor());
            canvas.drawText(getNextPlayTimeText(), cdRect.centerX(), DensityUtils.getTextBaseline(textPaint, timeTextSize + timeTextSpacing + y), textPaint);
        } else {
            canvas.drawText(getCurrentPlayTimeText(), cdRect.centerX(), DensityUtils.getTextBaseline(textPaint, cdRect.centerY()), textPaint);
        }
        // 指示器
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(indicatorRect);
            indicatorDrawable.draw(canvas);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false on down during a switch means no gesture starts here.
        if (translating)
            return false;
        return super.onTouchEvent(event);
    }

    public void setTranslating(boolean translating) {
        this.translating = translating;
        // Ends any drag, so the next gesture must pass the touch slop again.
        if (translating && dragging) {
            dragging = false;
        }
        postInvalidate();
    }

    public void setTranslateProgress(float translateProgress) {
        this.translateProgress = translateProgress;
        postInvalidate();
    }
}
