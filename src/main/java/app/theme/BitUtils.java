/*
 * Picks each deck's colour and applies it to library views. getThemeColor maps index 1 to the
 * right colour and any other index to the left one. The Context overload asks AppUtils which deck
 * a BActivity's library sends to. applyTheme and applyThemeColor both restyle a view tree through
 * ViewTagTraverser and then colour a fast-scroll list's thumb and popup; the second also rebinds a
 * RecyclerView's rows. getBadgeFlags decides which badges a gift shows.
 */
package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.GiftEntity;
import com.prisario.base.activity.BActivity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.util.AppUtils;
import app.viewtag.ViewTagTraverser;

/**
 * Colours of the music library: each deck has its theme colour (deck 0 / A the left colour,
 * deck 1 / B the right one), and the library takes the colour of the deck it sends tracks to.
 */
public final class BitUtils {

    private BitUtils() {
    }

    /**
     * Theme colour of the deck with this index.
     */
    public static int getThemeColor(Resources resources, int index) {
        // Any index other than 1, negatives included, gives the left colour.
        return resources.getColor(index == 1 ? R.color.theme_color_right : R.color.theme_color_left);
    }

    /**
     * Theme colour of the deck the screen's library sends tracks to (deck A outside the library).
     */
    public static int getThemeColor(Context context) {
        // Contexts that are not a BActivity, such as the application, fall back to deck 0.
        int index = context instanceof BActivity ? AppUtils.getLibraryOutputPosition((BActivity) context) : 0;
        return getThemeColor(context.getResources(), index);
    }

    /**
     * Styles view and its children by their tags with the current skin, and colours a list's fast
     * scroller with the library's deck colour.
     */
    public static void applyTheme(Context context, View view) {
        // A null view is ignored, not reported.
        if (view == null) {
            return;
        }
        ViewTagTraverser traverser = ViewTagTraverser.getInstance();
        traverser.traverseTags(view, traverser.getProvider(), null);
        colorScroller(view, getThemeColor(context));
    }

    /**
     * Recolours view for the deck with this index, after the library output deck changed.
     */
    public static void applyThemeColor(Context context, int index, View view) {
        if (view == null) {
            return;
        }
        ViewTagTraverser traverser = ViewTagTraverser.getInstance();
        traverser.traverseTags(view, traverser.getProvider(), null);
        colorScroller(view, getThemeColor(context.getResources(), index));
        // notifyDataSetChanged rebinds every row so the rows draw again after the deck change; a
        // RecyclerView with no adapter is skipped.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).getAdapter().notifyDataSetChanged();
        }
    }

    private static void colorScroller(View view, int color) {
        // Only a FastScrollRecyclerView has a scroller; other views are left as they are.
        if (view instanceof FastScrollRecyclerView) {
            FastScrollRecyclerView list = (FastScrollRecyclerView) view;
            list.setThumbColor(color);
            list.setPopupBgColor(color);
        }
    }

    /**
     * Badges of a gift: [0] "new" for the first three places, [1] "hot" for places 6 to 8. Neither
     * shows once the gift was opened or its app is installed.
     */
    public static boolean[] getBadgeFlags(GiftEntity entity) {
        // Both badges need a gift that was never opened and is not installed. For example,
        // position 1 gives {true, false}, position 7 gives {false, true}, and positions 3 to 5
        // give neither.
        boolean shown = entity.openCount == 0 && !entity.installed;
        int position = entity.position;
        return new boolean[]{
                shown && position >= 0 && position <= 2,
                shown && position >= 6 && position <= 8};
    }
}
