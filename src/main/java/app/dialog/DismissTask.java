/*
 * Runnable that calls dismiss on the given NewPlaylistDialog when run, so a dismissal can be
 * handed around as a task.
 */
package app.dialog;

public final class DismissTask implements Runnable {
    public final NewPlaylistDialog dialog;

    public DismissTask(NewPlaylistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
    }
}
