/*
 * Tracks the progress and outcome of one tag and replays them to a listener attached later.
 * Subclasses decide which URLs belong to the tag and react to per-URL callbacks. The state starts
 * at 1; attachListener reports 3 through onError and 2 through onComplete.
 */
package app.download2;

import java.util.ArrayList;

import app.download.DownloadHost;
import app.download.ProgressListener;

public abstract class DownloadTagState implements ProgressCallback {
    public final String tag;
    public int state;
    public ProgressListener downloadListener;
    public long currentBytes;
    public long totalBytes;
    /**
     * Stays -1 until a subclass records a result.
     */
    public int result = -1;
    public final DownloadHost manager;

    public DownloadTagState(DownloadHost manager, String tag) {
        this.tag = tag;
        this.state = 1;
        this.manager = manager;
    }

    public abstract ArrayList getUrls();

    public abstract boolean containsUrl(String url);

    public abstract void onDownloadError(int code, String url);

    public abstract void onDownloadStart(String url);

    /**
     * Passing null only detaches. Otherwise the current status is replayed at once: state 3 sends
     * onError(result, tag), and state 2 sends onComplete followed by onProgress when both byte
     * counts are positive. For example, a group at 1500 of 2000 replays onProgress(tag, 1500,
     * 2000), while one at 0 of 2000 sends only onComplete.
     */
    public final void attachListener(ProgressListener listener) {
        downloadListener = listener;
        if (listener != null) {
            int currentState = this.state;
            if (currentState != 1) {
                String currentTag = this.tag;
                if (currentState == 3) {
                    listener.onError(result, currentTag);
                } else if (currentState == 2) {
                    listener.onComplete(currentTag);

                    long total = totalBytes;
                    if (total > 0) {
                        long current = currentBytes;
                        if (current > 0) {
                            listener.onProgress(this.tag, current, total);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("DownloadTagState{");
        builder.append("mTag='").append(tag).append("'");
        builder.append("mState='").append(state).append("'");
        builder.append("mResult='").append(result).append("'");
        builder.append("mDownloadListener='").append(downloadListener).append("'");
        builder.append("}");
        return builder.toString();
    }
}
