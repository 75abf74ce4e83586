/*
 * Singleton with the same depth-first tag walk as ViewTagScanner: the caller's handler tries each
 * tagged view first and the provider's handler is the fallback. Within this class only getProvider
 * assigns the provider, creating a default on first call. A tagged view that reaches the fallback
 * therefore needs the provider to be set beforehand.
 */
package app.viewtag;

import app.game.GameDBManager;

import android.view.View;
import android.view.ViewGroup;

import androidx.work.j_2;

import java.util.HashSet;

public final class ViewTagTraverser {
    public static volatile ViewTagTraverser instance;

    public TagHandlerProvider provider;
    public final byte[] lock;

    public ViewTagTraverser() {
        new HashSet<>();
        lock = new byte[0];
    }

    public static ViewTagTraverser getInstance() {
        if (instance == null) {
            // Double-checked locking on the class; the volatile field lets other threads see the
            // finished instance.
            synchronized (ViewTagTraverser.class) {
                if (instance == null) {
                    instance = new ViewTagTraverser();
                }
            }
        }
        return instance;
    }

    public final void traverseTags(final View view, final j_2 workProvider, final TagHandler tagHandler) {
        if (view == null) {
            return;
        }
        final Object tag = view.getTag();

        // views tagged "ignore" are skipped together with their children
        if ("ignore".equals(tag)) {
            return;
        }

        // The fallback runs when no handler was passed or the passed one returns false, and needs
        // provider to be non-null.
        if ((tag != null) && ((tagHandler == null) || !tagHandler.handleTag(view, workProvider, tag))) {
            final TagHandler handler = provider.getTagHandler();
            if (handler != null) {
                handler.handleTag(view, workProvider, tag);
            }
        }

        // The walk continues into children even when this view's tag was handled; only an ignore
        // tag stops it.
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            int index = 0;
            while (index < group.getChildCount()) {
                traverseTags(group.getChildAt(index), workProvider, tagHandler);
                index = index + 1;
            }
        }
    }

    public final j_2 getProvider() {
        if (provider == null) {
            synchronized (lock) {
                if (provider == null) {
                    // Created once under lock; later calls return the same provider's work
                    // provider.
                    provider = new GameDBManager(3);
                }
            }
        }
        return provider.getWorkProvider();
    }
}
