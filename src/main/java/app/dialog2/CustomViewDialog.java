/*
 * Dialog that shows one caller-supplied view inside a padded vertical LinearLayout, with
 * horizontal margins from contentMargin.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class CustomViewDialog extends BaseDialog {
    public static final int DEFAULT_THEME;

    @Override
    public final LinearLayout createContentView(Context context, DialogParams dialogParams) {
        // The params must be CustomViewParams; any other DialogParams subclass throws
        // ClassCastException here.
        CustomViewParams customViewParams = (CustomViewParams) dialogParams;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(customViewParams.paddingLeft, customViewParams.paddingTop, customViewParams.paddingRight, customViewParams.paddingBottom);
        View view = customViewParams.customView;
        if (view != null) {
            // A view that still has a parent cannot be added to another ViewGroup, so it is
            // detached from its old parent first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The custom view fills the width and wraps its height, with only left and right
            // margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = customViewParams.contentMargin;
            layoutParams.rightMargin = customViewParams.contentMargin;
            linearLayout.addView(view, layoutParams);
        }
        return linearLayout;
    }

    static {
        DEFAULT_THEME = 0;
    }

    /**
     * The activity is the key context, so dismissForActivity on that activity closes this dialog.
     */
    public CustomViewDialog(Activity activity, CustomViewParams customViewParams) {
        super(activity, customViewParams);
    }

    public static final class CustomViewParams extends DialogParams {
        public View customView;
        public int contentMargin;

        public CustomViewParams() {
        }
    }
}
