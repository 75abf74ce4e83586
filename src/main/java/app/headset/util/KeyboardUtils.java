/*
 * Shows and hides the soft keyboard. hideKeyboard needs a window token, which it takes from the
 * given field or, failing that, from an Activity's content view. showKeyboard defers the request
 * through FocusKeyboardTask or ShowKeyboardTask instead of calling the input method directly.
 */
package app.headset.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {
    public static void hideKeyboard(EditText target, Context context) {
        View view = target;
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no field and a non-Activity context there is no window to target, so nothing
        // happens.
        if (view == null) {
            if (context instanceof Activity) {
                view = ((Activity) context).findViewById(android.R.id.content);
                if (view == null) {
                    return;
                }
            } else {
                return;
            }
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void showKeyboard(EditText editText, Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            editText.post(new FocusKeyboardTask(editText, inputManager));
        } else {
            // Without a field, ShowKeyboardTask runs on the main thread after 400 ms.
            MainThread.getInstance().postDelayed(new ShowKeyboardTask(editText, inputManager), 400L);
        }
    }
}
