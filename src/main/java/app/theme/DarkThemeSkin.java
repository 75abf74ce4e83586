/*
 * Supplies fixed values to the j_2 theme hooks: q does nothing, t and v return false, m loads a
 * popup background drawable through the application held by ActivityTracker, and the rest return
 * constant ARGB colors or new ColorDrawables.
 */
package app.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.work.j_2;

import app.headset.util.ActivityTracker;

import audio.dj.mixer.music.mixer.R;

// DarkThemeSkin: dark theme implementation
public final class DarkThemeSkin extends j_2 {

    @Override
    public final void q() { }

    @Override
    public final boolean t() { return false; }

    @Override
    public final boolean v() { return false; }

    @Override
    public final Drawable m() {
        return ActivityTracker.getInstance().application
                .getResources().getDrawable(R.drawable.popup_menu_bg);
    }

    @Override
    public final int o() { return 0xFF0ED4FF; }

    @Override
    public final int j() { return 0x0D989898; }

    @Override
    public final int k() { return 0x33FFFFFF; }

    /**
     * Fully transparent, so views tagged titleBackground show whatever lies behind them.
     */
    @Override
    public final ColorDrawable p() { return new ColorDrawable(0x00000000); }

    @Override
    public final ColorDrawable d() { return new ColorDrawable(0xFF26272B); }

    @Override
    public final Drawable e() { return new ColorDrawable(0xFF35363B); }
}
