/*
 * Dialog that shows an optional title above a ListView of strings or a caller-given adapter.
 * ListParams holds the texts, sizes, colors, click listener and selected index. ListAdapter
 * inflates rows through ListItemHolder and marks the row at selectedIndex as selected.
 * createContentView caps the list height at a share of the screen, and show4 reuses any registered
 * dialog with the same key.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import java.util.List;

import app.headset.util.DensityUtils;
import app.headset.util.DisplayUtils;
import app.headset.util.SelectorUtils;

public final class ListDialog extends BaseDialog {

    public static final class ListParams extends DialogParams {
        public List<String> items;
        public AdapterView.OnItemClickListener itemClickListener;
        public String title;
        public int titleSize;
        public int itemSize;
        public int itemColor;
        public int titleColor;
        public int selectedItemColor;
        public int tintColor;
        public int accentColor;
        public Typeface titleTypeface;
        public boolean singleLine;
        /**
         * -1 means no row is selected.
         */
        public int selectedIndex = -1;
        /**
         * When null, createContentView creates a ListAdapter and stores it back here.
         */
        public ListAdapter adapter;

        public ListParams() {
            this.allCaps = true;
        }
    }

    public static final class ListAdapter extends BaseAdapter {
        public final int pressedColor;
        public final Context context;
        public final ListParams params;

        public ListAdapter(Context context, ListParams listParams) {
            this.context = context;
            this.params = listParams;
            // The pressed color comes from the first nonzero of selectedItemColor, accentColor,
            // tintColor and titleColor, falling back to opaque black (0xFF000000), and keeps its
            // RGB with alpha 26 of 255. Example: accentColor 0xFF2196F3 with no selectedItemColor
            // gives 0x1A2196F3.
            int i = listParams.selectedItemColor != 0 ? listParams.selectedItemColor : listParams.accentColor != 0 ? listParams.accentColor : listParams.tintColor != 0 ? listParams.tintColor : listParams.titleColor != 0 ? listParams.titleColor : -16777216;
            this.pressedColor = Color.argb(26, Color.red(i), Color.green(i), Color.blue(i));
        }

        @Override
        public final int getCount() {
            // A null items list counts as zero rows.
            return this.params.items != null ? this.params.items.size() : 0;
        }

        @Override
        public final Object getItem(int i) {
            return this.params.items.get(i);
        }

        @Override
        public final long getItemId(int i) {
            return (long) i;
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            View view2;
            ListItemHolder listItemHolder;
            boolean z;
            // Styling is applied only when a row is first inflated; recycled rows keep it and get
            // their holder back from the tag.
            if (view == null) {
                view2 = LayoutInflater.from(this.context).inflate(R.layout.common_item_list_dialog, null);
                listItemHolder = new ListItemHolder(view2, this.params);
                listItemHolder.textView.setTextColor(SelectorUtils.createSelectedColorStateList(this.params.itemColor, this.params.selectedItemColor));
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so itemSize is in pixels.
                listItemHolder.textView.setTextSize(0, (float) this.params.itemSize);
                view2.setBackground(SelectorUtils.createStateListDrawable(this.pressedColor));
                view2.setTag(listItemHolder);
            } else {
                view2 = view;
                listItemHolder = (ListItemHolder) view.getTag();
            }
            // Selection is set on every call, true or false, so a recycled row never keeps a stale
            // selected state.
            if (i == this.params.selectedIndex) {
                z = true;
            } else {
                z = false;
            }
            listItemHolder.leftIcon.setSelected(z);
            listItemHolder.rightIcon.setSelected(z);
            listItemHolder.textView.setSelected(z);
            listItemHolder.textView.setText(this.params.items.get(i));
            return view2;
        }
    }

    public static final class ListItemHolder {
        public final View rootView;
        public final TextView textView;
        public final ImageView leftIcon;
        public final ImageView rightIcon;

        public ListItemHolder(View view, ListParams listParams) {
            this.rootView = view;
            this.leftIcon = (ImageView) view.findViewById(R.id.common_list_item_image_left);
            this.rightIcon = (ImageView) view.findViewById(R.id.common_list_item_image_right);
            this.textView = (TextView) view.findViewById(R.id.common_list_item_text);
            this.textView.setSingleLine(listParams.singleLine);
        }
    }

    /**
     * Does nothing if the activity is finishing. If a dialog already exists under this params' key
     * it is shown as is, without rebuilding; otherwise a new one is built, which also registers
     * it.
     */
    public static void show4(Activity activity, ListParams listParams) {
        if (!activity.isFinishing()) {
            BaseDialog baseDialog = (BaseDialog) BaseDialog.instances.get(listParams.buildKey(activity));
            if (baseDialog == null) {
                baseDialog = new ListDialog(activity, listParams);
            }
            baseDialog.show();
        }
    }

    @Override
    public final LinearLayout createContentView(Context context, DialogParams dialogParams) {
        ListParams listParams = (ListParams) dialogParams;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(listParams.paddingLeft, listParams.paddingTop, listParams.paddingRight, listParams.paddingBottom);
        // The title wraps content, is capped at two lines and aligned to the start (8388611 is
        // Gravity.START), with 24dp top and sides and 12dp below.
        if (listParams.title != null) {
            TextView textView = new TextView(context);
            textView.setTextColor(listParams.titleColor);
            textView.setTextSize(0, (float) listParams.titleSize);
            textView.setText(listParams.title);
            textView.setMaxLines(2);
            if (listParams.titleTypeface != null) {
                textView.setTypeface(listParams.titleTypeface);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = DensityUtils.dp2px(context, 24.0f);
            layoutParams.leftMargin = DensityUtils.dp2px(context, 24.0f);
            layoutParams.rightMargin = DensityUtils.dp2px(context, 24.0f);
            layoutParams.bottomMargin = DensityUtils.dp2px(context, 12.0f);
            layoutParams.gravity = 8388611;
            linearLayout.addView(textView, layoutParams);
        }
        if (listParams.items != null || listParams.adapter != null) {
            ListView listView = new ListView(context);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            if (listParams.adapter == null) {
                listParams.adapter = new ListAdapter(context, listParams);
            }
            listView.setAdapter(listParams.adapter);
            // A transparent selector leaves pressed feedback to each row's own background
            // drawable.
            listView.setSelector(new ColorDrawable(0));
            listView.setCacheColorHint(0);
            listView.setOnItemClickListener(listParams.itemClickListener);
            listView.setOnItemLongClickListener(null);
            // An out-of-range selectedIndex is ignored here, and then no row shows as selected.
            if (listParams.selectedIndex >= 0 && listParams.selectedIndex < listParams.adapter.getCount()) {
                listView.setSelection(listParams.selectedIndex);
            }
            // Cap the list height to a share of the screen once its rows would exceed it
            View view = listParams.adapter.getView(0, null, null);
            // measure(0, 0) uses UNSPECIFIED for both dimensions, giving the row's natural height.
            // The estimate is max(1, count) times that height, and the cap is 2/4 of the screen
            // height in landscape or 2/3 in portrait. Example: portrait 1920px gives a cap of
            // 1280; 20 rows of 96px (1920) are capped at 1280, while 5 rows (480) wrap content.
            view.measure(0, 0);
            int measuredHeight = view.getMeasuredHeight();
            int max = Math.max(1, listParams.adapter.getCount()) * measuredHeight;
            int i = (DisplayUtils.getMetrics2(getContext()).heightPixels * 2) / (DisplayUtils.isLandscapeContext(getContext()) ? 4 : 3);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, max >= i ? i : -2);
            layoutParams2.topMargin = DensityUtils.dp2px(context, 8.0f);
            layoutParams2.leftMargin = 0;
            layoutParams2.rightMargin = 0;
            // The bottom margin matches the 8dp top margin.
            layoutParams2.bottomMargin = layoutParams2.topMargin;
            linearLayout.addView(listView, layoutParams2);
        }
        return linearLayout;
    }

    public ListDialog(Context context, ListParams listParams) {
        super(context, listParams);
    }
}
