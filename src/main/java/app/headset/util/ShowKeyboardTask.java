/*
 * Runnable that asks the input method to show the soft keyboard for a stored view without first
 * requesting focus, unlike FocusKeyboardTask; KeyboardUtils uses it for delayed requests.
 */
package app.headset.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardTask implements Runnable {
    public final InputMethodManager inputManager;
    public final View view;

    public ShowKeyboardTask(EditText editText, InputMethodManager inputManager) {
        this.inputManager = inputManager;
        this.view = editText;
    }

    @Override
    public final void run() {
        View view = this.view;
        inputManager.showSoftInput(view, 0);
    }
}
