package app.audio.player;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Message;

import app.headset.util.MainThread;
import app.threads.ExecutorPools;
import audio.ringtone.AudioUtils2;
import com.prisario.ringtone.entity.Audio;

import java.util.Iterator;

/**
 * Wraps a single {@link MediaPlayer}: load, play, seek and release.
 */
public class AudioPlayer
        extends PlaybackProgressHandler<AudioPlayer.AudioPlayerListener>
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** Notified after an audio has been prepared. */
    public interface AudioPlayerListener extends Listener {
        void onLoaded(Audio audio);
    }

    /**
     * Guards player, prepared, alive and duration.
     */
    public final Object lock = new Object();

    /** Live flag set on construction and cleared on {@link #release()}. */
    public boolean alive = true;

    /**
     * Set only after prepare() succeeds. Together with alive it gates every player call through
     * isReady().
     */
    public boolean prepared = false;

    /** When set, the next start rewinds to 0. */
    public boolean atStart = true;

    public final MediaPlayer player = new MediaPlayer();

    /**
     * Length from the last prepare, in ms. Set to 0 by reset().
     */
    public int duration;

    public int lastPosition;

    public float volume = 1f;

    public int pendingCount;

    public final LoudnessEnhancer loudness;

    public AudioPlayer() {
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Attached to this player's audio session.
        loudness = new LoudnessEnhancer(player.getAudioSessionId());
    }

    /** Current playback position, or 0 when not ready. */
    @Override
    public int getPosition() {
        synchronized (lock) {
            int advanced = 0;
            if (isReady()) {
                advanced = player.getCurrentPosition();
            }
            return advanced;
        }
    }

    @Override
    public final int getDuration() {
        return isReady() ? duration : 0;
    }

    @Override
    public final boolean isPlaying() {
        boolean playing;
        synchronized (lock) {
            playing = isReady() && player.isPlaying();
        }
        return playing;
    }

    @Override
    public final void pause() {
        synchronized (lock) {
            if (isReady() && isPlaying()) {
                player.pause();
                handler.removeMessages(2);
                handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
            }
        }
    }

    @Override
    public void play() {
        synchronized (lock) {
            if (!isReady() || isPlaying()) return;
            // atStart is consumed once: only the first start after a completion, a seek to the end
            // or a reset rewinds.
            if (atStart) {
                atStart = false;
                player.seekTo(0);
            }
            player.start();
            handler.removeMessages(2);
            handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
        }
    }

    /**
     * @param setState when true also posts a paused state message;
     *                 when false just drains the queue.
     */
    public final void reset(boolean setState) {
        synchronized (lock) {
            try {
                if (alive) {
                    if (prepared && player.isPlaying()) {
                        player.stop();
                    }
                    player.reset();
                    duration = 0;
                    atStart = true;
                    prepared = false;
                    handler.removeMessages(2);
                    if (setState) {
                        handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** True while the player is alive and prepared. */
    public final boolean isReady() {
        boolean ready;
        synchronized (lock) {
            ready = alive && prepared;
        }
        return ready;
    }

    /** Notify listeners on the main thread after a successful prepare. */
    public final void notifyLoaded(Audio audio) {
        if (ExecutorPools.isMainThread()) {
            Iterator<AudioPlayerListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onLoaded(audio);
            }
        } else {
            MainThread.getInstance().post(new Runnable() {
                public final void run() {
                    notifyLoaded(audio);
                }
            });
        }
    }

    /** Terminates playback and frees the player; does nothing once released. */
    public final void release() {
        synchronized (lock) {
            // After this, isReady() stays false and setVolume() does nothing.
            if (alive) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.release();
                alive = false;
                handler.removeMessages(2);
                handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
            }
        }
    }

    /** Seeking to or past the end makes the next start begin from 0. */
    public void seekTo(int time) {
        synchronized (lock) {
            if (isReady()) {
                atStart = false;
                // A seek at or past the length lands 1 ms before the end and marks the next start
                // to rewind. Example: length 180000 and seek 180000 give 179999.
                if (time >= getDuration()) {
                    time = time > 0 ? time - 1 : 0;
                    atStart = true;
                }
                player.seekTo(time);
                handler.removeMessages(2);
                handler.obtainMessage(2, duration, time).sendToTarget();
            }
        }
    }

    /** Prepare the source without starting playback. */
    public void load(Audio audio) {
        loadAsync(audio, false, null);
    }

    /** Run {@link MediaPlayer} setup on the IO pool to avoid blocking the caller. */
    public final void loadAsync(final Audio audio, final boolean autoplay, final Runnable onReady) {
        ExecutorPools.getIoPool().execute(new Runnable() {
            public final void run() {
                // The whole load runs under the lock, so other locked calls wait while prepare()
                // blocks.
                synchronized (lock) {
                    // false because both the success and the failure path post their own state.
                    reset(false);
                    try {
                        player.setDataSource(audio.filePath);
                        player.prepare();

                        duration = player.getDuration();
                        audio.durationMs = duration;
                        refreshIntervalMs = AudioUtils2.getProgressStep(duration);

                        prepared = true;
                        atStart = false;
                        notifyLoaded(audio);

                        if (autoplay) {
                            // play() starts playback and posts the playing state.
                            play();
                        } else {
                            handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                        }
                        if (onReady != null) {
                            // Runs on the IO thread with the lock still held.
                            onReady.run();
                        }
                    } catch (Exception e) {
                        // Report the load failure with the player's own error code.
                        AudioPlayer.this.reset(true);
                        AudioPlayer.this.onError(null, 1879048193, 0);
                    }
                }
            }
        });
    }

    /** Called by the player on natural completion; the next start rewinds to 0. */
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Runs without the lock.
        atStart = true;
        handler.removeMessages(2);
        handler.sendEmptyMessage(3);
    }

    /** Error {@code -38} is ignored. */
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true keeps MediaPlayer from also calling onCompletion().
        if (what == -38) return true;
        handler.removeMessages(2);
        handler.sendMessage(Message.obtain(handler, 4, what, extra));
        return true;
    }

    /**
     * Apply an output gain to both channels while the player is alive.
     */
    public final void setVolume(float volume) {
        synchronized (lock) {
            if (alive) {
                player.setVolume(volume, volume);
            }
        }
    }
}
