/*
 * Queued on SoundPlayer's executor, so stopAll runs on the thread that owns the channel list.
 */
package sound;

/**
 * Silences a sound player: stops and frees every sound it is playing. It is queued on the
 * player's executor so it runs after the plays already requested.
 */
public final class AudioTask implements Runnable {

    public final SoundPlayer player;

    public AudioTask(SoundPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // Frees only the streams started before this task ran; plays queued after it still start.
        player.stopAll();
    }
}
