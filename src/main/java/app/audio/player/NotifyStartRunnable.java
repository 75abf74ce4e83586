package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

/**
 * Posted through MainThread. It reads the transcoder's listeners when it runs, not when it is
 * posted.
 */
public final class NotifyStartRunnable implements Runnable {

    public final Transcoder transcoder;
    public final Audio audio;

    public NotifyStartRunnable(Transcoder transcoder, Audio audio) {
        this.transcoder = transcoder;
        this.audio = audio;
    }

    @Override
    public final void run() {
        Transcoder t = this.transcoder;
        for (Transcoder.TranscodeListener listener
                : (ArrayList<Transcoder.TranscodeListener>) t.listeners) {
            listener.onAudioStart(audio);
        }
    }
}
