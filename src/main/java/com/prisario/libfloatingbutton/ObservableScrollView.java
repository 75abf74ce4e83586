/*
 * Extends ScrollView with the two XML constructors; the listener setter keeps no reference and
 * onScrollChanged passes straight to ScrollView, so scrolling behaves as in the base class.
 */
package com.prisario.libfloatingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollChangedListener {

    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {

    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
