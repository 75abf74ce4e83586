/*
 * Job that startTranscode submits to the IO pool. It purges stale outputs and converts the audios.
 * On an exception it reports onTranscodeError if the run was cancelled, and a null-audio failure
 * otherwise.
 */
package app.audio.player;

import app.headset.util.MainThread;

import java.util.ArrayList;
import java.util.List;

/** Worker that removes old outputs and then transcodes a list of audios. */
public final class TranscodeTask implements Runnable {

    public final Transcoder transcoder;
    public final List audios;
    /**
     * Always false here, so transcodeAll stops at the first WaveDecodeException.
     */
    public final boolean skipOnError;

    public TranscodeTask(Transcoder transcoder, ArrayList audios) {
        this.transcoder = transcoder;
        this.audios = audios;
        this.skipOnError = false;
    }

    @Override
    public final void run() {
        Transcoder t = this.transcoder;
        try {
            Transcoder.deleteStaleFiles();
            Transcoder.transcodeAll(t, audios, skipOnError);
        } catch (Exception e) {
            if (t.cancelled) {
                MainThread.getInstance().post(new NotifyErrorRunnable(t));
            } else {
                MainThread.getInstance().post(new NotifyFailedRunnable2(t, null));
            }
        }
        // Reached after the run or a caught exception, and reopens the gate that startTranscode
        // checks.
        t.running.set(false);
    }
}
