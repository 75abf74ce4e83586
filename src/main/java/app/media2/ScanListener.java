/*
 * Maps a finished FileTask's targets back to their AudioItems in list order and passes them to the
 * callback; the int result is ignored. Each target must be a DirectoryAccess over an
 * AudioItemSource, as scanItems builds them. Nothing is done when the callback is null.
 */
package app.media2;

import filetask.DirectoryAccess;
import filetask.FileTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ScanListener extends FileTask.Listener {
    public final MediaScanner.ScanCallback callback;

    public ScanListener(MediaScanner.ScanCallback onScanList) {
        this.callback = onScanList;
    }

    @Override
    public final void onResult(int i, List list) {
        MediaScanner.ScanCallback scanCallback = this.callback;
        if (scanCallback != null) {
            ArrayList arrayList = new ArrayList(list.size());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(((AudioItemSource) ((DirectoryAccess) it.next()).item).item);
            }
            scanCallback.onScanned(arrayList);
        }
    }
}
