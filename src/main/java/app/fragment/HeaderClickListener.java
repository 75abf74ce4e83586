/*
 * Click handler for AudioLibraryFragment views: type 0 calls the host's goBack, and any other type
 * launches ActivityAudioItemSelect for the host's audio set.
 */
package app.fragment;

import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.base.BaseDJMusicActivity;

public final class HeaderClickListener implements View.OnClickListener {
  public final int type;
  public final AudioLibraryFragment host;

  public HeaderClickListener(AudioLibraryFragment host, int type) {
    this.type = type;
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    switch (type) {
      case 0:
        host.goBack();
        break;
      default: {
        // The cast assumes the host's activity is a BaseDJMusicActivity, whose landscape request
        // is passed on.
        BActivity activity = host.activity;
        ActivityAudioItemSelect.launch(
            activity,
            host.audioSet,
            ((BaseDJMusicActivity) activity).isRequestLandscape());
        break;
      }
    }
  }
}
