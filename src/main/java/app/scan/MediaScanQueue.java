/*
 * Holds the state for feeding collected file paths to the system media scanner one at a time.
 * index is the next path to submit and total is fixed at construction. Once set, the cancel signal
 * makes ScanConnectionClient's callbacks return early.
 */
package app.scan;

import android.media.MediaScannerConnection;
import android.os.Handler;

import app.headset.util.CollectionUtils;

import com.android.billingclient.api.v_2;

import java.util.List;

public final class MediaScanQueue {
    public final ScanConnectionClient connectionClient;
    public final Handler handler;
    public int index;
    public final List<String> paths;
    public final int total;
    public final v_2 cancelSignal;
    public MediaScannerConnection connection;

    public MediaScanQueue(Handler handler, List<String> paths) {
        this.connectionClient = new ScanConnectionClient(this);
        this.handler = handler;
        this.index = 0;
        this.paths = paths;
        this.total = CollectionUtils.size(paths);
        this.cancelSignal = new v_2(0);
    }
}
