/*
 * A WebView that routes every action mode started for itself or its children through
 * SafeActionModeCallback. Each of the four startActionMode overloads wraps the caller's callback
 * before handing it to the superclass. The wrapper forwards each call to the original callback and
 * swallows any exception it throws. When the delegate is null or it throws, the wrapper returns a
 * fixed fallback result.
 */
package com.lb.library.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;


public class CustomWebView extends WebView {

    @SuppressWarnings("deprecation")
    public CustomWebView(Context context, AttributeSet attrs) {
        // Below API 23 the WebView is given a context with a fresh Configuration
        super(Build.VERSION.SDK_INT < 23 ? context.createConfigurationContext(new Configuration()) : context, attrs);
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback) {
        // The callback is wrapped even when it is null, and the wrapper then supplies the fallback
        // results.
        return super.startActionMode(new SafeActionModeCallback(callback));
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(new SafeActionModeCallback(callback), type);
    }

    @Override
    public final ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, new SafeActionModeCallback(callback));
    }

    @Override
    public final ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return super.startActionModeForChild(originalView, new SafeActionModeCallback(callback), type);
    }

    public static final class SafeActionModeCallback implements ActionMode.Callback {

        public final ActionMode.Callback delegate;

        public SafeActionModeCallback(ActionMode.Callback delegate) {
            this.delegate = delegate;
        }

        @Override
        public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Both a null delegate and a thrown exception give true, so the click counts as
            // handled.
            if (delegate != null) {
                try {
                    return delegate.onActionItemClicked(mode, item);
                } catch (Exception e) {
                }
            }
            return true;
        }

        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // A true fallback lets the action mode start with the menu as it stands.
            if (delegate != null) {
                try {
                    return delegate.onCreateActionMode(mode, menu);
                } catch (Exception e) {
                }
            }
            return true;
        }

        @Override
        public final void onDestroyActionMode(ActionMode mode) {
            if (delegate != null) {
                // Exceptions during teardown are dropped, and there is no result to fall back on.
                try {
                    delegate.onDestroyActionMode(mode);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The fallback here is false, which reports the menu as unchanged, whereas the other
            // callbacks fall back to true.
            if (delegate != null) {
                try {
                    return delegate.onPrepareActionMode(mode, menu);
                } catch (Exception e) {
                }
            }
            return false;
        }
    }
}
