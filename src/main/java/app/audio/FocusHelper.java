/*
 * Base for the version-specific focus requests: holds the AudioManager and the listener passed to
 * each request, plus, below API 31, a CallStateMonitor that AudioFocusManager.acquireFocus starts.
 * Subclasses only supply requestFocus, whose result acquireFocus compares with
 * AUDIOFOCUS_REQUEST_GRANTED.
 */
package app.audio;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;

public abstract class FocusHelper {
    public final AudioManager audioManager;
    public final OnAudioFocusChangeListener focusListener;
    public final CallStateMonitor telephonyMonitor;
    public boolean requested;

    public FocusHelper(Application app, OnAudioFocusChangeListener listener) {
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        focusListener = listener;
        if (Build.VERSION.SDK_INT >= 31) {
            telephonyMonitor = null;
        } else {
            telephonyMonitor = new CallStateMonitor(app, listener);
        }
    }

    public abstract int requestFocus();
}
