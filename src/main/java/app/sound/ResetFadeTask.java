/*
 * A Runnable that asks the given player's updateTimer to post a progress update.
 */
package app.sound;

public final class ResetFadeTask implements Runnable {
    public final PlayerController player;

    public ResetFadeTask(PlayerController player) {
        this.player = player;
    }

    @Override
    public final void run() {
        this.player.updateTimer.postProgress();
    }
}
