/*
 * Data for one popup menu row. create sets only the title resource, and createChecked also sets
 * the single-select icon and checked state.
 */
package ui.popup;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;

public final class MenuItem2 {
    public int titleRes;
    public String title;
    public int iconRes;
    public Object tag;
    public boolean disabled;
    public boolean hasArrow;
    public boolean checked;

    public static MenuItem2 create(int titleRes) {
        MenuItem2 item = new MenuItem2();
        item.titleRes = titleRes;
        return item;
    }

    public static MenuItem2 createChecked(int titleRes, boolean checked) {
        MenuItem2 item = new MenuItem2();
        item.titleRes = titleRes;
        item.checked = checked;
        item.iconRes = R.drawable.b_vector_menu_single_selector;
        return item;
    }

    /**
     * A literal title, when set, wins over the resource id; otherwise the resource is looked up.
     */
    public final String getTitle(BActivity activity) {
        return this.title != null ? title : activity.getString(this.titleRes);
    }

}
