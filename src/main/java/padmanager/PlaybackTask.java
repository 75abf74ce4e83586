/*
 * A Runnable that reschedules itself on its own handler thread. SamplerManager.startClock sets
 * running and posts it one beat ahead. Each run calls onBeat and posts itself again, and stopClock
 * clears running and removes the pending post.
 */
package padmanager;

/**
 * The beat clock of the drum pad: while running it fires once per beat of the kit's tempo and
 * restarts every looping pad that is switched on, so loops stay in time with each other.
 */
public final class PlaybackTask implements Runnable {

    public final SamplerManager manager;
    public final HandlerProvider handlerProvider = new HandlerProvider("drumpad-beat");
    public boolean running;

    public PlaybackTask(SamplerManager manager) {
        this.manager = manager;
    }

    /**
     * One beat in milliseconds: 500 at 120 BPM.
     */
    public long beatInterval() {
        // The max guards against division by zero: a bpm of 0 or below gives a 60000 ms beat.
        return 60000L / Math.max(1, manager.bpm);
    }

    @Override
    public void run() {
        // A run that was already dequeued when stopClock was called exits here instead of
        // rescheduling.
        if (!running) {
            return;
        }
        manager.onBeat();
        handlerProvider.getHandler().postDelayed(this, beatInterval());
    }
}
