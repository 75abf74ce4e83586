/*
 * Wraps one single-thread executor: submitted tasks run one at a time in submission order, and
 * nothing here shuts it down.
 */
package recording;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A single worker thread for the drum pad's housekeeping, such as freeing sounds that have
 * finished.
 */
public final class ThreadPool {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
