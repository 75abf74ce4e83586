/*
 * Runnable given to a track load that seeks to pos when pos is positive; the only constructor sets
 * pos to 0.
 */
package app.audio.player;

public final class SeekTask implements Runnable {

    public final int pos;
    public final MergeTrackPlayer track;

    public SeekTask(MergeTrackPlayer track) {
        this.pos = 0;
        this.track = track;
    }

    @Override
    public final void run() {
        if (pos > 0) {
            MergeTrackPlayer.seekFromTask(pos, this.track);
        }
    }
}
