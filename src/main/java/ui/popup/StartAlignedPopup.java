/*
 * A list popup placed from the anchor's screen position with left-top gravity. In left-to-right
 * layouts its right edge lines up with the anchor's right edge, shifted 12 dp to the right; in
 * every layout it opens just below the anchor.
 */
package ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;

import app.headset.util.CompatUtils;
import app.headset.util.DensityUtils;

public abstract class StartAlignedPopup<T extends BActivity> extends ListPopup<T> {
    public StartAlignedPopup(T activity, boolean init) {
        super(activity, init);
    }

    @Override
    public int getGravity() {
        return Gravity.LEFT | Gravity.TOP;
    }

    @Override
    public int[] getOffset(View anchor) {
        return computeAnchorOffset(this.popupWindow, anchor);
    }

    /**
     * popupWindow.getWidth returns the measured width because show2 sets it before showAtLocation
     * asks for the offset. Example at density 2: anchor x 500, anchor width 100, popup 300 gives
     * 500 + 100 - 300 + 24 = 324.
     */
    public static int[] computeAnchorOffset(PopupWindow popupWindow, View anchor) {
        Context context = anchor.getContext();
        int[] windowLocation = new int[2];
        anchor.getLocationOnScreen(windowLocation);
        if (!CompatUtils.isRtlLayout(context)) {
            windowLocation[0] = (windowLocation[0] + anchor.getWidth()) - popupWindow.getWidth();
            windowLocation[0] = windowLocation[0] + DensityUtils.dpToPx(context, 12.0f);
        }
        windowLocation[1] = windowLocation[1] + anchor.getHeight();
        return windowLocation;
    }
}
