/*
 * Drives a MediaScanQueue through MediaScannerConnection one file after another. Connecting
 * submits the path at index. Each completion advances index and posts message 2 with index and
 * total, then submits the next path or, after the last one, disconnects and posts message 3. With
 * two paths the handler sees (1, 2) and (2, 2) before message 3.
 */
package app.scan;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;


public final class ScanConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
    public final MediaScanQueue queue;

    public ScanConnectionClient(MediaScanQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void onMediaScannerConnected() {
        MediaScanQueue mediaScanQueue = this.queue;
        if (mediaScanQueue.cancelSignal.b()) {
            return;
        }
        int currentIndex = mediaScanQueue.index;
        if (currentIndex < mediaScanQueue.total) {
            try {
                mediaScanQueue.connection.scanFile(mediaScanQueue.paths.get(currentIndex), "audio/*");
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        MediaScanQueue mediaScanQueue = this.queue;
        if (mediaScanQueue.cancelSignal.b()) {
            return;
        }
        // index is advanced before the message is built, so the handler gets the number of files
        // finished so far.
        int newIndex = mediaScanQueue.index + 1;
        mediaScanQueue.index = newIndex;
        Handler handler = mediaScanQueue.handler;
        int total = mediaScanQueue.total;
        handler.obtainMessage(2, newIndex, total).sendToTarget();
        int currentIndex = mediaScanQueue.index;
        if (currentIndex < total) {
            try {
                mediaScanQueue.connection.scanFile(mediaScanQueue.paths.get(currentIndex), "audio/*");
            } catch (Exception ex) {
            }
        } else {
            // Setting the cancel signal after the last file makes any further callback on this
            // client return early.
            mediaScanQueue.cancelSignal.a();
            if (mediaScanQueue.connection != null) {
                try {
                    mediaScanQueue.connection.disconnect();
                } catch (Exception ex2) {
                }
                mediaScanQueue.connection = null;
            }
            handler.sendEmptyMessage(3);
        }
    }
}
