/*
 * Callback for a tagged view; returning true stops the traversers' fallback handler.
 */
package app.viewtag;

import android.view.View;

import androidx.work.j_2;

public interface TagHandler {
    boolean handleTag(View view, j_2 workProvider, Object tag);
}
