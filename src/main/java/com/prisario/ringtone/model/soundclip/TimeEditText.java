/*
 * Edit field for typing a time that hides the keyboard on the Done action and passes itself to its
 * listener, cast to AudioEditTimeView, to apply the text. The text watcher callbacks and the min
 * and max setters have empty bodies, so nothing checks the text while it is typed.
 */
package com.prisario.ringtone.model.soundclip;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.headset.util.KeyboardUtils;

import com.prisario.ringtone.view.AudioEditTimeView;

public class TimeEditText extends AppCompatEditText implements TextWatcher {

    public final Context context;
    public OnInputTimeChangedListener inputListener;

    public TimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        addTextChangedListener(this);

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done is consumed here; other actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(TimeEditText.this, TimeEditText.this.context);
                    // With no listener set, Done only hides the keyboard.
                    if (inputListener != null) {
                        ((AudioEditTimeView) inputListener).applyInputText(TimeEditText.this);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Empty body, so the bound passed in has no effect.
     */
    public void setMinTime(int min) {

    }

    public void setMaxTime(int max){

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    /**
     * The listener must be an AudioEditTimeView, or the cast on Done fails.
     */
    public void setOnInputTimeChangedListener(OnInputTimeChangedListener listener) {
        this.inputListener = listener;
    }

    public interface OnInputTimeChangedListener {

    }
}
