/*
 * Runnable that shows the Toast it was given, for posting to a handler.
 */
package app.headset.util;

import android.widget.Toast;

public final class ToastShowTask implements Runnable {
    public final Toast toast;

    public ToastShowTask(Toast toast) {
        this.toast = toast;
    }

    @Override
    public final void run() {
        toast.show();
    }
}
