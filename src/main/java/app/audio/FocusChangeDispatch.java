/*
 * Carries one focus-change code so CallbackList can deliver it to each registered receiver, which
 * must be an OnAudioFocusChangeListener or the cast fails.
 */
package app.audio;

import android.media.AudioManager.OnAudioFocusChangeListener;

import app.media.CallbackList;

public final class FocusChangeDispatch implements CallbackList.Action {
    public final int focusChange;

    public FocusChangeDispatch(int change) {
        this.focusChange = change;
    }

    @Override
    public final void accept(Object receiver) {
        ((OnAudioFocusChangeListener) receiver).onAudioFocusChange(this.focusChange);
    }
}
