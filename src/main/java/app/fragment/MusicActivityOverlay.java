/*
 * List popup for a BaseDJMusicActivity, placed top-right just below its anchor. When the activity
 * requests landscape, the popup's content gets immersive sticky, full-screen and hide-navigation
 * flags after the base content setup.
 */
package app.fragment;

import android.view.Gravity;
import android.view.View;

import com.prisario.mix.base.BaseDJMusicActivity;

import app.headset.util.DensityUtils;
import app.ui.SystemUiHelper;
import ui.popup.ListPopup;

public abstract class MusicActivityOverlay extends ListPopup<BaseDJMusicActivity> {

  @SuppressWarnings("SameParameterValue")
  public MusicActivityOverlay(BaseDJMusicActivity activity) {
    super(activity, false);
  }

  @Override
  public int getGravity() {
    return Gravity.TOP | Gravity.RIGHT;
  }

  @Override
  public int[] getOffset(View anchor) {
    int[] offset = new int[2];
    anchor.getLocationOnScreen(offset);
    // getLocationOnScreen fills both slots, then x is overwritten with a fixed 6 dp margin; y
    // becomes the anchor's bottom edge, so an anchor at y 200 px with height 48 px gives 248.
    offset[0] = DensityUtils.dpToPx(activity, 6.0f);
    offset[1] = offset[1] + anchor.getHeight();
    return offset;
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
