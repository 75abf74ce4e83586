/*
 * Refreshes an activity's layout whenever its fragment back stack changes. Mode 0 handles the
 * audio library screen and every other mode handles the audio set selection screen, each by
 * casting the held activity.
 */
package app.callbacks;

import androidx.fragment.app.FragmentManager;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseDJMusicActivity;

import app.headset.util.ViewUtils;

/**
 * 回退栈变化时刷新对应 Activity 的界面。
 */
public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final int mode;
    public final BaseDJMusicActivity activity;

    public BackStackListener(BaseDJMusicActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        switch (mode) {
            case 0: {
                ActivityAudioLibrary al = (ActivityAudioLibrary) activity;
                // The banner's gone/visible state follows whether the back stack holds any entry,
                // and the window is re-applied after the banner changes.
                ViewUtils.setGoneOrVisible(al.bannerAds, al.getSupportFragmentManager().getBackStackEntryCount() != 0);
                al.onPostApplyWindow();
                break;
            }
            default:
                ((ActivityAudioSetSelect) activity).onPostApplyWindow();
                break;
        }
    }
}
