/*
 * Base for the app's dialogs. onCreate fixes the platform style, onActivityCreated styles the
 * window, and every onStart writes gravity, size, dim, soft-input mode and animation into the
 * window attributes from overridable hooks. Subclasses supply createBackground, which
 * onViewCreated puts on the view from getBackgroundTarget, while the window itself is made
 * transparent. Showing is skipped when the activity is paused or the manager has saved state.
 * Every dismissal is routed through dismissAllowingStateLoss, which defers it until the activity
 * resumes. The landscape flag is set in onAttach, and an orientation flip pushes freshly computed
 * sizes to the window.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;

import app.common.BitUtils;

import app.dialog.ImportSamplerDialog;
import app.dialog.MainSettingsDialog;

import app.headset.util.DisplayUtils;
import app.headset.util.StatusBarUtils;

import app.queue.TaskQueue;

public abstract class BaseDialogFragment<T extends BActivity> extends DialogFragment {
    public T activity;
    public boolean landscape;

    public void onLandscapeChanged(boolean newIsLandscape) {
    }

    /**
     * Only MainSettingsDialog gets bottom-sheet style by default (bottom gravity, full width,
     * bottom animation); subclasses may override.
     */
    public boolean isBottomSheetStyle() {
        return this instanceof MainSettingsDialog;
    }

    public boolean isTranslucentNavigation() {
        return false;
    }

    public boolean isLightStatusBar() {
        return false;
    }

    /**
     * ImportSamplerDialog is the one dialog that a tap outside its window does not close.
     */
    public boolean isCancelableOnTouchOutside() {
        return !(this instanceof ImportSamplerDialog);
    }

    public float getDimAmount() {
        return 0.35f;
    }

    /**
     * -1 is a sentinel for "keep the window's current soft input mode"; applyLayoutParams writes
     * only values other than -1.
     */
    public int getSoftInputMode() {
        return -1;
    }

    public int getWindowAnimations() {
        return isBottomSheetStyle() ? R.style.BottomDialogAnim : R.style.DialogAnim;
    }

    /**
     * Bottom-sheet dialogs fill the width. Others get a pixel width from
     * DisplayUtils.scaleForConfig with factor 0.9f, computed from the configuration passed in so
     * it can be redone on rotation.
     */
    public int getDialogWidth(Configuration configuration) {
        return isBottomSheetStyle() ? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtils.scaleForConfig(activity, configuration, 0.9f);
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Called from onStart before setAttributes, so it only fills the params object. The activity
     * must already be attached because its configuration decides the width.
     */
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = this.isBottomSheetStyle() ? Gravity.BOTTOM : Gravity.CENTER;
        params.width = getDialogWidth(activity.getResources().getConfiguration());
        params.height = getDialogHeight();
        params.horizontalMargin = 0.0f;
        params.dimAmount = getDimAmount();
        int softInputMode = getSoftInputMode();
        if (softInputMode != -1) {
            params.softInputMode = softInputMode;
        }
        params.windowAnimations = getWindowAnimations();
    }

    /**
     * Dismisses at once with no paused check. dismissAllowingStateLoss ends up here, so subclasses
     * override this to hook the real dismissal.
     */
    public void dismissDirectly() {
        super.dismissAllowingStateLoss();
    }

    public void applyWindowStyle(Dialog dialog, Window window) {
        if (isTranslucentNavigation()) {
            StatusBarUtils.setStatusBarStyle(window, BitUtils.getSystemBarStyle(), isLightStatusBar(), BitUtils.getSystemBarStyle());
        }
    }

    /**
     * Final so that a plain dismiss() also goes through the paused check below.
     */
    @Override
    public final void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public final void dismissAllowingStateLoss() {
        T activity = this.activity;
        // With no attached activity the call does nothing at all.
        if (activity != null) {
            if (!activity.paused) {
                dismissDirectly();
            } else {
                // While the activity is paused, the dismissal is queued on it under a name built
                // from the dialog's class, with the duplicate flag set, and runs after resume.
                activity.runWhenResumed(new TaskQueue.NamedTask("dismiss-" + getClass().getName()) {
                    @Override
                    public void run() {
                        dismissDirectly();
                    }
                }, true);
            }
        }
    }

    /**
     * Returns the attached activity rather than the host's context, so this is null before
     * onAttach.
     */
    @Override
    public final Context getContext() {
        return activity;
    }

    @Override
    public final int getTheme() {
        if (isTranslucentNavigation()) {
            return R.style.DialogTranslucentNavigationTheme;
        }
        return super.getTheme();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                applyWindowStyle(dialog, window);
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (T) activity;
        landscape = DisplayUtils.isLandscape(activity.getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only a real orientation flip resizes the window. Example: landscape is true and the new
        // orientation is portrait, so the width is recomputed from the new configuration, the
        // height is reapplied, and onLandscapeChanged(false) is called.
        boolean isOrientationLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != isOrientationLandscape) {
            landscape = isOrientationLandscape;
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.width = getDialogWidth(configuration);
                    layoutParams.height = getDialogHeight();
                    window.setAttributes(layoutParams);
                }
            }
            onLandscapeChanged(isOrientationLandscape);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 22 and below use the NoActionBar holo dialog theme with normal style; newer levels
        // hide the title through STYLE_NO_TITLE.
        if (Build.VERSION.SDK_INT <= 22) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        }
        setShowsDialog(true);
        setCancelable(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    // Reapplied on every start so the hook values hold each time. The transparent
                    // window background lets the drawable from createBackground show with its own
                    // shape.
                    applyLayoutParams(params);
                    window.setAttributes(params);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            dialog.setCanceledOnTouchOutside(this.isCancelableOnTouchOutside());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The background is set before super.onViewCreated. getBackgroundTarget lets a subclass
        // put the drawable on an inner view instead of the root.
        getBackgroundTarget(view).setBackground(createBackground());
        super.onViewCreated(view, savedInstanceState);
    }

    public View getBackgroundTarget(View rootView) {
        return rootView;
    }

    public abstract Drawable createBackground();

    @Override
    public final int show(FragmentTransaction transaction, String tag) {
        // Returns -1 without committing when there is no activity or it is paused; otherwise
        // returns the superclass result.
        if (activity != null && !activity.paused) {
            return super.show(transaction, tag);
        }
        return -1;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skipped silently once the manager has saved state, because the superclass commits a
        // transaction, which throws after onSaveInstanceState.
        if (!manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }

    @Override
    public final void showNow(FragmentManager manager, String tag) {
        if (!manager.isStateSaved()) {
            super.showNow(manager, tag);
        }
    }
}
