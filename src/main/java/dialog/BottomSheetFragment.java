/*
 * Bottom-sheet dialog on top of the base dialog. The window fills the screen with translucent
 * navigation, and a layout with a coordinator, an outside-touch area and a rounded sheet hosts the
 * view from createContentView. The material BottomSheetBehavior starts expanded and skips the
 * collapsed state, and reaching the hidden state dismisses the dialog. Cancelability controls both
 * the behavior's hideable flag and the accessibility dismiss action. Rotation reapplies the sheet
 * height.
 */
package dialog;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import audio.dj.mixer.music.mixer.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.base.activity.BActivity;
import com.prisario.music.view.square.CornerFrameLayout;

public abstract class BottomSheetFragment<T extends BActivity> extends BaseDialogFragment<T> {
    public View contentView;
    public BottomSheetBehavior<FrameLayout> mBehavior;
    public CornerFrameLayout mSheetLayout;
    public FrameLayout rootLayout;

    /**
     * Dragging the sheet to STATE_HIDDEN dismisses through dismissDirectly, which skips the
     * paused-activity deferral. onDestroyView removes this callback from the behavior.
     */
    public final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public final void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                BottomSheetFragment.this.dismissDirectly();
            }
        }

        @Override
        public final void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    public abstract View createContentView(LayoutInflater i, CornerFrameLayout parent);

    /**
     * Null keeps the sheet layout's own corners; a non-null array is passed to setRadiusArray.
     */
    public float[] getCornerRadii() {
        return null;
    }

    public int getSheetHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Runs just before getSheetHeight is read, both at creation and on an orientation flip, so a
     * subclass can prepare the height it will return.
     */
    public void onPrepareSheet() {
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Compared with the stored flag before super updates it. On a real flip the content height
        // is reapplied, then super resizes the window and updates landscape.
        boolean newIsLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != newIsLandscape) {
            if (this.contentView != null) {
                ViewGroup.LayoutParams posLp = this.contentView.getLayoutParams();
                onPrepareSheet();
                posLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                posLp.height = getSheetHeight();
                this.contentView.setLayoutParams(posLp);
            }
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final boolean isBottomSheetStyle() {
        return true;
    }

    @Override
    public final boolean isTranslucentNavigation() {
        return true;
    }

    @Override
    public final int getDialogWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootLayout = (FrameLayout) inflater.inflate(R.layout.b_dialog_bottom_sheet, null);
        CoordinatorLayout coordinatorLayout = this.rootLayout.findViewById(R.id.coordinator);
        this.mSheetLayout = this.rootLayout.findViewById(R.id.design_bottom_sheet);
        this.mBehavior = BottomSheetBehavior.from(this.mSheetLayout);
        // A sheet that is not cancelable cannot be dragged to hidden, so it cannot be swiped away.
        this.mBehavior.setHideable(isCancelable());
        mBehavior.addBottomSheetCallback(sheetCallback);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = this.mBehavior;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setPeekHeight(Integer.MAX_VALUE);
        // With skipCollapsed set, a swipe down from expanded goes straight to hidden rather than
        // resting collapsed.
        bottomSheetBehavior.setSkipCollapsed(true);
        float[] cornerRadii = getCornerRadii();
        if (cornerRadii != null) {
            this.mSheetLayout.setRadiusArray(cornerRadii);
        }
        View contentView = createContentView(inflater, this.mSheetLayout);
        this.contentView = contentView;
        // A content view that already has a parent is left in place. Otherwise it is added at the
        // bottom, full width, with the height from getSheetHeight.
        if (contentView.getParent() == null) {
            activity.getResources().getConfiguration();
            onPrepareSheet();
            int sheetHeight = getSheetHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight);
            lp.gravity = Gravity.BOTTOM;
            this.mSheetLayout.addView(contentView, lp);
        }
        // Touches on the outside area may dismiss the dialog, while the sheet consumes all of its
        // own touches so they stop there.
        this.rootLayout.findViewById(R.id.touch_outside).setOnTouchListener(new OutsideTouchListener(this));
        mSheetLayout.setOnTouchListener(new ConsumeTouchListener());
        // Accessibility services see a dismiss action only while the dialog is cancelable, and it
        // is handled through the deferring dismissAllowingStateLoss.
        ViewCompat.setAccessibilityDelegate(this.mSheetLayout, new AccessibilityDelegateCompat() {
            @Override
            public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                boolean dismissable = false;
                if (BottomSheetFragment.this.isCancelable()) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    dismissable = true;
                }
                info.setDismissable(dismissable);
            }

            @Override
            public final boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action != AccessibilityNodeInfoCompat.ACTION_DISMISS || !BottomSheetFragment.this.isCancelable()) {
                    return super.performAccessibilityAction(host, action, args);
                }
                BottomSheetFragment.this.dismissAllowingStateLoss();
                return true;
            }
        });
        return this.rootLayout;
    }

    @Override
    public void onDestroyView() {
        if (this.mBehavior != null) {
            this.mBehavior.removeBottomSheetCallback(this.sheetCallback);
        }
        super.onDestroyView();
    }

    /**
     * The background goes on the sheet, not the full-screen root, so the area around the sheet
     * stays transparent.
     */
    @Override
    public final View getBackgroundTarget(View v) {
        return this.mSheetLayout;
    }

    @Override
    public final void onLandscapeChanged(boolean landscape) {
    }

    /**
     * Keeps the behavior's hideable flag in step after creation. Before onCreateView, mBehavior is
     * null, for example during the base onCreate call, and onCreateView reads isCancelable itself.
     */
    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (this.mBehavior != null) {
            this.mBehavior.setHideable(cancelable);
        }
    }

    @Override
    public final void dismissDirectly() {
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = this.mBehavior;
        super.dismissDirectly();
    }
}
