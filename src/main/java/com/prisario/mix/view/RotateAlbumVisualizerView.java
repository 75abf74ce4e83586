/*
 * Extends the spinning record with a smaller centre area showing a BPM readout and a row of
 * visualiser bars. onSizeChanged places the bars inside the logo rect and setVisualizerData
 * stretches them. setBpm, setPitchBendBpm and setBpmRatio rebuild bpmText, which onDraw prints
 * above a centre line with a BPM label below it. A tap that starts and ends inside the centre
 * calls the BPM click listener once a BPM has been set; other taps fall back to performClick.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.DensityUtils;

import ui.UiUtils;

public class RotateAlbumVisualizerView extends RotateAlbumView {

    /**
     * The shown value is bpm times bpmRatio plus pitchBendBpm.
     */
    public float bpm = 0, pitchBendBpm;
    public String bpmText = "0.0";
    public final Paint bpmPaint;
    public final float bpmTextSize, bpmDesTextSize, lineInset, barStroke, lineStroke;
    public final Paint linePaint;
    /**
     * Packed as x0, y0, x1, y1 per bar for Canvas.drawLines; null when the bar area is empty.
     */
    public float[] barPoints;
    public boolean bpmReady;
    public OnClickListener bpmClickListener;
    public int bpmColor = 0xffffffff, bpmDesColor = 0xffffffff;
    public final Rect barBounds = new Rect();
    public final Rect bpmDesBounds = new Rect();
    public float bpmRatio = 1f;

    public RotateAlbumVisualizerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Shrinks the logo to 40 percent of the disc, and the readout and bars are laid out inside
        // it.
        logoSizeFactor = 0.4f;
        lineInset = DensityUtils.dpToPx(context, 4);
        barStroke = DensityUtils.dpToPx(context, 0.5f);
        lineStroke = DensityUtils.dpToPx(context, 1.5f);
        bpmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bpmPaint.setColor(0xffffffff);
        bpmPaint.setTextAlign(Paint.Align.LEFT);
        bpmTextSize = context.getResources().getDimensionPixelSize(R.dimen.play_rotate_bpm_text_size);
        bpmDesTextSize = context.getResources().getDimensionPixelSize(R.dimen.play_rotate_bpm_des_text_size);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(lineStroke);
    }

    @Override
    public final void onAlbumTap(float x, float y) {
        // All four must hold: the gesture began in the centre, a BPM has been set, a listener
        // exists and the tap point is still inside.
        if (touchInside && bpmReady && bpmClickListener != null && isInsideAlbum(x, y)) {
            bpmClickListener.onClick(this);
        } else {
            super.onAlbumTap(x, y);
        }
    }

    public final void updateBpmText() {
        // Example: bpm 120 at ratio 1.05 with no pitch bend gives 126; anything under 1, negatives
        // included, shows 0.0.
        float value = bpm * bpmRatio + pitchBendBpm;
        if (value < 1) value = 0;
        bpmText = value == 0 ? "0.0" : UiUtils.formatFloat(value);
        // While rotation is enabled no redraw is posted here; the text appears on the next redraw,
        // which a running spin requests every frame.
        if (!rotateEnabled) postInvalidate();
    }

    public float getBpm() {
        return bpm;
    }

    public float getBpmRatio() {
        return bpmRatio;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final Rect rect = albumBounds;
        super.onDraw(canvas);
        canvas.save();
        try {
            // Disc layers are drawn rotated; everything after restore is laid out in view
            // coordinates.
            canvas.rotate(rotation, rect.centerX(), rect.centerY());
            if (defaultAlbumDrawable != null) {
                defaultAlbumDrawable.setBounds(rect);
                defaultAlbumDrawable.draw(canvas);
            }
            if (albumDrawable != null) {
                albumDrawable.setBounds(albumStrokeBounds);
                albumDrawable.draw(canvas);
            }
        } finally {
            canvas.restore();
        }
        if (logoDrawable != null) {
            logoDrawable.setBounds(logoBounds);
            logoDrawable.draw(canvas);
        }
        float logoX = logoBounds.left, logoY = logoBounds.centerY();
        // A horizontal line crosses the centre, shortened at each end by the stroke width plus
        // lineInset.
        canvas.drawLine(logoX + lineStroke + lineInset, logoY, logoBounds.right - lineStroke - lineInset, logoY, linePaint);
        if (barPoints != null) canvas.drawLines(barPoints, linePaint);
        //绘制文字
        float offsetY = logoBounds.height() * 0.2f;
        float offsetX = logoBounds.centerX();
        Paint p = bpmPaint;
        p.setTextSize(bpmTextSize);
        p.setColor(bpmColor);
        offsetX -= p.measureText(bpmText) / 2;
        offsetY = logoBounds.centerY() - offsetY - p.getFontMetrics().descent;
        offsetY = (p.getFontMetrics().bottom - p.getFontMetrics().top) / 2 + offsetY - (p.getFontMetrics().ascent - p.getFontMetrics().top) / 2;
        canvas.drawText(bpmText, offsetX, offsetY, p);
        //绘制 BPM
        p.setTextSize(bpmDesTextSize);
        p.setColor(bpmDesColor);
        String des = "BPM";
        float witdh = p.measureText(des);
        witdh += bpmDesBounds.width() + 0;
        offsetX = logoBounds.centerX();
        offsetX -= witdh / 2;
        // The label is centred on a point 20 percent of the logo height below the centre, with
        // DensityUtils.toBaseline giving the baseline.
        canvas.drawText(des, offsetX, DensityUtils.toBaseline(p, logoBounds.centerY() + logoBounds.height() * 0.2f), p);
        //绘制指针
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(indicatorBounds);
            indicatorDrawable.draw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        Rect barBounds = this.barBounds;
        barBounds.set(logoBounds);
        // The bar area is the logo minus 20 percent of its width on each side and 30 percent of
        // its height at top and bottom.
        barBounds.inset((int) (logoBounds.width() * 0.2f), (int) (logoBounds.height() * 0.3f));
        if (!barBounds.isEmpty()) {
            // Bars sit two stroke widths apart, starting half a stroke in: a 120 px area with 3 px
            // strokes holds 20 bars at left+1.5, left+7.5 and so on; at least one bar is kept.
            int maxBar = Math.max((int) (barBounds.width() / lineStroke / 2), 1);
            barPoints = new float[4 * maxBar];
            // Each bar starts as a stub barStroke tall around the centre line.
            float top = barBounds.centerY() - barStroke / 2;
            float bottom = barBounds.centerY() + barStroke / 2;
            float left = barBounds.left + lineStroke / 2;
            for (int i = 0; i < maxBar; i++) {
                barPoints[i * 4] = barPoints[i * 4 + 2] = left;
                barPoints[i * 4 + 1] = top;
                barPoints[i * 4 + 3] = bottom;
                left += lineStroke * 2;
            }
            int[] colors = new int[]{0xff2690da, 0xff3a5aff, 0xffab46ff, 0xffff30b3, 0xffff3443, 0xff2690da};
            // The gradient spans the logo width and is shared by the centre line and the bars,
            // since both are drawn with linePaint.
            linePaint.setShader(new LinearGradient(logoBounds.left, logoBounds.centerY(), logoBounds.right, logoBounds.centerY(), colors, null, Shader.TileMode.CLAMP));
        } else barPoints = null;
    }

    public void setBpmDesColor(int bpmDesColor) {
        this.bpmDesColor = bpmDesColor;
        postInvalidate();
    }

    public void setBpm(float bpm) {
        // The first BPM clears any pitch bend set before it, so the readout starts from the plain
        // value.
        if (!bpmReady) {
            bpmReady = true;
            pitchBendBpm = 0;
        }
        this.bpm = bpm;
        updateBpmText();
    }

    public void setPitchBendBpm(float pitchBendBpm) {
        this.pitchBendBpm = pitchBendBpm;
        updateBpmText();
    }

    public void setBpmRatio(float bpmRatio) {
        this.bpmRatio = bpmRatio;
        updateBpmText();
    }

    public void setBpmReady(boolean ready) {
        bpmReady = ready;
    }

    public void setBpmClickListener(OnClickListener bpmClickListener) {
        this.bpmClickListener = bpmClickListener;
    }

    public void setBpmColor(int bpmColor) {
        this.bpmColor = bpmColor;
        postInvalidate();
    }

    public void setVisualizerData(float[] data) {
        if (barPoints != null) {
            int size = barPoints.length / 4;
            Rect barBounds = this.barBounds;
            float top = barBounds.centerY() - barStroke / 2;
            float bottom = barBounds.centerY() + barStroke / 2;
            // Null data flattens every bar back to its stub.
            if (data == null) {
                for (int i = 0; i < size; i++) {
                    barPoints[i * 4 + 1] = top;
                    barPoints[i * 4 + 3] = bottom;
                }
            } else {
                final float offset = barBounds.height() * 0.5f;
                for (int i = 0; i < size && i < data.length; i++) {
                    // Each unit extends both ends by a quarter of the bar area height, so a value
                    // of 1 makes a bar half the area tall plus its stub; extra values are ignored
                    // and bars without a value keep their last length.
                    float length = data[i] * offset / 2;
                    barPoints[i * 4 + 1] = top - length;
                    barPoints[i * 4 + 3] = bottom + length;
                }
            }
        }
    }
}
