package app.audio.player;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Message;
import android.util.Log;

import app.headset.util.MainThread;
import app.threads.ExecutorPools;
import com.prisario.ringtone.entity.Audio;

import java.util.Iterator;

/**
 * Runs two MediaPlayers side by side and sets their volumes from the
 * fade-in and fade-out lengths according to the playback position.
 */
public final class CrossfadePlayer
        extends PlaybackProgressHandler<CrossfadePlayer.CrossfadeListener>
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** Receives the two audios passed to {@link #notifyTrackChanged}. */
    public interface CrossfadeListener extends Listener {
        void onTrackChanged(Audio upcoming, Audio current);
    }

    /**
     * Guards both player fields and their volumes. Java monitors are reentrant, so locked methods
     * can still call hasPlayers() and isPlaying(), which take this lock again.
     */
    public final Object lock = new Object();

    /** The two players are started, paused and seeked together. */
    public MediaPlayer firstPlayer;
    public MediaPlayer secondPlayer;

    /** Fade-in and fade-out lengths in milliseconds. */
    public int fadeInTime;
    public int fadeOutTime;

    /** When set, the second player's end marks completion; otherwise the first player's. */
    public boolean primaryIsFirst = true;

    /**
     * -1 means no seek is waiting. A seek made while paused is stored here and applied by the next
     * play().
     */
    public int pendingSeek = -1;

    /** Fade cap and the volume factors applied to the second and the first player. */
    public float fadeLimit = 1f, primaryVolume = 1f, secondaryVolume = 1f;

    public LoudnessEnhancer firstLoudness, secondLoudness;

    /** Release a player safely and report whether that succeeded. */
    public static boolean releasePlayer(MediaPlayer player) {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.release();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public final int getPosition() {
        synchronized (lock) {
            int position = 0;
            if (hasPlayers()) {
                position = firstPlayer.getCurrentPosition();
                updateVolumes(position);
            }
            return position;
        }
    }

    @Override
    public final int getDuration() {
        synchronized (lock) {
            int duration = 0;
            if (hasPlayers()) {
                duration = firstPlayer.getDuration();
            }
            return duration;
        }
    }

    @Override
    public final boolean isPlaying() {
        synchronized (lock) {
            boolean playing = false;
            if (hasPlayers()) {
                playing = firstPlayer.isPlaying();
            }
            return playing;
        }
    }

    @Override
    public final void pause() {
        synchronized (lock) {
            if (hasPlayers() && isPlaying()) {
                firstPlayer.pause();
                secondPlayer.pause();
                handler.removeMessages(2);
                handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
            }
        }
    }

    @Override
    public final void play() {
        synchronized (lock) {
            if (!hasPlayers() || isPlaying()) return;
            // A pending seek is applied before starting. Example: with primaryIsFirst, a second
            // player of 30000 ms and a pending 45000, both rewind to 0.
            if (pendingSeek != -1) {
                if (primaryIsFirst) {
                    if (pendingSeek < secondPlayer.getDuration()) {
                        firstPlayer.seekTo(pendingSeek);
                        secondPlayer.seekTo(pendingSeek);
                    } else {
                        firstPlayer.seekTo(0);
                        secondPlayer.seekTo(0);
                    }
                } else {
                    if (pendingSeek < firstPlayer.getDuration()) {
                        // The second player is clamped to its own length, and the first player
                        // gets the exact position.
                        secondPlayer.seekTo(pendingSeek > secondPlayer.getDuration()
                                ? secondPlayer.getDuration() : pendingSeek);
                        firstPlayer.seekTo(pendingSeek);
                    }
                    if (pendingSeek >= firstPlayer.getDuration()) {
                        // Pending seek lies past the end: rewind both players.
                        secondPlayer.seekTo(0);
                        firstPlayer.seekTo(0);
                    }
                }
                // Cleared so a later resume does not seek again.
                pendingSeek = -1;
            }
            firstPlayer.start();
            secondPlayer.start();
            handler.removeMessages(2);
            handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
        }
    }

    /** Derive the fade gain from the playback position and apply it to both players. */
    public final void updateVolumes(int position) {
        // Length of the deciding player: the second when primaryIsFirst, otherwise the first. This
        // matches the choice in onCompletion().
        int duration = secondPlayer.getDuration();
        if (!primaryIsFirst) {
            duration = firstPlayer.getDuration();
        }

        Log.d("TAG", "executePlayAnalysis1: " + fadeInTime + "," + fadeOutTime);

        // With both fade lengths at 0 or below, the volumes are left untouched.
        if (fadeInTime > 0 || fadeOutTime > 0) {
            int fadeInMs = fadeInTime;
            int fadeOutMs = fadeOutTime;
            int fadeTotal = fadeInMs + fadeOutMs;
            int fadeOutStart = duration - fadeOutMs;

            // Example: a duration of 10000 with fades of 6000 and 6000 gives a total of 12000.
            // That becomes fadeIn 5000, fadeOut 5000 and fadeOutStart 5000.
            if (fadeTotal >= duration) {
                // Fades overlap: scale both proportionally.
                fadeInMs = (int) ((double) fadeInMs / fadeTotal * duration);
                fadeOutMs = duration - fadeInMs;
                fadeOutStart = duration - fadeOutMs;
            }

            float gain = 1f;
            if (fadeInMs > 0 && position >= 0 && position < fadeInMs) {
                gain = (float) ((double) position / fadeInMs);
            }
            // Checked after the fade-in, so it wins where the two meet. Example: fadeOutStart
            // 8000, fadeOut 2000 and position 9000 give a gain of 0.5.
            if (fadeOutMs > 0 && position >= fadeOutStart) {
                gain = 1f - (float) ((double) (position - fadeOutStart) / fadeOutMs);
            }
            // A cap of 1 or more leaves the gain unchanged.
            if (fadeLimit < 1f) {
                gain *= fadeLimit;
            }

            // As the field comment states, the second player gets primaryVolume and the first gets
            // secondaryVolume.
            float outgoing = gain * primaryVolume;
            synchronized (lock) {
                if (secondPlayer != null) {
                    secondPlayer.setVolume(outgoing, outgoing);
                }
            }
            setPrimaryVolume(gain * secondaryVolume);
        }
    }

    /** True when both players exist. */
    public final boolean hasPlayers() {
        boolean ready;
        synchronized (lock) {
            if (firstPlayer != null && secondPlayer != null) {
                ready = true;
            } else {
                ready = false;
            }
            return ready;
        }
    }

    /** Dispatch the track callback on the main thread. */
    public final void notifyTrackChanged(Audio upcoming, Audio current) {
        // Listeners are only iterated on the main thread. Calls from other threads re-post this
        // same method through MainThread.
        if (ExecutorPools.isMainThread()) {
            Iterator<CrossfadeListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onTrackChanged(upcoming, current);
            }
        } else {
            MainThread.getInstance().post(new Runnable() {
                public final void run() {
                    notifyTrackChanged(upcoming, current);
                }
            });
        }
    }

    /** Tear down both players. */
    public final void release() {
        synchronized (lock) {
            int stopped = 0;
            // The paused message is posted only when both releases succeeded. Both fields are
            // nulled regardless.
            if (releasePlayer(firstPlayer)) stopped++;
            if (releasePlayer(secondPlayer)) stopped++;
            firstPlayer = null;
            secondPlayer = null;
            handler.removeMessages(2);
            if (stopped == 2) {
                handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
            }
        }
    }

    /** Seek both players; while paused the position is kept for the next start. */
    public final void seekTo(int seek) {
        synchronized (lock) {
            if (hasPlayers()) {
                firstPlayer.seekTo(seek);
                // A seek past the second player's end lands on its last millisecond. Example: a
                // length of 30000 with a seek of 40000 gives 29999.
                if (seek >= secondPlayer.getDuration()) {
                    secondPlayer.seekTo(seek > 0 ? secondPlayer.getDuration() - 1 : 0);
                } else {
                    secondPlayer.seekTo(seek);
                }
                // While playing, the second player is restarted if it had stopped at its end.
                // While paused, the position is kept in pendingSeek for play().
                if (firstPlayer.isPlaying()) {
                    if (!secondPlayer.isPlaying()) {
                        secondPlayer.start();
                    }
                } else {
                    pendingSeek = seek;
                    if (primaryIsFirst) {
                        if (seek >= secondPlayer.getDuration()) {
                            secondPlayer.seekTo(0);
                            firstPlayer.seekTo(0);
                        }
                    } else {
                        if (seek >= secondPlayer.getDuration()) {
                            secondPlayer.seekTo(secondPlayer.getDuration() - 1);
                        }
                        if (seek >= firstPlayer.getDuration()) {
                            secondPlayer.seekTo(0);
                            firstPlayer.seekTo(0);
                        }
                    }
                }
                handler.removeMessages(2);
                // Message 2 carries the first player's length and the requested seek.
                handler.obtainMessage(2, getDuration(), seek).sendToTarget();
            }
        }
    }

    /**
     * Choose which player's end marks completion. When the second player decides,
     * a position past its end pauses playback or re-seeks to the pending position.
     */
    public final void setPrimaryIsFirst(boolean isFirst) {
        // Written before the lock is taken.
        primaryIsFirst = isFirst;
        synchronized (lock) {
            if (hasPlayers() && isFirst) {
                int position;
                // Calling getPosition() also updates the volumes. A position past the second
                // player's end pauses and seeks to that end.
                if (getPosition() > secondPlayer.getDuration()) {
                    pause();
                    position = secondPlayer.getDuration();
                    seekTo(position);
                    return;
                }
                // A stored seek beyond the second player's length is applied again through
                // seekTo().
                if (pendingSeek > secondPlayer.getDuration()) {
                    position = pendingSeek;
                    seekTo(position);
                    return;
                }
            }
        }
    }

    /**
     * Only the completion of the deciding player counts: it resets the pending seek,
     * pauses the first player if needed and posts the completion message.
     */
    @Override
    public final void onCompletion(MediaPlayer player) {
        // Completion of the non-deciding player is ignored.
        if ((primaryIsFirst && player == secondPlayer)
                || (!primaryIsFirst && player == firstPlayer)) {
            // Set to 0 so the next play() restarts both players from the beginning.
            pendingSeek = 0;
            if (primaryIsFirst && firstPlayer.isPlaying()) {
                firstPlayer.pause();
            }
            handler.removeMessages(2);
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public final boolean onError(MediaPlayer player, int error, int what) {
        // -38 is swallowed with no message. Returning true keeps MediaPlayer from also calling
        // onCompletion().
        if (error == -38) return true;
        if (what == -1007) {
            player.reset();
        }
        handler.removeMessages(2);
        // Message 4 carries both codes.
        handler.sendMessage(Message.obtain(handler, 4, error, what));
        return true;
    }

    /** Update the first player's volume. */
    public final void setPrimaryVolume(float volume) {
        synchronized (lock) {
            if (firstPlayer != null) {
                firstPlayer.setVolume(volume, volume);
            }
        }
    }

    /** Update the second player's volume. */
    public final void setSecondaryVolume(float volume) {
        synchronized (lock) {
            if (secondPlayer != null) {
                secondPlayer.setVolume(volume, volume);
            }
        }
    }
}
