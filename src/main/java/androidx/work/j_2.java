/*
 * Base class of skins, ad showers and the task executor, with light-skin defaults that subclasses
 * override. Most colour and drawable getters branch on t(), so a subclass that only overrides t()
 * switches them all to the second palette, while o() and p() ignore t(). The final getters near
 * the end only delegate, so overriding e(), m() or o() changes every alias built on it.
 */
package androidx.work;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.ads.InterstitialAdItem;

/**
 * Shared base of the app's skins (colours and drawables that the view-tag scanners apply to tagged
 * views), of the ad showers (whether an interstitial may be shown and how it is shown) and of the
 * task executor. The defaults describe a light skin; the dark skins override them.
 */
public class j_2 {

    /**
     * True for a light skin: dark text on light backgrounds.
     */
    public boolean t() {
        return true;
    }

    /**
     * True when the status and navigation bars should use dark icons.
     */
    public boolean v() {
        // Follows t() unless a subclass overrides it separately.
        return t();
    }

    /**
     * Activity background.
     */
    public Drawable d() {
        // Each call builds a new ColorDrawable, so callers never share one drawable's state.
        return new ColorDrawable(t() ? 0xFFFAFAFA : 0xFF26272B);
    }

    /**
     * Dialog background.
     */
    public Drawable e() {
        return new ColorDrawable(t() ? 0xFFFFFFFF : 0xFF35363B);
    }

    /**
     * Divider colour of lists in dialogs.
     */
    public int f() {
        return t() ? 0x1F000000 : 0x1FFFFFFF;
    }

    /**
     * Ripple colour of dialog buttons and items.
     */
    public int g() {
        return t() ? 0x1A000000 : 0x26FFFFFF;
    }

    /**
     * Primary text colour of dialogs.
     */
    public int h() {
        return t() ? 0xDE000000 : 0xFFFFFFFF;
    }

    /**
     * Secondary text colour of dialogs.
     */
    public int i() {
        return t() ? 0x8A000000 : 0xB3FFFFFF;
    }

    /**
     * Divider colour of recycler lists.
     */
    public int j() {
        return t() ? 0x1F000000 : 0x0D989898;
    }

    /**
     * Background colour behind item images.
     */
    public int k() {
        return t() ? 0x1A000000 : 0x33FFFFFF;
    }

    /**
     * Text and icon colour of list items.
     */
    public int l() {
        return t() ? 0xDE000000 : 0xFFFFFFFF;
    }

    /**
     * Popup menu background.
     */
    public Drawable m() {
        // Gives the same drawable as the dialog background unless a subclass overrides m().
        return e();
    }

    /**
     * Ripple colour of item and button backgrounds.
     */
    public int n() {
        return t() ? 0x1A000000 : 0x26FFFFFF;
    }

    /**
     * Theme (accent) colour.
     */
    public int o() {
        // Fixed whatever t() returns; a skin that needs another accent must override o().
        return 0xFF0ED4FF;
    }

    /**
     * Title bar background.
     */
    public Drawable p() {
        // Colour 0 is fully transparent, so by default the title bar shows whatever is behind it.
        return new ColorDrawable(0);
    }

    /**
     * Called when the skin becomes the current one; the default skin has nothing to prepare.
     */
    public void q() {
    }

    /**
     * Title and toolbar icon colour.
     */
    public int r() {
        return t() ? 0xDE000000 : 0xFFFFFFFF;
    }

    /**
     * The dialog background under its descriptive name.
     */
    public final Drawable getDialogBackground() {
        return e();
    }

    public final Drawable getBackground() {
        return e();
    }

    public final Drawable createBackground() {
        return e();
    }

    public final Drawable getPopupBackground() {
        return m();
    }

    public final int getThemeColor() {
        return o();
    }

    /**
     * Colour that list rows use to mark the part of a title matching the search text.
     */
    public final int getStyleIndex() {
        // Same value as getThemeColor(), so matches are marked in the accent colour.
        return o();
    }

    /**
     * For an ad shower: hand it a loaded interstitial even when u() does not allow one.
     */
    public boolean forceShow;

    /**
     * For an ad shower: whether an interstitial may be shown now. The base never allows it.
     */
    public boolean u() {
        // AdManager.show takes a loaded interstitial only when forceShow or u() is true.
        return false;
    }

    /**
     * For an ad shower: shows item, or when item is null and fallbackGift is set, whatever the
     * shower offers in its place. The base shows nothing.
     */
    public void w(InterstitialAdItem item, boolean fallbackGift) {
    }
}
