/*
 * Popup for choosing how the main list is sorted. Its check marks come from the stored preferences
 * "key_main_sort" and "key_main_sort_reverse". Each choice writes those preferences through
 * applySort, which then calls refreshListeners on the MergeQueue singleton. The menu is rebuilt
 * from preferences, so the check marks reflect the last choice.
 */
package ringtone.menu;

import app.audio.player.MergeQueue;
import app.common.Preferences;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.base.BaseActivity;

import java.util.ArrayList;

import ui.popup.ListPopup;
import ui.popup.MenuItem2;

public final class SortMenu extends ListPopup<BaseActivity> {

    public SortMenu(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    @Override
    public final ArrayList createItems() {
        // With nothing stored, sort 5 with reverse true is used, which checks the add-time row.
        int sort = Preferences.getInstance().getInt("key_main_sort", 5); //默认排序方式: 添加时间
        boolean reverse = Preferences.getInstance().getBoolean("key_main_sort_reverse", true);
        ArrayList list = new ArrayList();
        // A–Z and Z–A share sort 6 and differ only in the reverse flag.
        list.add(MenuItem2.createChecked(R.string.main_sort_a_z, sort == 6 && !reverse));
        list.add(MenuItem2.createChecked(R.string.main_sort_z_a, sort == 6 && reverse));
        list.add(MenuItem2.createChecked(R.string.main_sort_tracks, sort == 0));
        list.add(MenuItem2.createChecked(R.string.main_sort_albums, sort == 1));
        list.add(MenuItem2.createChecked(R.string.main_sort_artists, sort == 2));
        list.add(MenuItem2.createChecked(R.string.main_sort_duration, sort == 3));
        list.add(MenuItem2.createChecked(R.string.main_sort_type, sort == 4));
        list.add(MenuItem2.createChecked(R.string.main_sort_add_time, sort == 5));
        // The reverse row never shows a check mark.
        list.add(MenuItem2.create(R.string.main_sort_reverse));
        return list;
    }

    @Override
    public final void onItemSelected(MenuItem2 uiMenuItem) {
        dismiss();
        switch (uiMenuItem.titleRes) {
            case R.string.main_sort_a_z:
                applySort(6, false);
                return;
            case R.string.main_sort_add_time:
                // Add time is the only sort other than Z–A that stores reverse as true.
                applySort(5, true);
                return;
            case R.string.main_sort_albums:
                applySort(1, false);
                return;
            case R.string.main_sort_artists:
                applySort(2, false);
                return;
            case R.string.main_sort_duration:
                applySort(3, false);
                return;
            case R.string.main_sort_reverse:
                // Example: stored sort 6 with reverse false shows A–Z checked. Choosing reverse
                // stores true and leaves sort 6, so Z–A is checked next time.
                applySort(-1, !Preferences.getInstance().getBoolean("key_main_sort_reverse", true));
                return;
            case R.string.main_sort_tracks:
                applySort(0, false);
                return;
            case R.string.main_sort_type:
                applySort(4, false);
                return;
            case R.string.main_sort_z_a:
                applySort(6, true);
                return;
            default:
                return;
        }
    }

    // sort == -1 keeps the stored sort and only changes the direction
    public static void applySort(int sort, boolean reverse) {
        // Preferences is written before listeners are refreshed, so they read the new values.
        if (sort != -1) {
            Preferences.getInstance().putInt(sort, "key_main_sort");
        }
        Preferences.getInstance().putBoolean("key_main_sort_reverse", reverse);
        MergeQueue.getInstance().refreshListeners();
    }
}
