/*
 * Base popup for a BaseDJMusicActivity that adds immersive sticky, full-screen and hide-navigation
 * flags to its content layout after the base setup, but only when the activity requests landscape.
 */
package app.fragment;

import android.view.View;

import com.prisario.mix.base.BaseDJMusicActivity;

import app.ui.SystemUiHelper;
import ui.popup.BasePopup;

public abstract class MusicActivityPanel extends BasePopup<BaseDJMusicActivity> {

  public MusicActivityPanel(BaseDJMusicActivity activity) {
    super(activity, false);
  }

  @Override
  public final void initContentView() {
    super.initContentView();
    if (activity.isRequestLandscape()) {
      SystemUiHelper.addSystemUiFlags(
          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
          contentLayout);
    }
  }
}
