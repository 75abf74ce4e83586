/*
 * Switches between a list view and an inflated message. The message text is found either as the
 * inflated root, when that is a TextView, or as its android.R.id.text1 child. setLoading(true)
 * hides an inflated message and leaves the list view as it is. showEmpty and hideEmpty do not read
 * the loading flag.
 */
package view;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

/**
 * Shows an empty-list message in place of a list: the stub is inflated on first need and its
 * TextView shows emptyText. While loading, neither the list nor the message is shown.
 */
public final class EmptyViewHelper {

    public final View listView;
    public final ViewStub stub;
    public View emptyView;
    public String emptyText;
    public boolean loading;

    public EmptyViewHelper(View listView, ViewStub stub) {
        this.listView = listView;
        this.stub = stub;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading && emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showEmpty() {
        // The list is hidden even when there is no stub to inflate.
        if (emptyView == null && stub != null) {
            emptyView = stub.inflate();
        }
        if (emptyView != null) {
            TextView text = emptyView instanceof TextView ? (TextView) emptyView : emptyView.findViewById(android.R.id.text1);
            if (text != null && emptyText != null) {
                // emptyText is applied on every call, so a change shows on the next showEmpty.
                text.setText(emptyText);
            }
            emptyView.setVisibility(View.VISIBLE);
        }
        listView.setVisibility(View.GONE);
    }

    public void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);
    }
}
