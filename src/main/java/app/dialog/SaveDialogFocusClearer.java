/*
 * Runnable that clears focus in the given container; SaveAudioDialog posts it on the activity's
 * content view.
 */
package app.dialog;

import android.view.ViewGroup;

public final class SaveDialogFocusClearer implements Runnable {

    public final ViewGroup container;

    public SaveDialogFocusClearer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.clearFocus();
    }
}
