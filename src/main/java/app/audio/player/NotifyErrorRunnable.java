/*
 * Calls onTranscodeError on each listener of the given Transcoder. TranscodeTask posts it to
 * MainThread when a cancelled run ends in an exception.
 */
package app.audio.player;

import java.util.ArrayList;

public final class NotifyErrorRunnable implements Runnable {

    public final Transcoder transcoder;

    public NotifyErrorRunnable(Transcoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public final void run() {
        Transcoder t = this.transcoder;
        for (Transcoder.TranscodeListener listener
                : (ArrayList<Transcoder.TranscodeListener>) t.listeners) {
            listener.onTranscodeError();
        }
    }
}
