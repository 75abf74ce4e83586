/*
 * Shows one gift entry in a dialog. It uses a poster layout when a cached poster bitmap loads and
 * an install layout otherwise. The chosen content sits in a frame layout that reports
 * configuration changes back to the dialog, which then rebuilds the content view for the new
 * orientation and rescales the window width. onShow and onDismiss keep the static current field
 * pointing at the showing dialog, and a dismiss runs the one-shot dismissAction.
 */
package app.prinolia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import adconfig.AdConfig;
import app.appwall.display.GiftDialogBase;
import app.appwall.display.GiftInstallDialog;
import app.appwall.display.GiftPosterDialog;
import app.config.ConfigurationListener;
import app.headset.util.DisplayUtils;
import app.util.AppUtils;

public final class GiftDetailDialog extends Dialog implements DialogInterface.OnDismissListener, ConfigurationListener, DialogInterface.OnShowListener {

    /**
     * onShow sets this only when it is empty, and the dismiss of any instance clears it, so it
     * holds at most one dialog.
     */
    public static GiftDetailDialog current;
    /** The dialog most recently made from the gift wall. */
    public static GiftDetailDialog instance;
    public final ConfigurationFrameLayout root;
    /**
     * Runs once on dismiss and is then cleared, so a later dismiss with no new action runs
     * nothing.
     */
    public Runnable dismissAction = null;
    public final GiftDialogBase content;

    public GiftDetailDialog(Context context, GiftEntity entity) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        if (AppUtils.debugLog) {
            Log.i("BaseGiftDialogHelper", "iconPath:" + entity.iconUrl);
            Log.i("BaseGiftDialogHelper", "posterPath:" + entity.posterUrl);
        }
        Bitmap loadBitmap;
        // The poster is tried only when posterUrl is set and posterCached is true; a null bitmap falls back to the
        // install layout.
        if (entity.posterUrl != null && entity.posterCached) {
            loadBitmap = AppUtils.loadCachedBitmap(entity.posterUrl);
        } else {
            loadBitmap = null;
        }
        if (loadBitmap != null) {
            this.content = new GiftPosterDialog(context, entity, loadBitmap);
        } else {
            this.content = new GiftInstallDialog(context, entity);
        }
        this.root = new ConfigurationFrameLayout(context);
        this.root.setOnConfigurationChangeListener(this);
        // Called once here to fill root with content for the starting orientation before root
        // becomes the content view.
        onConfigurationChanged(context.getResources().getConfiguration());
        setContentView(this.root);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        if (getWindow() != null) {
            this.root.removeAllViews();
            // An orientation value of 2 is landscape, so getView receives true in landscape. The
            // view fills the width and wraps its height.
            this.root.addView(this.content.getView(configuration.orientation == 2), new FrameLayout.LayoutParams(-1, -2));
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The width is recomputed from the new configuration with a 0.9 factor and
                // replaces the width set in show.
                attributes.width = DisplayUtils.scaleForConfig(getContext(), configuration, 0.9f);
                window.setAttributes(attributes);
            }
        }
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        SparseBooleanArray sparseBooleanArray = AdConfig.shownFlags;
        if (current != null) {
            current = null;
        }
        if (this.dismissAction != null) {
            this.dismissAction.run();
            this.dismissAction = null;
        }
    }

    public final void onShow(DialogInterface dialogInterface) {
        SparseBooleanArray sparseBooleanArray = AdConfig.shownFlags;
        if (current == null) {
            current = this;
        }
    }

    public final void show() {
        super.show();
        if (getWindow() != null) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Applied after super.show: a density-scaled width with a 0.9 factor, a height that
            // wraps the content (-2), no horizontal margin and a half-strength dim behind the
            // dialog.
            attributes.width = DisplayUtils.scaleForDensity(getContext(), 0.9f);
            attributes.height = -2;
            attributes.horizontalMargin = 0.0f;
            attributes.dimAmount = 0.5f;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(R.drawable.appwall_dialog_bg);
        }
    }
}
