/*
 * A long-click listener that always returns true, so every long click it receives counts as
 * handled.
 */
package app.fragment;

import android.view.View;

public final class BlockLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        int i = SubscriptionPurchaseFragment.DEFAULT_VALUE;
        return true;
    }
}
