/*
 * Base for app dialogs, keeping a static registry of live dialogs keyed by a string that starts
 * with the owning context's toString(). A dialog registers itself in its constructor and leaves
 * the registry in dismiss, and the static helpers close one dialog, all dialogs, or those of one
 * activity. The constructor wraps the subclass's createContentView in a ConfigurationFrameLayout
 * so that a width of -10 (90% of the screen) is recomputed on configuration changes. show()
 * applies the size, centering, dim and background from DialogParams.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import app.config.ConfigurationListener;
import app.headset.util.DisplayUtils;
import app.update.TipDismissListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseDialog extends Dialog implements ConfigurationListener {
    /**
     * Maps key strings to live BaseDialog instances; a new dialog with an existing key replaces
     * the older entry.
     */
    public static final HashMap instances = new HashMap();
    public final DialogParams params;
    public final String key;

    public static class DialogParams {
        public boolean allCaps;
        public float dimAmount;
        public Drawable background;
        public TipDismissListener dismissListener;
        public boolean cancelable;
        public boolean cancelOnTouchOutside;
        public int width;
        public int height;
        public String key;
        public String tag;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;

        /**
         * Builds the key once and caches it in key, so later changes to tag or content do not
         * change it. Without a tag the suffix is the hash of Object.toString(), which embeds
         * hashCode(); a subclass that overrides hashCode, as MessageParams does, therefore affects
         * the key.
         */
        public final String buildKey(Context context) {
            if (this.key == null) {
                if (this.tag == null) {
                    this.key = context.toString() + toString().hashCode();
                } else {
                    this.key = context.toString() + this.tag;
                }
            }
            return this.key;
        }
    }

    public static void dismissAll() {
        if (!instances.isEmpty()) {
            // The map is copied and cleared before dismissing because each dismiss() also removes
            // from instances, which would break iteration over the live map.
            HashMap hashMap = new HashMap(instances);
            instances.clear();
            for (BaseDialog baseDialog : (Collection<BaseDialog>) hashMap.values()) {
                try {
                    baseDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void dismissByParams(BaseActivity baseActivity, DialogParams dialogParams) {
        String buildKey = dialogParams.buildKey(baseActivity);
        if (!instances.isEmpty()) {
            // Removed before dismiss(), so the removal inside dismiss() finds nothing; a missing
            // key does nothing.
            BaseDialog baseDialog = (BaseDialog) instances.remove(buildKey);
            if (baseDialog != null) {
                try {
                    baseDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void dismissForActivity(Activity activity) {
        if (!instances.isEmpty()) {
            String activityKey = activity.toString();
            Iterator it = instances.keySet().iterator();
            ArrayList arrayList = new ArrayList();
            while (it.hasNext()) {
                String str = (String) it.next();
                // Keys begin with context.toString(), so a prefix match finds every dialog built
                // with this activity as its context.
                if (str.startsWith(activityKey)) {
                    arrayList.add((BaseDialog) instances.get(str));
                    // Entries are removed through the iterator and dismissed only after the loop,
                    // because dismiss() itself changes instances.
                    it.remove();
                }
            }
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                try {
                    ((BaseDialog) it2.next()).dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            arrayList.clear();
        }
    }

    public BaseDialog(Context context, DialogParams dialogParams) {
        super(context, R.style.CommonDialog);
        this.params = dialogParams;
        this.key = dialogParams.buildKey(context);
        // Registered at construction, not at show, so ListDialog.show4 and MessageDialog.show3
        // find and reuse a dialog even before it is shown.
        instances.put(dialogParams.buildKey(context), this);
        DisplayUtils.isLandscapeContext(context);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        getWindow().requestFeature(1);
        ConfigurationFrameLayout configurationFrameLayout = new ConfigurationFrameLayout(context);
        View view = configurationFrameLayout;
        configurationFrameLayout.setOnConfigurationChangeListener(this);
        // Content fills the width and takes the height from params.height, with -2 meaning wrap
        // content.
        configurationFrameLayout.addView(createContentView(context, dialogParams), new FrameLayout.LayoutParams(-1, dialogParams.height));
        setContentView(view);
        // Turn off fitsSystemWindows on the content and every parent above it
        do {
            // The walk stops at the first parent that is not a View, which is the window root.
            view.setFitsSystemWindows(false);
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        } while (view != null);
        setCancelable(this.params.cancelable);
        setCanceledOnTouchOutside(this.params.cancelOnTouchOutside);
    }

    public abstract LinearLayout createContentView(Context context, DialogParams dialogParams);

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Window window = getWindow();
        if (window != null) {
            DialogParams dialogParams = this.params;
            // Only the -10 width sentinel is recalculated; fixed widths stay as set in show().
            if (dialogParams != null && dialogParams.width == -10) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes == null) {
                    return;
                }
                attributes.width = DisplayUtils.scaleForConfig(getContext(), newConfig, 0.9f);
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public final void show() {
        super.show();
        if (getWindow() != null && this.params != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (attributes != null) {
                // Width -10 becomes 90% of the density-scaled width; gravity 17 is Gravity.CENTER
                // and flag 2 is FLAG_DIM_BEHIND, which makes dimAmount take effect.
                attributes.width = this.params.width == -10 ? DisplayUtils.scaleForDensity(getContext(), 0.9f) : this.params.width;
                attributes.height = this.params.height;
                attributes.gravity = 17;
                attributes.flags |= 2;
                attributes.dimAmount = this.params.dimAmount;
                getWindow().setAttributes(attributes);
                if (this.params.background != null) {
                    getWindow().setBackgroundDrawable(this.params.background);
                } else {
                    // With no background given, the window falls back to plain white.
                    getWindow().setBackgroundDrawableResource(android.R.color.white);
                }
            }
        }
    }

    @Override
    public final void dismiss() {
        try {
            // The entry is removed and the dismiss listener runs before super.dismiss(); any
            // exception is printed and swallowed.
            instances.remove(this.key);
            if (!(this.params == null || this.params.dismissListener == null)) {
                this.params.dismissListener.onDismiss(this);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
