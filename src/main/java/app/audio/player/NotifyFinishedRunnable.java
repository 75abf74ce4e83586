/*
 * Passes the audio copies from a finished transcode run to each Transcoder listener's
 * onTranscodeFinished.
 */
package app.audio.player;

import java.util.ArrayList;
import java.util.List;

public final class NotifyFinishedRunnable implements Runnable {

    public final Transcoder transcoder;
    /**
     * The copies built by transcodeAll. Converted entries point at their WAV output, and their
     * source path is moved into mimeType.
     */
    public final List audios;

    public NotifyFinishedRunnable(Transcoder transcoder, ArrayList audios) {
        this.transcoder = transcoder;
        this.audios = audios;
    }

    @Override
    public final void run() {
        Transcoder t = this.transcoder;
        for (Transcoder.TranscodeListener listener
                : (ArrayList<Transcoder.TranscodeListener>) t.listeners) {
            listener.onTranscodeFinished(audios);
        }
    }
}
