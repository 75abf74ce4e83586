/*
 * Queued on the shared engine thread by selectSample. After an optional delay in milliseconds it
 * plays the track's chosen loop only if the track is still marked playing, so a stop issued
 * meanwhile wins.
 */
package engine;

/**
 * Starts a track's loop on its player's thread. The loop to play is read from the track when the
 * task runs, so the latest choice wins.
 */
public final class StartTrackTask implements Runnable {

    public final FxPlayer player;
    public final int delay;

    public StartTrackTask(FxPlayer player, int delay) {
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
        ThemePreset track = FxEffectManager.getInstance().tracks[player.trackIndex];
        if (track.playing) {
            player.start(track.getSamplePath());
        }
    }
}
