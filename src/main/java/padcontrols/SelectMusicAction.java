/*
 * A Runnable that launches the audio library from the control panel's activity and tags the
 * request with REQUEST_MUSIC, so the returned result can be matched.
 */
package padcontrols;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.model.LibraryOptions;

/**
 * Opens the music library so the user picks the drum pad's backing track; the library returns it
 * under KEY_AUDIO_ITEM with request code 123.
 */
public final class SelectMusicAction implements Runnable {

    public static final int REQUEST_MUSIC = 123;

    public final ControlPanel panel;

    public SelectMusicAction(ControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        ActivityAudioLibrary.startLibrary(panel.activity, new LibraryOptions("DrumPad", REQUEST_MUSIC, false), false);
    }
}
