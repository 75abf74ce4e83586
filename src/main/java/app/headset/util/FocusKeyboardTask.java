/*
 * Runnable that focuses an EditText and then asks the input method to show the soft keyboard for
 * it; KeyboardUtils posts it to the field's queue so it runs later on the main thread.
 */
package app.headset.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class FocusKeyboardTask implements Runnable {
    public final InputMethodManager inputManager;
    public final View view;

    public FocusKeyboardTask(EditText editText, InputMethodManager inputManager) {
        this.view = editText;
        this.inputManager = inputManager;
    }

    @Override
    public final void run() {
        View view = this.view;
        view.requestFocus();
        inputManager.showSoftInput(view, 0);
    }
}
