/*
 * Seek bar that, while dragged, draws its position as a signed percentage scaled by the pitch
 * range from PitchSettings.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.sound.PitchSettings;

import app.headset.util.DensityUtils;

public class BPMSeekBar extends CustomSeekBar {

    public BPMSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BPMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final String getProgressText(int progressPx, int progressMax) {
        int value;
        // The midpoint maps to 0 and the ends to ±mul; for example, progress 75 of 100 with mul 50
        // gives (1.5-1)*50 = +25%.
        int percent = (int) ((1.0F * progressPx / progressMax / 0.5F - 1) * getMul());
        // Only positive values get a plus sign; negative values already carry their minus sign.
        if (percent > 0) {
            value = percent;
            return "+" + value + "%";
        }
        value = percent;
        return value + "%";
    }

    private int getMul() {
        int i = (int) (PitchSettings.getInstance().pitchRange * 100);
        // At least 1, so a pitch range under 0.01 still yields a non-zero scale.
        return i <= 0 ? 1 : i;
    }

    public final void drawProgressText(Canvas canvas) {
        if (dragging) {
            Paint paint = textPaint;

            try {
                // -1 is opaque white.
                paint.setColor(-1);
                String centerText = getProgressText(progress, max);
                if (centerText != null) {
                    float centerX = getWidth() / 2.0F;
                    float textSize = paint.getTextSize();
                    float y;
                    if (vertical) {
                        float paddingTop = getPaddingTop();
                        float halfTextSize = textSize / 2.0F;
                        // The text sits 16 px above the thumb, but never closer to the top than
                        // the padding plus half the text size plus 8.
                        y = DensityUtils.getTextBaseline(paint, Math.max(paddingTop + halfTextSize + 8.0F, thumbRect.top - 16 - halfTextSize));
                    } else {
                        y = 4.0F + textSize;
                    }

                    canvas.drawText(centerText, centerX, y, paint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setBpm(String bpm) {
    }
}
