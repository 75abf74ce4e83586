/*
 * Base for popup windows tied to an activity. The constructor builds a PopupWindow and a
 * FrameLayout holder, can inflate the subclass layout into it, and adds the popup to a shared
 * static list. show2 sets the window up once from the overridable getters and then shows it using
 * the gravity and offset they return. A popup leaves the list when onDismiss runs or when
 * dismissForActivity closes it; both then call onPopupDismissed.
 */
package ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BasePopup<T extends BActivity> implements PopupWindow.OnDismissListener {
    /**
     * Only the constructor adds entries under the class lock; removal happens in onDismiss and
     * dismissForActivity.
     */
    public static final ArrayList<BasePopup> sShowingPopups = new ArrayList<>();
    public final T activity;
    public final FrameLayout contentLayout;
    public final PopupWindow popupWindow;
    public boolean shown = false;

    /**
     * When init is false the layout is not inflated here, and onContentViewCreated has not run
     * until initContentView is called.
     */
    public BasePopup(T activity, boolean init) {
        this.activity = activity;
        this.popupWindow = new PopupWindow(activity);
        this.contentLayout = new FrameLayout(activity);
        if (init) {
            initContentView();
        }
        synchronized (BasePopup.class) {
            if (!sShowingPopups.contains(this)) {
                sShowingPopups.add(this);
            }
        }
    }

    /**
     * The dismiss listener is cleared first because onDismiss would remove this popup from the
     * list through a second iterator while this loop is still walking it. The entry is removed
     * even when dismissing throws.
     */
    public static void dismissForActivity(Activity activity) {
        Iterator<BasePopup> iterator = sShowingPopups.iterator();
        while (iterator.hasNext()) {
            BasePopup popup = iterator.next();
            boolean matches = popup != null && popup.activity == activity;
            if (matches) {
                PopupWindow pw = popup.popupWindow;
                try {
                    pw.setOnDismissListener(null);
                    pw.dismiss();
                    popup.onPopupDismissed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (matches)
                iterator.remove();
        }
    }

    public final void dismiss() {
        this.popupWindow.dismiss();
    }

    /**
     * Closes the popup at once, without its exit animation (used before a dialog or screen opens).
     */
    public final void dismissNoAnim() {
        this.popupWindow.setAnimationStyle(0);
        // update applies the zero animation style to the window that is already showing, so
        // dismiss runs without the exit animation.
        this.popupWindow.update();
        this.popupWindow.dismiss();
    }

    public int getAnimationStyle() {
        return R.style.PopupAnim;
    }

    public Drawable getBackgroundDrawable() {
        // A ColorDrawable of 0 is fully transparent.
        return new ColorDrawable(0);
    }

    public int getGravity() {
        return Gravity.START | Gravity.TOP;
    }

    public int getHeight() {
        // -2 is the wrap-content size for the window.
        return -2;
    }

    public abstract int getLayoutId();

    public int[] getOffset(View anchorView) {
        return new int[]{0, 0};
    }

    public int getWidth() {
        return -2;
    }

    public void initContentView() {
        View view = this.activity.getLayoutInflater().inflate(getLayoutId(), this.contentLayout, false);
        this.contentLayout.addView(view);
        onContentViewCreated(view);
    }

    public void onContentViewCreated(View view) {

    }

    /**
     * Removes every entry that is this popup, then runs the subclass hook.
     */
    @Override
    public final void onDismiss() {
        Iterator<BasePopup> iterator = sShowingPopups.iterator();
        while (iterator.hasNext()) {
            if ((iterator.next() == this)) {
                iterator.remove();
            }
        }
        onPopupDismissed();
    }

    public void onPopupDismissed() {

    }

    /**
     * The shown flag limits window setup to the first call; later calls only show the window
     * again.
     */
    public void show2(View anchorView) {
        if (!this.shown) {
            this.shown = true;
            this.popupWindow.setContentView(this.contentLayout);
            this.popupWindow.setWidth(getWidth());
            this.popupWindow.setHeight(getHeight());
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(getBackgroundDrawable());
            this.popupWindow.setAnimationStyle(getAnimationStyle());
            this.popupWindow.setOnDismissListener(this);
        }
        showAtLocation(anchorView);
    }

    public void showAtLocation(View anchorView) {
        int[] offsets = getOffset(anchorView);
        this.popupWindow.showAtLocation(anchorView, getGravity(), offsets[0], offsets[1]);
    }
}
