/*
 * Fixed-style dialog shown as a bottom sheet with translucent navigation and a light status bar.
 * It cannot be dismissed by back or by touching outside. Its background comes from a drawable
 * resource instead of the theme background ThemedDialog supplies.
 */
package ui.dialog;

import android.graphics.drawable.Drawable;

import audio.dj.mixer.music.mixer.R;

import res.DrawableLoader;

public class BottomDialog extends ThemedDialog {

    @Override
    public final boolean isBottomSheetStyle() {
        return true;
    }

    @Override
    public final boolean isTranslucentNavigation() {
        return true;
    }

    @Override
    public final boolean isLightStatusBar() {
        return true;
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    public final Drawable createBackground() {
        return DrawableLoader.load(activity, R.drawable.bottom_dialog_bg);
    }

}
