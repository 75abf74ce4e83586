/*
 * Static list of views, with a register that skips duplicates and an unregister that ignores views
 * not in the list.
 */
package app.adconfig;

import android.view.View;

import java.util.ArrayList;

/**
 * The ad container views currently attached to a window, so they can all be torn down when the
 * ads are removed.
 */
public final class AdViewRegistry {
    public static final ArrayList<View> views = new ArrayList<>();

    private AdViewRegistry() {
    }

    public static void register(View view) {
        // contains compares with equals, so registering the same view twice keeps one entry.
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public static void unregister(View view) {
        views.remove(view);
    }
}
