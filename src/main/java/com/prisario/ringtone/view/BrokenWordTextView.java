/*
 * Keeps the text passed to setText as fullText and displays only the prefix that fits, refitting
 * on every setText call and size change. The prefix reaches the superclass through setSuperText,
 * which turns interception off for that one call so the prefix doesn't replace fullText.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows as much of the text as fits the width, cutting at the last space so that no word is split.
 */
public class BrokenWordTextView extends TextView {

    /**
     * The superclass constructor applies the XML text while interceptText still holds its default
     * false, since field initializers run after super(), so that text passes straight through and
     * is then captured here as fullText.
     */
    public BrokenWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullText = getText();
    }

    public boolean interceptText = true;

    private void setSuperText(CharSequence text) {
        interceptText = false;
        super.setText(text);
        interceptText = true;
    }


    public CharSequence fullText;

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitTextToWidth();
    }

    public final void fitTextToWidth() {
        // Does nothing until the view has a positive inner width, so text set before layout shows
        // in full until onSizeChanged refits it.
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (fullText != null && availableWidth > 0) {
            Paint paint = getPaint();
            // breakText counts the characters that fit when measured from the start. Example:
            // "hello world" with room for 8 characters gives 8; character 8 is 'r' and the last
            // space before it is at 5, so "hello" is shown.
            int count = paint.breakText(fullText, 0, fullText.length(), true, availableWidth, null);
            count = adjustCountWithoutBreakingWords(fullText, count);
            // A count of 0 or the full length shows the whole text.
            if (count < fullText.length() && count > 0) {
                setSuperText(fullText.subSequence(0, count));
            } else {
                setSuperText(fullText);
            }
        }
    }

    /**
     * 避免单词被截取为两个部分（当count为单词中某个位置时，将其调整为上一个单词截止下标）
     *
     * @param fullText    原文
     * @param breakLength 默认字符长度上限
     */
    private int adjustCountWithoutBreakingWords(CharSequence fullText, int breakLength) {
        // Kept as is when everything fits or the cut already falls on a space.
        if (breakLength == fullText.length() || breakLength - 1 >= fullText.length() || fullText.charAt(breakLength) == ' ') {
            return breakLength;
        }
        int breakIndex = -1;
        // 优化单词断点位置
        for (int i = breakLength - 1; i >= 0; i--) {
            if (fullText.charAt(i) == ' ') {
                breakIndex = i;
                break;
            }
        }
        // 第一个字符即是空格的原文忽略
        if (breakIndex > 0) {
            return breakIndex;
        }
        // With no usable space, the cut stays inside the word.
        return breakLength;
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        if (interceptText) {
            fullText = text;
            fitTextToWidth();
        } else {
            super.setText(text, type);
        }
    }
}
