/*
 * Requests focus the pre-Oreo way, passing the listener with stream 3 (STREAM_MUSIC) and gain type
 * 1 (AUDIOFOCUS_GAIN) on each call.
 */
package app.audio;

import android.app.Application;
import android.media.AudioManager.OnAudioFocusChangeListener;

public final class LegacyFocusHelper extends FocusHelper {
    public LegacyFocusHelper(Application app, OnAudioFocusChangeListener listener) {
        super(app, listener);
    }

    @Override
    public final int requestFocus() {
        return this.audioManager.requestAudioFocus(this.focusListener, 3, 1);
    }
}
