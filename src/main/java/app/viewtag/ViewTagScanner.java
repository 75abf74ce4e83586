/*
 * Lazily created singleton that walks a view tree depth-first and passes each tagged view to a
 * handler. The caller's handler gets the first try, and the provider's handler is used when there
 * is none or it returns false. The provider is either set once through setProvider or created on
 * demand by getProvider, and whichever happens first is kept.
 */
package app.viewtag;

import app.game.GameDBManager;

import android.view.View;
import android.view.ViewGroup;

import androidx.work.j_2;

public final class ViewTagScanner {
    public static volatile ViewTagScanner instance;

    public TagHandlerProvider provider;

    public final byte[] lock = new byte[0];

    public static ViewTagScanner getInstance() {
        if (instance == null) {
            // Double-checked locking; the field is volatile, so another thread sees a fully built
            // instance.
            synchronized (ViewTagScanner.class) {
                if (instance == null) {
                    instance = new ViewTagScanner();
                }
            }
        }
        return instance;
    }

    public final void traverseTags(final View view, final j_2 workProvider, final TagHandler tagHandler) {
        if (view != null) {
            final Object tag = view.getTag();

            // views tagged "ignore" are skipped together with their children
            if ("ignore".equals(tag)) {
                return;
            }

            // A tagged view that reaches this fallback needs a non-null provider, since the
            // fallback handler comes from it.
            if ((tag != null) && ((tagHandler == null) || !tagHandler.handleTag(view, workProvider, tag))) {
                final TagHandler handler = provider.getTagHandler();
                if (handler != null) {
                    handler.handleTag(view, workProvider, tag);
                }
            }

            if (view instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) view;
                int index = 0;
                while (index < group.getChildCount()) {
                    // Children are visited in index order whether or not this view's tag was
                    // handled.
                    traverseTags(group.getChildAt(index), workProvider, tagHandler);
                    index = 1 + index;
                }
            }
        }
    }

    public final j_2 getProvider() {
        if (provider == null) {
            synchronized (lock) {
                if (provider == null) {
                    // Default provider made on first use; from then on setProvider no longer
                    // replaces it.
                    provider = new GameDBManager(3);
                }
            }
        }
        return provider.getWorkProvider();
    }

    public final void setProvider(final TagHandlerProvider provider) {
        synchronized (lock) {
            // Only the first provider is kept; later calls leave it unchanged.
            if (this.provider == null) {
                this.provider = provider;
            }
        }
    }
}
