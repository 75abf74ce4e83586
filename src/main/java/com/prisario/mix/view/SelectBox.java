/*
 * Image view that toggles its selected state on click and reports every change to an optional
 * listener. The byUser flag tells clicks apart from programmatic changes.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectBox extends AppCompatImageView implements View.OnClickListener {
    public OnSelectChangedListener listener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public OnSelectChangedListener getOnSelectChangedListener() {
        return listener;
    }

    @Override
    public final void onClick(View v) {
        // A click reports twice: setSelected sends (false, state) first, then this method sends
        // (true, state) with the same new state.
        setSelected(!isSelected());
        if (listener != null) {
            listener.onSelectChanged(true, isSelected());
        }
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // The listener sees isSelected() after super has applied the change. It is called even
        // when the value did not change.
        super.setSelected(selected);
        if (listener != null) {
            listener.onSelectChanged(false, isSelected());
        }
    }

    public interface OnSelectChangedListener {

        void onSelectChanged(boolean byUser, boolean selected);

    }
}
