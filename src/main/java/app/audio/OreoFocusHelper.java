/*
 * Requests audio focus with an AudioFocusRequest built on first use and reused afterwards, so
 * every request carries the same listener and attributes.
 */
package app.audio;

import android.app.Application;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager.OnAudioFocusChangeListener;

public final class OreoFocusHelper extends FocusHelper {
    public AudioFocusRequest focusRequest;

    public OreoFocusHelper(Application app, OnAudioFocusChangeListener listener) {
        super(app, listener);
    }

    @Override
    public final int requestFocus() {
        if (this.focusRequest == null) {
            // Usage 1 is media, content type 2 is music and legacy stream 3 is music.
            AudioAttributes audioAttributes = (new android.media.AudioAttributes.Builder()).setUsage(1).setContentType(2).setLegacyStreamType(3).build();
            // Gain type 1 is full gain; accepting delayed gain lets a request return
            // AUDIOFOCUS_REQUEST_DELAYED rather than fail.
            this.focusRequest = (new android.media.AudioFocusRequest.Builder(1)).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this.focusListener).build();
        }

        return this.audioManager.requestAudioFocus(this.focusRequest);
    }
}
