/*
 * Keeps a list and its empty view from showing together. The stub is inflated once, and its first
 * ImageView and TextView are configured at that moment. The image, text and showEmptyView settings
 * are read only on the first showEmpty, so they must be set before it; later changes are not
 * applied. findFirst searches depth first and returns the root itself when it matches.
 */
package view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swaps a list for its empty view: the empty layout is inflated from its ViewStub the first time
 * the list is empty and shows emptyImageRes (unless showEmptyView is false) and emptyText.
 */
public final class EmptyViewController {
    public final RecyclerView recyclerView;
    public final ViewStub emptyStub;
    public View emptyView;
    /**
     * Drawable shown above the text; 0 keeps the layout's own.
     */
    public int emptyImageRes;
    /**
     * Text shown in the empty view; null keeps the layout's own.
     */
    public String emptyText;
    /**
     * False hides the empty view's image and leaves only the text.
     */
    public boolean showEmptyView = true;

    public EmptyViewController(RecyclerView recyclerView, ViewStub emptyStub) {
        this.recyclerView = recyclerView;
        this.emptyStub = emptyStub;
    }

    public void showEmpty() {
        if (emptyView == null) {
            // With no stub and nothing inflated yet, the list stays as it is.
            if (emptyStub == null) {
                return;
            }
            emptyView = emptyStub.inflate();
            ImageView image = findFirst(emptyView, ImageView.class);
            if (image != null) {
                if (!showEmptyView) {
                    image.setVisibility(View.GONE);
                } else if (emptyImageRes != 0) {
                    image.setImageResource(emptyImageRes);
                }
            }
            TextView text = findFirst(emptyView, TextView.class);
            if (text != null && emptyText != null) {
                text.setText(emptyText);
            }
        }
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows the list again; does nothing before the empty view was first shown.
     */
    public void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Children are searched in index order, so the first match in a pre-order walk wins.
     * Subclasses count as well, so a Button would match TextView.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
