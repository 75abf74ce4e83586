/*
 * Queued on the engine thread by selectSample and ThemePreset.stop. After an optional delay in
 * milliseconds it pauses the stream, is skipped when playing is true again, and is cancelled by an
 * interrupt during the delay.
 */
package engine;

/**
 * Stops a track's loop on its player's thread, unless the track was switched on again meanwhile.
 */
public final class StopTrackTask implements Runnable {

    public final FxPlayer player;
    public final int delay;

    public StopTrackTask(FxPlayer player, int delay) {
        this.player = player;
        this.delay = delay;
    }

    @Override
    public void run() {
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!FxEffectManager.getInstance().tracks[player.trackIndex].playing) {
            player.stop();
        }
    }
}
