/*
 * Constant holder with no instances. Both fields refer to the same styleable array, so one index
 * means the same flag in either.
 */
package res;

import audio.dj.mixer.music.mixer.R;

/**
 * Styleable attribute sets of the translucent bar layouts. Both read the same five flags, in
 * this index order: allowNavigationBarPadding (0), allowNavigationBarPaddingBottom (1),
 * allowNavigationBarPaddingLeft (2), allowNavigationBarPaddingRight (3), allowStatusBarPadding (4).
 */
public final class BitUtils {
    /**
     * Indexes 0 to 4 follow the order given in the class comment.
     */
    public static final int[] translucentBarAttrs = R.styleable.TranslucentBarLayout;
    public static final int[] translucentBarLinearAttrs = R.styleable.TranslucentBarLayout;

    private BitUtils() {
    }
}
