/*
 * Reads a listener's playback position on one background thread that all timers share and reports
 * it on the main thread. start begins a self-rescheduling tick every intervalMs while running is
 * true, and postProgress sends one extra reading. handleMessage then passes the position to
 * listener.onTick.
 */
package app.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class PlaybackTimer implements android.os.Handler.Callback {

    /**
     * Created once on first use and shared by every PlaybackTimer; the double check in
     * getTimerHandler keeps a second thread from being started.
     */
    public static Handler timerHandler;
    public static final Object lock = new Object();

    public final Handler handler;
    public final TimerListener listener;
    public final long intervalMs;
    public boolean running;

    public PlaybackTimer(long intervalMs, TimerListener listener) {
        this.intervalMs = intervalMs;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public static Handler getTimerHandler() {
        if (timerHandler == null) {
            synchronized (lock) {
                if (timerHandler == null) {
                    HandlerThread thread = new HandlerThread("AudioPlayerTimer");
                    thread.start();
                    timerHandler = new Handler(thread.getLooper());
                }
            }
        }
        return timerHandler;
    }

    /**
     * A single reading that is delivered even while the periodic timer is stopped.
     */
    public final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            int position = listener.getPosition();
            handler.obtainMessage(MSG_PROGRESS, position, 0).sendToTarget();
        }
    };

    public final void postProgress() {
        getTimerHandler().post(progressTick);
    }

    public final Runnable periodicTick = new Runnable() {
        @Override
        public void run() {
            // The next tick is scheduled before the position is read, so the interval does not
            // drift by the time spent reading.
            if (running) {
                getTimerHandler().postDelayed(this, intervalMs);
            }
            int position = listener.getPosition();
            handler.obtainMessage(MSG_TICK, position, 0).sendToTarget();
        }
    };

    public final void start() {
        running = true;
        Handler handler = getTimerHandler();
        // Removing a tick that is already queued keeps repeated start calls from running two
        // chains of ticks.
        handler.removeCallbacks(periodicTick);
        handler.postDelayed(periodicTick, Math.max(0, 0));
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Periodic ticks that arrive after running is cleared are dropped, while one-shot progress
        // messages are delivered at all times.
        if (msg.what == MSG_PROGRESS || running) {
            listener.onTick(msg.arg1);
        }
        return true;
    }

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_TICK = 2;

    public interface TimerListener {
        int getPosition();

        void onTick(int positionMs);
    }
}
