/*
 * A Runnable that, when run, asks the SamplerManager singleton to free its idle streams, on
 * whatever thread runs it.
 */
package cleanup;

import padmanager.SamplerManager;
import recording.ThreadPool;

/**
 * Frees the engine streams of pad sounds that are not looping, when the drum pad goes to the
 * background. They are opened again on the next hit.
 */
public final class ReleaseTask implements Runnable {

    public final ThreadPool threadPool;

    public ReleaseTask(ThreadPool threadPool) {
        this.threadPool = threadPool;
    }

    @Override
    public void run() {
        // Which streams count as idle is decided inside SamplerManager.
        SamplerManager.getInstance().releaseIdleStreams();
    }
}
