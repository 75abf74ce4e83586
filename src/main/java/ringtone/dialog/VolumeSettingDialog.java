/*
 * Extends the shared volume dialog for the trim screen. readArguments adds a speed, which defaults
 * to 1. Save, when the host is the trim activity, writes the chosen volume and the unchanged speed
 * into that activity and applies the volume to its player. Every other click goes to the base
 * dialog.
 */
package ringtone.dialog;

import android.os.Bundle;
import android.view.View;

import com.prisario.ringtone.activity.AudioTrimActivity;

import audio.dj.mixer.music.mixer.R;

/**
 * Volume dialog of the trim screen: saving hands the volume (0 to 100 %) to the trim screen and
 * its player. The speed from the arguments is passed back unchanged.
 */
public class VolumeSettingDialog extends VolumeDialog {
    public float speed = 1f;

    @Override
    public void readArguments() {
        // The base class reads its own arguments first, including the volume used on save.
        super.readArguments();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key and a missing argument bundle both leave the speed at 1.
            speed = arguments.getFloat("speed", 1f);
        }
    }

    @Override
    public void onClick(View v) {
        // Save is handled here only for the trim activity; on another host, save falls through to
        // the base dialog's handling.
        if (v.getId() == R.id.save && activity instanceof AudioTrimActivity) {
            // The dialog is dismissed before the activity fields change; the early return keeps
            // the base click handling from running too.
            dismiss();
            AudioTrimActivity trimActivity = (AudioTrimActivity) activity;
            trimActivity.volume = volume;
            trimActivity.speed = speed;
            trimActivity.playController.setVolume(volume);
            return;
        }
        super.onClick(v);
    }
}
