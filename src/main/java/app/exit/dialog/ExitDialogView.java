/*
 * Base for exit-dialog content views. createView builds the view on the first getView call, using
 * an inflater bound to the activity, and later calls return the same cached view.
 */
package app.exit.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ExitDialogView {
    public View cachedView;
    public final Context context;

    public ExitDialogView(Activity activity) {
        this.context = activity;
    }

    public abstract View createView(LayoutInflater layoutInflater);

    /**
     * The flag is unused here; subclasses read it after calling this. If createView returns null,
     * nothing is cached and the next call builds again.
     */
    public View getView(boolean z) {
        if (this.cachedView == null) {
            this.cachedView = createView(LayoutInflater.from(this.context));
        }
        return this.cachedView;
    }
}
