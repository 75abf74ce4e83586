package app.media.scan;

import android.database.ContentObserver;

/**
 * ContentObserver that relays change notifications to MediaScanScheduler
 * to schedule a debounced rescan.
 */
public final class MediaChangeObserver extends ContentObserver {

    public MediaChangeObserver() {
        // With no Handler, onChange runs on the notifying thread; scheduleScan only posts a
        // delayed message.
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        MediaScanScheduler.getInstance().scheduleScan();
    }
}
