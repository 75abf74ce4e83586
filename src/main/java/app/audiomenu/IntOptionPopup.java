/*
 * Drop-down list of options for an FxPanel. The values of a SparseIntArray are used as string
 * resource titles, and the option at selectedIndex is shown checked in the panel side's highlight
 * color. The list has a fixed width and grows with its items up to maxHeight. Picking a row finds
 * its title in the owner's effectNames, stores that index on the owner and asks it to show the
 * effect.
 */
package app.audiomenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.j_2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import ui.popup.MenuItem2;
import app.mixer.panel.FxPanel;
import app.fragment.MusicActivityOverlay;
import app.headset.util.CompatUtils;
import app.headset.util.DrawableUtils;

public final class IntOptionPopup extends MusicActivityOverlay {

    /**
     * Only the values are read, as string resource ids; the keys are ignored, and positions are
     * compared with selectedIndex.
     */
    public final SparseIntArray options;
    public final int selectedIndex;
    public final int highlightColor;
    public final FxPanel owner;
    public final int maxHeight;
    public final int width;

    public IntOptionPopup(BaseDJMusicActivity activity, FxPanel owner,
                          SparseIntArray options, int selectedIndex, int width, int maxHeight) {
        super(activity);
        this.owner = owner;
        this.options = options;
        this.width = width;
        this.maxHeight = maxHeight;
        this.selectedIndex = selectedIndex;
        // The checked-row color depends on the owner's left flag, so each panel side uses its own
        // theme color.
        int colorRes = owner.left
                ? R.color.theme_color_left
                : R.color.theme_color_right;
        this.highlightColor = activity.getResources().getColor(colorRes);
        initContentView();
    }

    @Override
    public int getAnimationStyle() {
        return R.style.PopupFadeAnim;
    }

    @Override
    public int getLayoutId() {
        return R.layout.b_popupwindow_list_2;
    }

    @Override
    public int measureWidth(List<MenuItem2> items) {
        return width;
    }

    @Override
    public int measureHeight(List<MenuItem2> items) {
        // Height is rows times row height, capped by maxHeight. Example: 10 rows of 48px give 480;
        // with maxHeight 400 the list is 400px tall and scrolls.
        int height = getItemMinHeight(activity) * items.size();
        return Math.min(maxHeight, height);
    }

    @Override
    public void applyItemBackground(View view, j_2 skin) {
        int color = AppUtils.colorForFlag(false);
        view.setBackground(DrawableUtils.createRectRipple(color));
    }

    /**
     * Left empty so no option row shows an icon.
     */
    @Override
    public void bindIcon(ImageView icon, MenuItem2 item, j_2 skin) {
    }

    @Override
    public void bindText(TextView text, MenuItem2 item, j_2 skin) {
        BActivity baseActivity = activity;
        text.setText(item.getTitle(baseActivity));
        // Checked rows use the panel highlight color and all others a fixed translucent color. The
        // size comes from a dimension, so it is given in pixels.
        int textColor = item.checked ? highlightColor : 0x99FFFFFF;
        text.setTextColor(textColor);
        float textSize = ((BaseDJMusicActivity) baseActivity).getResources()
                .getDimension(R.dimen.fx_name_text_size);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public ArrayList<MenuItem2> createItems() {
        ArrayList<MenuItem2> list = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            list.add(MenuItem2.createChecked(options.valueAt(i), i == selectedIndex));
        }
        return list;
    }

    @Override
    public void onItemSelected(MenuItem2 item) {
        dismissNoAnim();
        // The title resource is matched against the owner's effectNames values, and its index
        // becomes the owner's selection.
        owner.selectedIndex = owner.effectNames.indexOfValue(item.titleRes);
        owner.showEffect(true);
    }

    @Override
    public int[] getOffset(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Places the popup just under the anchor. In left-to-right layouts its right edge lines up
        // with the anchor's right edge. Example: anchor x 500, width 100, popup 300 gives x 300.
        // In RTL the anchor's left x is kept.
        if (!CompatUtils.isRtlLayout(activity)) {
            location[0] = location[0] + anchor.getWidth() - getWidth();
        }
        location[1] = location[1] + anchor.getHeight();
        return location;
    }

    @Override
    public int getItemMinHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.popup_item_height);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(0xFF141414);
    }

    @Override
    public int getGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }
}
