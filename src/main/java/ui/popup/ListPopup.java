/*
 * Popup menu that lists MenuItem2 entries in a ListView. Once the content view is inflated,
 * onContentViewCreated gets the items from the subclass and binds them through ItemAdapter.
 * ItemAdapter builds each row with bindText, bindIcon and applyItemBackground, using the current
 * theme provider. Width is measured from the widest title and height wraps content. The popup
 * opens below the anchor, at the right edge, or at the left in right-to-left layouts. Taps on
 * enabled rows go to onItemSelected.
 */
package ui.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.work.j_2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import androidx.core.graphics.ColorUtils;
import app.theme.DarkThemeSkin;
import app.headset.util.CompatUtils;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.SelectorUtils;
import app.viewtag.ViewTagTraverser;

public abstract class ListPopup<T extends BActivity> extends BasePopup<T> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public View anchorView;
    public ListView listView;
    /**
     * Stays null until onContentViewCreated runs. measureWidth iterates it, so the content must be
     * created before show2 sizes the window.
     */
    public List<MenuItem2> items;

    public ListPopup(T activity, boolean init) {
        super(activity, init);
    }

    public abstract ArrayList createItems();

    public void applyItemBackground(View itemView, j_2 theme) {
        // The flag given to colorForFlag is true for any theme that is not the dark skin.
        itemView.setBackground(DrawableUtils.createRectRipple(AppUtils.colorForFlag(!(theme instanceof DarkThemeSkin))));
    }

    public void bindText(TextView text, MenuItem2 item, j_2 theme) {
        text.setText(item.getTitle(this.activity));
        if (item.disabled) {
            // A disabled row keeps the theme's text color at alpha 153 of 255, about 60%, and
            // drops from 16 sp to 14 sp. Unit 2 is scaled pixels.
            text.setTextColor(ColorUtils.setAlphaComponent(theme instanceof DarkThemeSkin ? Color.WHITE : -570425344, 153));
            text.setTextSize(2, 14.0f);
            return;
        }
        text.setTextColor(theme instanceof DarkThemeSkin ? Color.WHITE : -570425344);
        text.setTextSize(2, 16.0f);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return ViewTagTraverser.getInstance().getProvider().m();
    }

    @Override
    public int getGravity() {
        // In right-to-left layouts the menu moves to the left edge.
        if (CompatUtils.isRtlLayout(this.activity)) {
            return Gravity.LEFT | Gravity.TOP;
        }
        return Gravity.RIGHT | Gravity.TOP;
    }

    @Override
    public final int getHeight() {
        return measureHeight(this.items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b_popupwindow_list;
    }

    @Override
    public int[] getOffset(View anchorView) {
        // x is forced to 0, so gravity alone picks the horizontal edge. y lands near the anchor's
        // bottom edge. screenLayout & 15 is the screen-size bits, and 3 or more means large or
        // extra large. For example, a small-screen anchor at y 100 with height 48 gives 100 + 48 -
        // 8 = 140.
        int[] windowLocation = new int[2];
        anchorView.getLocationOnScreen(windowLocation);
        windowLocation[0] = 0;
        // Large screens use a density based offset, smaller ones a fixed pixel offset
        if (((this.activity.getResources().getConfiguration().screenLayout & 15) >= 3))
            windowLocation[1] = windowLocation[1] + anchorView.getHeight() - DensityUtils.dpToPx(this.activity, 5.0f);
        else
            windowLocation[1] = windowLocation[1] + anchorView.getHeight() - 8;
        return windowLocation;
    }

    @Override
    public final int getWidth() {
        return measureWidth(this.items);
    }

    @Override
    public final void onContentViewCreated(View view) {
        // The list is looked up inside contentLayout, which holds the inflated b_popupwindow_list
        // view.
        this.listView = this.contentLayout.findViewById(R.id.listView);
        this.items = createItems();
        this.listView.setAdapter(new ItemAdapter(this.items, this.activity.getLayoutInflater()));
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
    }

    public int getItemMinHeight(Context context) {
        return -1;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps on disabled entries are ignored.
        MenuItem2 item = ((ItemAdapter) adapterView.getAdapter()).getItem(position);
        if (!item.disabled) {
            onItemSelected(item);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Always returns false, so a long press is never consumed.
        boolean disabled = ((ItemAdapter) adapterView.getAdapter()).getItem(position).disabled;
        return false;
    }

    @Override
    public final void show2(View anchorView) {
        this.anchorView = anchorView;
        super.show2(anchorView);
    }

    public int measureHeight(List<MenuItem2> list) {
        return -2;
    }

    public abstract void onItemSelected(MenuItem2 item2);

    public void bindIcon(ImageView icon, MenuItem2 item, j_2 theme) {
        // An icon shows only when a resource is set and the row has no arrow. The tint list has
        // three states with theme-dependent colors, and the selected state follows checked.
        if (item.iconRes != 0 && !item.hasArrow) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(item.iconRes);
            boolean light = !(theme instanceof DarkThemeSkin);
            ImageViewCompat.setImageTintList(icon, SelectorUtils.createThreeStateColorList(
                    light ? 1711276032 : -855638017,
                    theme.o(),
                    light ? 1291845632 : 1627389951));
            icon.setSelected(item.checked);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public final class ItemAdapter extends BaseAdapter {
        public final List<MenuItem2> items;
        public final LayoutInflater inflater;

        public ItemAdapter(List<MenuItem2> items, LayoutInflater inflater) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public final int getCount() {
            // A null list counts as zero rows instead of failing.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public final MenuItem2 getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows skip inflation and reuse the holder stored under the b_popup_text tag id.
         * The minimum height is applied only when a row is first created and getItemMinHeight
         * returns something other than -1. The left icon is hidden on every bind.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.b_popupwindow_list_item, parent, false);
                int height = ListPopup.this.getItemMinHeight(convertView.getContext());
                if (height != -1) {
                    convertView.setMinimumHeight(height);
                    ViewGroup.LayoutParams lp = convertView.getLayoutParams();
                    if (lp == null) {
                        // -1 makes a new row match the list's width while taking the minimum
                        // height.
                        lp = new AbsListView.LayoutParams(-1, height);
                    } else {
                        lp.height = height;
                    }
                    convertView.setLayoutParams(lp);
                }
                convertView.setTag(R.id.b_popup_text, new ItemViewHolder(convertView));
            }
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag(R.id.b_popup_text);
            j_2 theme = ViewTagTraverser.getInstance().getProvider();
            MenuItem2 item = getItem(position);
            holder.leftIcon.setVisibility(View.GONE);
            ListPopup.this.bindText(holder.text, item, theme);
            ListPopup.this.bindIcon(holder.rightIcon, item, theme);
            if (item.hasArrow) {
                holder.arrow.setVisibility(View.VISIBLE);
                // The arrow uses the same theme text color at alpha 128, about half opacity.
                ImageViewCompat.setImageTintList(holder.arrow, ColorStateList.valueOf(ColorUtils.setAlphaComponent(theme instanceof DarkThemeSkin ? Color.WHITE : -570425344, 128)));
            } else {
                holder.arrow.setVisibility(View.GONE);
            }
            ListPopup.this.applyItemBackground(holder.itemView, theme);
            return convertView;
        }
    }

    public final class ItemViewHolder {
        public final View itemView;
        public final ImageView leftIcon;
        public final ImageView rightIcon;
        public final TextView text;
        public final ImageView arrow;

        public ItemViewHolder(View itemView) {
            this.itemView = itemView;
            this.leftIcon = itemView.findViewById(R.id.b_popup_left_icon);
            this.rightIcon = itemView.findViewById(R.id.b_popup_right_icon);
            this.text = itemView.findViewById(R.id.b_popup_text);
            this.arrow = itemView.findViewById(R.id.b_popup_arrow);
        }
    }

    /**
     * Measures titles at 16 sp with anti-aliasing (flag 1), then adds 64 dp, plus 32 dp more if
     * any item has an icon, with a floor of 168 dp. At density 2 with a widest title of 150 px:
     * 150 + 128 = 278, plus 64 for an icon gives 342, which beats the 336 floor.
     */
    public int measureWidth(List<MenuItem2> list) {
        Paint p = new Paint(1);
        T activity = this.activity;
        p.setTextSize(DensityUtils.spToPx(activity, 16.0f));
        boolean hasIconItem = false;
        float maxTextWidth = 0.0f;
        for (MenuItem2 item : list) {
            hasIconItem = hasIconItem || item.iconRes != 0;

            maxTextWidth = Math.max(maxTextWidth, p.measureText(item.getTitle(activity)));
        }

        float width = maxTextWidth + ((float) DensityUtils.dpToPx(activity, 64.0f));
        if (hasIconItem) {
            width = width + ((float) DensityUtils.dpToPx(activity, 32.0f));
        }
        return Math.max(DensityUtils.dpToPx(activity, 168.0f), (int) width);
    }
}
