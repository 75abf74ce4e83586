/*
 * Delivers one saved Audio and its result code to every RingtoneTaskManager listener;
 * RingtoneTaskManager posts it to the main thread after a save, with code 1 for a clip, 2 a merge,
 * 3 a recording and 4 a preview.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

public final class NotifyAudioRunnable implements Runnable {

    public final RingtoneTaskManager manager;
    public final Audio audio;
    public final int status;

    public NotifyAudioRunnable(RingtoneTaskManager manager, Audio audio, int status) {
        this.manager = manager;
        this.audio = audio;
        this.status = status;
    }

    @Override
    public final void run() {
        for (RingtoneTaskManager.Listener listener : (ArrayList<RingtoneTaskManager.Listener>) manager.listeners) {
            listener.onSaved(audio, status);
        }
    }
}
