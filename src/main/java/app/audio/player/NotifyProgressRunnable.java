/*
 * Carries one progress value for one audio from the converter callback to each Transcoder
 * listener's onAudioProgress, once MainThread runs it.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

public final class NotifyProgressRunnable implements Runnable {

    public final Transcoder transcoder;
    public final Audio audio;
    /**
     * The percent that AudioConverter passed to Transcoder.notify, forwarded unchanged.
     */
    public final int progress;

    public NotifyProgressRunnable(Transcoder transcoder, Audio audio, int progress) {
        this.transcoder = transcoder;
        this.audio = audio;
        this.progress = progress;
    }

    @Override
    public final void run() {
        Transcoder t = this.transcoder;
        for (Transcoder.TranscodeListener listener
                : (ArrayList<Transcoder.TranscodeListener>) t.listeners) {
            listener.onAudioProgress(audio, progress);
        }
    }
}
