/*
 * Scrolls the host's layout manager to the position captured at construction each time it runs, so
 * the scroll can be deferred.
 */
package app.ui.list;

public final class ScrollToPositionTask implements Runnable {
	public final FolderFragment2 host;
	public final int position;

	public ScrollToPositionTask(FolderFragment2 host, int position) {
		this.host = host;
		this.position = position;
	}

	@Override
	public final void run() {
		host.layoutManager.scrollToPosition(position);
	}
}
