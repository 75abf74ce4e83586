/*
 * Extends the seek bar with markers at each boundary between the tracks of a queue whose total
 * length is mMax. setDurationList copies the durations and schedules a redraw. onDraw lets the
 * base bar draw first, then walks the boundaries with a running position that the play mode
 * shifts: mode 1 pushes it forward by the gap and mode 2 pulls it back by the overlap. A boundary
 * whose span is visible is shaded; otherwise a thin divider is drawn.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Seek bar over a merged queue: besides the progress it marks where each track ends. With play
 * mode 1 (silence between tracks) the gap after each track is shaded, with mode 2 (overlap) the
 * cross-faded part is; intervalMs is the gap or overlap length.
 */
public class MergeSeekBar extends SeekBar {
    public int playMode;
    public int intervalMs;
    public final List<Integer> durationList = new ArrayList<>();
    public final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MergeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(Color.WHITE);
        rangePaint.setStyle(Paint.Style.FILL);
        rangePaint.setColor(Color.parseColor("#80ffffff"));
    }

    /**
     * Durations in milliseconds of the tracks, in queue order.
     */
    public void setDurationList(List<Integer> durations) {
        // The list is copied, so later changes to the caller's list do not show until this is
        // called again.
        durationList.clear();
        if (durations != null) {
            durationList.addAll(durations);
        }
        // postInvalidate allows this to be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than two tracks there is nothing to mark. A zero max or a zero bar width
        // would divide by zero or draw nowhere.
        if (mMax <= 0 || durationList.size() < 2 || mBgRect.width() <= 0) {
            return;
        }
        float width = mBgRect.width();
        float top = mBgRect.top;
        float bottom = mBgRect.bottom;
        // The divider is half the bar height wide, and at least one pixel.
        float divider = Math.max(1f, mBgRect.height() / 2f);
        long position = 0;
        // The last track has no boundary after it, so the loop stops at size minus one.
        for (int i = 0; i < durationList.size() - 1; i++) {
            position += durationList.get(i);
            long start = position;
            long end = position;
            if (playMode == 1) {
                // Example in mode 1, with durations 5000 and 3000 and intervalMs 1000: the first
                // span runs from 5000 to 6000, and the next track starts at 6000.
                end = position + intervalMs;
                position = end;
            } else if (playMode == 2) {
                // Example in mode 2, with the same numbers: the span runs from 4000 to 5000, and
                // the next track starts at 4000. max(0) keeps an overlap longer than the elapsed
                // time from going negative.
                start = Math.max(0, position - intervalMs);
                position = start;
            }
            // Positions past mMax are clamped, so marks never leave the bar.
            float x1 = mBgRect.left + width * Math.min(start, mMax) / mMax;
            float x2 = mBgRect.left + width * Math.min(end, mMax) / mMax;
            // A span narrower than a pixel falls back to a divider centred on start. This includes
            // mode 0, where start equals end.
            if (x2 - x1 >= 1f) {
                canvas.drawRect(x1, top, x2, bottom, rangePaint);
            } else {
                canvas.drawRect(x1 - divider / 2f, top, x1 + divider / 2f, bottom, dividerPaint);
            }
        }
    }
}
