/*
 * Text view that keeps the full text set by callers but displays only the longest prefix fitting
 * on one line of its inner width, cut back to a space so words stay whole. Truncated text is
 * written through setSuperText, which lowers settingText so the override hands it straight to
 * TextView.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class BrokenWordTextView extends AppCompatTextView {
    public CharSequence fullText;
    /**
     * Field initializers run after the super constructor, so while TextView sets its initial text
     * this is still false and the call goes to super; the constructor then copies that text into
     * fullText.
     */
    public boolean settingText = true;

    public BrokenWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fullText = this.getText();
    }

    private void setSuperText(CharSequence text) {
        this.settingText = false;
        super.setText(text);
        this.settingText = true;
    }

    public final void truncateText() {
        int width = this.getWidth();
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int available = width - (paddingLeft + paddingRight);
        if (this.fullText != null) {
            // Before layout the width is 0 and nothing is cut; onSizeChanged reruns the truncation
            // once a size is known.
            if (available > 0) {
                Paint paint = this.getPaint();
                CharSequence text = this.fullText;
                int count = paint.breakText(text, 0, text.length(), true, (float) available, null);
                // When no character fits, or the whole text fits, the full text is shown
                // unchanged.
                if (count < this.fullText.length() && count > 0) {
                    CharSequence visible = this.fullText.subSequence(0, count);
                    char space = ' ';
                    if (this.fullText.charAt(count) == space) {
                        this.setSuperText(visible);
                    } else {
                        // Cut back to the last space so that no word is broken
                        int spaceIndex = -1;

                        for (int i = visible.length() - 1; i >= 0; --i) {
                            if (visible.charAt(i) == space) {
                                spaceIndex = i;
                                break;
                            }
                        }

                        // Example: "hello wonderful world" with room for 9 characters gives "hello
                        // won"; the next character is not a space, so it is cut at index 5 to
                        // "hello". With no space, or one only at index 0, the partial word stays.
                        if (spaceIndex > 0) {
                            visible = visible.subSequence(0, spaceIndex);
                        }

                        this.setSuperText(visible);
                    }

                } else {
                    this.setSuperText(this.fullText);
                }
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.truncateText();
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        if (this.settingText) {
            this.fullText = text;
            this.truncateText();
        } else {
            super.setText(text, type);
        }

    }
}
