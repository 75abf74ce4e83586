/*
 * Runnable handed to a track load that seeks the track to offset afterwards; an offset of 0 or
 * less leaves the track where it is.
 */
package app.audio.player;

/**
 * 轨道加载完成后跳转到指定的偏移位置
 */
public final class DelayedSeekTask implements Runnable {

    public final int offset;
    public final MergeTrackPlayer track;

    public DelayedSeekTask(int offset, MergeTrackPlayer track) {
        this.offset = offset;
        this.track = track;
    }

    @Override
    public final void run() {
        if (offset > 0) track.seekToMsRaw(offset);
    }
}
