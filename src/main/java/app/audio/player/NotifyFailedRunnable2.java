/*
 * Calls onAudioFailed with the stored audio on each Transcoder listener. A null audio marks a
 * stopped run, and a non-null one marks a single file that failed to convert.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

public final class NotifyFailedRunnable2 implements Runnable {

    public final Transcoder transcoder;
    public final Audio audio;

    public NotifyFailedRunnable2(Transcoder transcoder, Audio audio) {
        this.transcoder = transcoder;
        this.audio = audio;
    }

    @Override
    public final void run() {
        Transcoder t = this.transcoder;
        for (Transcoder.TranscodeListener listener
                : (ArrayList<Transcoder.TranscodeListener>) t.listeners) {
            listener.onAudioFailed(audio);
        }
    }
}
