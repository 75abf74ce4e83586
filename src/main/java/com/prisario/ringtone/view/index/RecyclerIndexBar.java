/*
 * Shows a vertical column of index letters for a RecyclerView; touching a letter scrolls the list
 * to that section and puts the letter in a toast. layoutLetters either spreads the letters evenly
 * when they fit, or lays them out as a scrollable column shifted by translateY, clamped by
 * setTranslateY. Touch flow: DOWN and MOVE select the letter under the finger through
 * selectLetterAt, which calls scrollToLetter. Dragging past the top or bottom edge starts
 * runnables that step the column one row every 200 ms. UP or CANCEL hides the bar after three
 * seconds. scrollToLetter casts the listener to RecyclerIndexHelper and reads its fields directly,
 * so the listener must be that type.
 */
package com.prisario.ringtone.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.headset.util.DensityUtils;

public class RecyclerIndexBar extends View {
    public final ArrayList<String> letters = new ArrayList<>(27);
    public Paint paint;
    public float letterGap;
    public float itemHeight;
    public int selectedColor;
    public int normalColor;
    public String currentLetter;
    public OnLetterChangedListener listener;
    public Drawable selectedDrawable;

    public Scroller scroller;
    /**
     * Vertical offset used both when drawing and when hit testing. setTranslateY keeps it at or
     * above height minus contentHeight, so the column's end can't scroll past the bottom.
     */
    public float translateY;
    public float contentHeight;
    public boolean touching;

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; centered alignment lets onDraw draw each letter at the
        // view's horizontal middle.
        this.paint = new Paint(1);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.scroller = new Scroller(getContext());
        this.selectedColor = Color.WHITE;
        this.normalColor = Color.BLACK;
    }

    public void setTextSize(int sp) {
        setTextSizePixels(DensityUtils.sp2px(getContext(), sp));
    }

    public void setTextSizePixels(int sizePixels) {
        this.paint.setTextSize(sizePixels);
        layoutLetters(getWidth(), getHeight());
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutLetters(w, h);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            // With AT_MOST the bar wraps to row pitch times letter count plus padding, capped at
            // the offered size. For example, 30px text plus 8px (4dp at density 2) over 27 letters
            // gives 1026px plus padding.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(maxHeight, (int) ((paint.getTextSize() + DensityUtils.dp2px(getContext(), 4.0F)) * letters.size()) + getPaddingTop() + getPaddingBottom()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void layoutLetters(int w, int h) {
        // Does nothing before layout or before letters are set; onSizeChanged and
        // setTextSizePixels run it again later.
        if (w == 0 || h == 0 || letters.isEmpty()) {
            return;
        }
        int contentHeight = h - (getPaddingTop() + getPaddingBottom());
        itemHeight = paint.getTextSize() + DensityUtils.dp2px(getContext(), 4.0F);

        if (contentHeight < itemHeight * letters.size()) {
            // Letters overflow: keep the current letter within the visible area.
            this.contentHeight = itemHeight * letters.size();
            letterGap = 0;

            // With no current letter, or one not in the list, the last row is the one kept in
            // view.
            int index = currentLetter != null ? letters.indexOf(currentLetter) : -1;
            if (index < 0) {
                index = Math.max(0, letters.size() - 1);
            }
            // letterGap is 0 in this branch, so this is the row's top before translation.
            float y = index * itemHeight + index * letterGap + getPaddingTop();
            if (y + translateY < 0) {
                moveTo(-y);
            } else if (y + translateY + itemHeight > getHeight()) {
                moveTo(getHeight() - y - itemHeight);
            } else {
                // No move is needed, but the old offset is clamped again because contentHeight may
                // have changed.
                setTranslateY(translateY);
            }
        } else {
            // Letters fit: spread them evenly over the available height.
            letterGap = (contentHeight - itemHeight * letters.size()) / (letters.size() - 1);
            this.contentHeight = contentHeight;
            translateY = 0;
        }
        invalidate();
    }

    private void setTranslateY(float translateY) {
        // Only the lower bound is enforced here; scrollUpRunnable caps the upper side at 0 itself.
        this.translateY = Math.max(translateY, getHeight() - this.contentHeight);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setCurrentLetter(String currentLetter) {
        // A null letter always re-lays out; a repeated non-null letter skips it.
        if (currentLetter == null || !currentLetter.equals(this.currentLetter)) {
            this.currentLetter = currentLetter;
            layoutLetters(getWidth(), getHeight());
        }
        // With false, scrollToLetter leaves the list and the toast untouched.
        scrollToLetter(false);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, translateY);
        // y tracks the vertical center of each row, and each row then advances by itemHeight +
        // letterGap.
        float y = getPaddingTop() + itemHeight / 2;
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            int color;
            if (letters.get(i).equals(currentLetter)) {
                color = selectedColor;
                if (selectedDrawable != null) {
                    selectedDrawable.setBounds(0, (int) (y - itemHeight / 2), getWidth(), (int) (y + itemHeight / 2));
                    selectedDrawable.draw(canvas);
                }
            } else {
                color = normalColor;
            }
            paint.setColor(color);
            canvas.drawText(letters.get(i), x, DensityUtils.baselineOf(paint, y), paint);
            y += itemHeight + letterGap;
        }
        canvas.restore();
    }

    @Override
    public final void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // While the scroller runs, its position goes through the same clamp as manual moves.
            setTranslateY(scroller.getCurrY());
            invalidate();
        }
    }

    public final void moveTo(float y) {
        setTranslateY(y);
        invalidate();
    }

    public final void selectLetterAt(float y, boolean force) {
        // Converts the touch position into column coordinates by undoing the draw offset.
        y -= translateY;
        float topY = getPaddingTop();
        float bottomY = topY + itemHeight;
        int index = 0;
        for (; index < letters.size(); index++) {
            // A y that falls inside a gap between rows matches no row, so the loop runs off the
            // end and the touch is ignored.
            if (topY <= y && y <= bottomY) {
                break;
            }
            topY = bottomY + letterGap;
            bottomY = topY + itemHeight;
        }
        if (index >= letters.size()) {
            return;
        }
        String letter = letters.get(index);
        if (!"\u00b7".equals(letter) && (force || !letter.equals(currentLetter))) {
            currentLetter = letter;
            invalidate();
            scrollToLetter(true);
        }
    }

    public String getCurrentLetter() {
        return currentLetter;
    }

    public final void scrollToLetter(boolean smoothScroll) {
        if (listener != null) {
            String letter = currentLetter;
            RecyclerIndexHelper helper = (RecyclerIndexHelper) listener;
            if (helper.indexBar.isEnabled() && smoothScroll && letter != null) {
                ((TextView) helper.toast.view.findViewById(android.R.id.message)).setText(letter);
                LinearLayoutManager layoutManager = (LinearLayoutManager) helper.recyclerView.getLayoutManager();
                // Jump to the first item of the matching section, or to the list start.
                int position = helper.headerCount;
                Iterator iterator = helper.entries.iterator();
                while (iterator.hasNext()) {
                    RecyclerIndexHelper.IndexEntry section = (RecyclerIndexHelper.IndexEntry) iterator.next();
                    if (section.key.equals(letter)) {
                        position = section.position + helper.headerCount;
                        break;
                    }
                }
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }


    public void setTextSelectDrawable(int drawable) {
        setTextSelectDrawable(getResources().getDrawable(drawable));
    }


    public void setTextSelectDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides the bar at once; enabling does not make it visible again.
        removeCallbacks(hideRunnable);
        if (!enabled) {
            setVisibility(GONE);
        }
    }

    public final Runnable scrollUpRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops when the whole column fits or its top is already showing.
            if (contentHeight <= getHeight() || translateY >= 0) {
                return;
            }
            // Shifts down by one row, never past an offset of 0.
            moveTo(Math.min(translateY + itemHeight, 0));
            postDelayed(this, 200);
        }
    };

    public final Runnable scrollDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (contentHeight <= getHeight() || translateY <= getHeight() - contentHeight) {
                return;
            }
            // Shifts up by one row, no further than the point where the last row meets the bottom.
            moveTo(Math.max(translateY - itemHeight, getHeight() - contentHeight));
            postDelayed(this, 200);
        }
    };

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every event cancels the pending edge scroll and hide. A MOVE outside the view posts the
        // edge scroll again, and once the finger stops the runnable keeps repeating itself every
        // 200 ms.
        removeCallbacks(scrollDownRunnable);
        removeCallbacks(scrollUpRunnable);
        removeCallbacks(hideRunnable);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            selectLetterAt(event.getY(), true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getY() > getHeight()) {
                postDelayed(scrollDownRunnable, 200);
            } else if (event.getY() < 0) {
                postDelayed(scrollUpRunnable, 200);
            } else {
                selectLetterAt(event.getY(), false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 3000);
        }
        // The bar consumes the whole gesture so it receives MOVE and UP events.
        return true;
    }

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public void setIndexStrings(List<String> strings) {
        // Clearing first means the check below always picks the first letter, or "#" when the new
        // list is empty.
        currentLetter = null;
        this.letters.clear();
        this.letters.addAll(strings);
        if (currentLetter == null) {
            currentLetter = strings.isEmpty() ? "#" : this.letters.get(0);
        }
        // requestLayout lets onMeasure recompute the wrap height; layoutLetters then runs from
        // onSizeChanged if the size changes.
        requestLayout();
        invalidate();
    }

    public interface OnLetterChangedListener {

    }
}
