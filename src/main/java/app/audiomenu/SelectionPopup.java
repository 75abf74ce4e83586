/*
 * Drop-down preset chooser for an EqualizerPanel. Each SampleBuffer preset becomes a checkable row
 * whose title resource is the preset's count field, and the preset itself rides in the row's tag.
 * The list has a fixed width and a capped height, and after showing it scrolls so the selected
 * preset is visible. Picking a row hands its preset back to the owner with setPreset.
 */
package app.audiomenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import audio.wave.SampleBuffer;
import ui.popup.MenuItem2;
import app.mixer.panel.EqualizerPanel;
import app.fragment.MusicActivityOverlay;
import app.headset.util.CompatUtils;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;

public final class SelectionPopup extends MusicActivityOverlay {

    /**
     * Preset list in display order; the row position is what selectedIndex refers to.
     */
    public final List<SampleBuffer> presets;
    public final int selectedIndex;
    public final int highlightColor;
    public final EqualizerPanel owner;
    public final int maxHeight;
    public final int width;

    public SelectionPopup(BaseDJMusicActivity activity, EqualizerPanel owner,
                          ArrayList<SampleBuffer> items, int width, int maxHeight, int selectedIndex) {
        super(activity);
        this.owner = owner;
        this.presets = items;
        this.width = width;
        this.maxHeight = maxHeight;
        this.selectedIndex = selectedIndex;
        // The owner's inclusive flag picks which theme color marks the checked row.
        int colorRes = owner.inclusive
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
        // Rows times row height, capped at maxHeight. Example: 12 presets at 40px give 480, and a
        // 300px cap leaves the rest to scrolling.
        int height = getItemMinHeight(activity) * items.size();
        return Math.min(maxHeight, height);
    }

    @Override
    public void applyItemBackground(View view, j_2 skin) {
        int color = AppUtils.colorForFlag(false);
        view.setBackground(DrawableUtils.createRectRipple(color));
    }

    /**
     * Overridden with nothing so rows carry text only.
     */
    @Override
    public void bindIcon(ImageView icon, MenuItem2 item, j_2 skin) {
    }

    @Override
    public void bindText(TextView text, MenuItem2 item, j_2 skin) {
        BActivity baseActivity = activity;
        text.setText(item.getTitle(baseActivity));
        // Unchecked rows use a fixed translucent color, and the size is read as pixels from the
        // equalizer dimension.
        int textColor = item.checked ? highlightColor : 0x99FFFFFF;
        text.setTextColor(textColor);
        float textSize = ((BaseDJMusicActivity) baseActivity).getResources()
                .getDimension(R.dimen.eq_effect_name_text_size);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public ArrayList<MenuItem2> createItems() {
        ArrayList<MenuItem2> list = new ArrayList<>();
        for (int i = 0; i < presets.size(); i++) {
            SampleBuffer preset = presets.get(i);
            // The preset's count is passed as the title resource id, and the tag lets
            // onItemSelected recover the preset object without a lookup.
            MenuItem2 menuItem = MenuItem2.createChecked(preset.count, selectedIndex == i);
            menuItem.tag = preset;
            list.add(menuItem);
        }
        return list;
    }

    @Override
    public void onItemSelected(MenuItem2 item) {
        dismissNoAnim();
        SampleBuffer preset = (SampleBuffer) item.tag;
        // The tag is cast back to SampleBuffer, so every row created here must carry its preset.
        owner.setPreset(preset, true);
    }

    @Override
    public void showAtLocation(View anchor) {
        // The scroll runs after the superclass shows the popup, so the list exists. It places the
        // selected row 100dp below the list top.
        super.showAtLocation(anchor);
        listView.setSelectionFromTop(selectedIndex, DensityUtils.dpToPx(activity, 100.0F));
    }

    @Override
    public int[] getOffset(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The popup opens under the anchor and, outside RTL layouts, is shifted so its right edge
        // matches the anchor's right edge.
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
