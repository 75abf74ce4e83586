/*
 * Static helpers that fetch a drawable through AppCompatResources. The three public names all end
 * in the same call, so changing load changes all of them.
 */
package res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables by resource id, vector drawables included, through AppCompat.
 */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    /** The drawable of this id; vectors work on every API level. */
    public static Drawable load(Context context, int resId) {
        // AppCompatResources inflates vector drawables on older API levels where
        // Context.getDrawable cannot.
        return AppCompatResources.getDrawable(context, resId);
    }

    /** Same as {@link #load(Context, int)}. */
    public static Drawable getDrawable(Context context, int resId) {
        return load(context, resId);
    }

    /** Same as {@link #load(Context, int)}. */
    public static Drawable loadDrawable(Context context, int resId) {
        return load(context, resId);
    }
}
