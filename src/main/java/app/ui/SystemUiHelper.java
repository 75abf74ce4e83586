package app.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.widget.l_2;

public final class SystemUiHelper {

    /**
     * Adds the given flags to the current system UI visibility.
     */
    public static void addSystemUiFlags(int flag, View view) {
        // ORs the flag in, so flags already set on the view are kept.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | flag);
    }

    /**
     * Sets the display cutout mode of the window's attributes (API 28+).
     */
    public static void setCutoutMode(boolean enable, Activity activity) {
        // Does nothing below API 28 or without a window. The attributes are written back with
        // setAttributes so the window applies the change.
        if (Build.VERSION.SDK_INT >= 28) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attrs = window.getAttributes();
                l_2.s(attrs, enable ? 1 : 0);
                window.setAttributes(attrs);
            }
        }
    }
}
