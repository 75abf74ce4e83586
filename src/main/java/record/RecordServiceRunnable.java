/*
 * Wraps a RecordService so that running this runnable calls its startForegroundNotification.
 */
package record;

import com.prisario.mix.service.RecordService;

public final class RecordServiceRunnable implements Runnable {

    public final RecordService service;

    public RecordServiceRunnable(RecordService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.startForegroundNotification();
    }
}
