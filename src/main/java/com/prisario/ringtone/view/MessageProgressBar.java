/*
 * Builds, in code, a vertical centred stack of an indeterminate spinner with a white text line
 * below it. The text starts hidden. Callers set its content with setMessage and reveal it with
 * setShowMessage, in either order, because setting the text does not change its visibility.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress indicator with an optional line of text under it (for example
 * "Loading wave 40%").
 */
public class MessageProgressBar extends LinearLayout {
    public final ProgressBar progressBar;
    public final TextView messageView;

    public MessageProgressBar(Context context) {
        this(context, null);
    }

    public MessageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // Indeterminate, so the bar only spins and never shows a fraction.
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Eight dp of space between the spinner and the text, converted to pixels for the screen
        // density.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        addView(messageView, params);
        // GONE rather than INVISIBLE, so the hidden text takes no space and the spinner stays
        // centred on its own.
        messageView.setVisibility(GONE);
    }

    public void setShowMessage(boolean show) {
        messageView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
