/*
 * Lays a hint overlay over a given container. The constructor builds a full-size frame with
 * centred text and adds it to the parent hidden. show, dismiss and isShowing only change and read
 * that frame's visibility. The host must pass touches to handleTouchEvent first, so that the first
 * press while the hint shows dismisses it and is consumed.
 */
package com.prisario.mix.view.guide;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A first-visit hint laid over a screen: a dimmed layer with a short text. Any touch on the screen
 * dismisses it.
 */
public final class GuideView {

    public final ViewGroup parent;
    public final FrameLayout guideLayout;

    public GuideView(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        Context context = parent.getContext();
        guideLayout = new FrameLayout(context);
        guideLayout.setBackgroundColor(0xB3000000);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        textView.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels by the screen density; at density 3 the text gets 72 px of
        // padding on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        guideLayout.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden, so building the guide shows nothing until show is called.
        guideLayout.setVisibility(View.GONE);
        parent.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        guideLayout.setVisibility(View.VISIBLE);
        // bringToFront lifts the overlay above siblings that were added to the parent after the
        // constructor ran.
        guideLayout.bringToFront();
    }

    public void dismiss() {
        guideLayout.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return guideLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Sees a touch of the screen first: a touch while the hint shows dismisses it. Returns true
     * when the touch was used for that.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        // Only the press dismisses the hint. The move and up events of that same gesture then find
        // it hidden and return false.
        if (isShowing() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dismiss();
            return true;
        }
        return false;
    }
}
