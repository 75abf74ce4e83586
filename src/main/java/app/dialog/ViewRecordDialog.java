/*
 * Dialog asking whether to open recordings. It has a fixed 360 dp width, a 12 dp rounded dark
 * background and ripple buttons sharing a 20 dp radius. OK opens ActivityAudioLibrary with options
 * chosen by the host activity type. Any other host type, and the cancel button, only dismiss.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.BeatMusicActivity;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.base.BaseActivity;

import app.ui.base.ThemedDialogFragment;
import app.init.AppConfig;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;

public class ViewRecordDialog extends ThemedDialogFragment implements View.OnClickListener {

  @Override public View onCreateView(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.dialog_view_record, container, false);

    View buttonOk = v.findViewById(R.id.dialog_button_ok);
    View buttonCancel = v.findViewById(R.id.dialog_button_cancel);

    buttonOk.setOnClickListener(this);
    buttonCancel.setOnClickListener(this);

    float radius = DensityUtils.dpToPx(activity, 20f);
    buttonOk.setBackground(DrawableUtils.createRoundRectRipple(0xFF00A8FF, radius, 0x1A000000));
    buttonCancel.setBackground(DrawableUtils.createRoundRectRipple(0x14FFFFFF, radius, 0x1AFFFFFF));

    return v;
  }

  @Override public Drawable createBackground() {
      return DrawableUtils.createRoundedRect(DensityUtils.dpToPx(activity, 12), 0xFF272A32);
  }

  @Override public int getDialogWidth(Configuration newConfig) {
    // The width ignores the configuration; for example, it is 1080 px at density 3.
    return DensityUtils.dpToPx(activity, 360);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.dialog_button_ok){
      dismiss();
      // The local copy keeps the host reference used for the checks below, which run after
      // dismiss().
      BaseActivity activity = this.activity;
      String[] keys = AppConfig.keys;

      // MainActivity opens "Output" with 0 and passes true as the last argument; BeatMusicActivity
      // opens "Beat" with 123 and passes false.
      if (activity instanceof MainActivity) {
        ActivityAudioLibrary.startLibrary(activity, new LibraryOptions("Output",0,true), true);
      }  else if (activity instanceof BeatMusicActivity) {
        ActivityAudioLibrary.startLibrary(activity, new LibraryOptions("Beat",123,true), false);
      }
    } else if (id == R.id.dialog_button_cancel) {
      dismiss();
    }
  }
}
