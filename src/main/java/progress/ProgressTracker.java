/*
 * Drives a self-reposting Runnable on the main thread. start posts it once, run reports
 * getPosition to padPlayer and posts itself again after INTERVAL, and stop clears the flag and
 * removes the pending post. handle and duration are set from outside.
 */
package progress;

import android.os.Handler;
import android.os.Looper;

import com.un4seen.bass.helper.BassInitHelper;

import padplayer.PadPlayer;

/**
 * Follows the position of the drum pad's backing track: while the track plays it reports the
 * position in milliseconds to the player's listeners five times a second.
 */
public final class ProgressTracker implements Runnable {

    public static final long INTERVAL = 200L;

    public final PadPlayer padPlayer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Length of the loaded track in milliseconds, 0 when none is loaded.
     */
    public int duration;
    /**
     * BASS stream of the loaded track, 0 when none is loaded.
     */
    public int handle;
    public boolean running;

    public ProgressTracker(PadPlayer padPlayer) {
        this.padPlayer = padPlayer;
    }

    public int getPosition() {
        return handle == 0 ? 0 : BassInitHelper.getPosition(handle);
    }

    public void start() {
        // The flag check keeps a second start from posting a second loop that would double the
        // reports.
        if (!running) {
            running = true;
            handler.post(this);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Catches a run that was already queued when stop cleared the flag.
        if (!running) {
            return;
        }
        padPlayer.dispatchProgress(getPosition());
        handler.postDelayed(this, INTERVAL);
    }
}
