/*
 * Runnable that clears focus in the given container; RenameAudioDialog posts it on the activity's
 * content view.
 */
package app.dialog;

import android.view.ViewGroup;

public final class RenameDialogFocusClearer implements Runnable {

    public final ViewGroup container;

    public RenameDialogFocusClearer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.clearFocus();
    }
}
