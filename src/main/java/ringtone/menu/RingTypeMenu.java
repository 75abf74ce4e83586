/*
 * Drop-down popup listing four ring types below an anchor view. Choosing a row closes the popup
 * and reports a numeric type and the row's title resource to a SaveClipDialog callback. Rows match
 * the anchor's width once it has one. Text is white, with disabled rows dimmer and smaller.
 */
package ringtone.menu;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.work.j_2;

import app.viewtag.ViewTagScanner;

import audio.dj.mixer.music.mixer.R;

import color.ColorMath;

import com.prisario.ringtone.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import ringtone.dialog.SaveClipDialog;

import ui.popup.MenuItem2;
import ui.popup.StartAlignedPopup;

//弹出框: 铃声类型
public final class RingTypeMenu extends StartAlignedPopup<BaseActivity> {

    /**
     * May be null, in which case a selection only closes the popup.
     */
    public final RingTypeCallback callback;

    public interface RingTypeCallback {
        /**
         * type is 8, 4, 2 or 1 for rows ring_type_0 to ring_type_3, and typeResId is that row's
         * title string.
         */
        void onRingTypeSelected(int type, int typeResId);
    }

    public RingTypeMenu(BaseActivity baseActivity, RingTypeCallback ringTypeCallback) {
        super(baseActivity, true);
        this.callback = ringTypeCallback;
    }

    @Override
    public final ArrayList createItems() {
        ArrayList list = new ArrayList();
        list.add(MenuItem2.create(R.string.ring_type_0));
        list.add(MenuItem2.create(R.string.ring_type_1));
        list.add(MenuItem2.create(R.string.ring_type_2));
        list.add(MenuItem2.create(R.string.ring_type_3));
        return list;
    }

    @Override
    public final void showAtLocation(View view) {
        // PopupWindow treats -1 as its default animation.
        this.popupWindow.setAnimationStyle(-1);
        // The popup opens directly below view.
        this.popupWindow.showAsDropDown(view);
    }

    @Override
    public final void onItemSelected(MenuItem2 uiMenuItem) {
        dismiss();
        // Each row passes its own value and title to onRingTypeSelected. A null callback is
        // ignored. Any callback other than SaveClipDialog throws ClassCastException.
        switch (uiMenuItem.titleRes) {
            case R.string.ring_type_0:
                if (callback != null) {
                    ((SaveClipDialog) this.callback).onRingTypeSelected(8, R.string.ring_type_0);
                    return;
                }
                return;
            case R.string.ring_type_1:
                if (callback != null) {
                    ((SaveClipDialog) this.callback).onRingTypeSelected(4, R.string.ring_type_1);
                    return;
                }
                return;
            case R.string.ring_type_2:
                if (callback != null) {
                    ((SaveClipDialog) this.callback).onRingTypeSelected(2, R.string.ring_type_2);
                    return;
                }
                return;
            case R.string.ring_type_3:
                if (callback != null) {
                    ((SaveClipDialog) this.callback).onRingTypeSelected(1, R.string.ring_type_3);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        // The background comes from the provider behind ViewTagScanner rather than from a resource
        // in this class.
        Drawable drawable = ViewTagScanner.getInstance().getProvider().getPopupBackground();
        return drawable;
    }

    @Override
    public final int measureWidth(List<MenuItem2> list) {
        // A null anchor, or one not yet laid out (width 0), falls back to the superclass
        // measurement.
        if (this.anchorView == null || this.anchorView.getWidth() <= 0) {
            return super.measureWidth(list);
        }
        return this.anchorView.getWidth();
    }

    @Override
    public final void bindText(TextView textView, MenuItem2 itemBase, j_2 viewHolder) {
        // Title text is resolved against the owning activity.
        textView.setText(itemBase.getTitle(this.activity));
        float textSize = 16.0f;
        if (itemBase.disabled) {
            // -1 is the int colour 0xFFFFFFFF (opaque white). Disabled rows pass it with alpha 153
            // of 255 and use 14sp instead of 16sp.
            textView.setTextColor(ColorMath.withAlpha(-1, 153));
            textSize = 14.0f;
        } else {
            textView.setTextColor(-1);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
