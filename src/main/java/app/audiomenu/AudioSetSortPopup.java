/*
 * Sort menu for one playlist set, with a disabled "sort by" header followed by checkable sort
 * options. It reads the set's current comparator from PlaylistManager and marks the active option
 * with an arrow for its direction. Picking an option switches off custom sorting, stores a new
 * comparator under the set's id and notifies PlaylistManager listeners. Picking the active option
 * again reverses its direction.
 */
package app.audiomenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.work.j_2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;

import cover.PlaylistManager;
import ui.popup.MenuItem2;
import app.fragment.MusicActivityOverlay;
import app.ui.AppPreferences;
import app.sort.SortComparator;
import app.theme.DarkThemeSkin;
import app.theme.BitUtils;
import app.headset.util.DensityUtils;
import app.headset.util.SelectorUtils;

public final class AudioSetSortPopup extends MusicActivityOverlay {

    public final AudioItemSet audioSet;
    /**
     * Resolved once at construction and used as the middle color of the icon tint.
     */
    public final int themeColor;

    public AudioSetSortPopup(BaseDJMusicActivity activity, AudioItemSet set) {
        super(activity);
        this.audioSet = set;
        this.themeColor = BitUtils.getThemeColor(activity);
        initContentView();
    }

    /**
     * Only the selected option gets an icon; a downward arrow means ascending and an upward arrow
     * means descending.
     */
    public MenuItem2 createSortItem(int titleRes, boolean selected, boolean ascending) {
        MenuItem2 item = MenuItem2.createChecked(titleRes, selected);
        if (selected) {
            item.iconRes = ascending
                    ? R.drawable.vector_arrow_downward
                    : R.drawable.vector_arrow_upward;
        }
        return item;
    }

    @Override
    public ArrayList<MenuItem2> createItems() {
        SortComparator sorter = PlaylistManager.getInstance().getSorter(audioSet);
        int sortType = sorter.getSortType();
        ArrayList<MenuItem2> list = new ArrayList<>();
        MenuItem2 header = new MenuItem2();
        header.titleRes = R.string.sort_by;
        // The header is disabled and its title matches no branch in onItemSelected, so it cannot
        // change the sort.
        header.disabled = true;
        list.add(header);
        list.add(createSortItem(R.string.sort_name,
                sortType == 0, sorter.ascend));
        list.add(createSortItem(R.string.sort_add_date,
                sortType == 2, sorter.ascend));
        list.add(createSortItem(R.string.sort_duration,
                sortType == 1, sorter.ascend));
        // The album option is offered only for sets whose id is -1 or -3.
        if (audioSet.setId == -1
                || audioSet.setId == -3) {
            list.add(createSortItem(R.string.sort_album,
                    sortType == 5, sorter.ascend));
        }
        list.add(createSortItem(R.string.sort_bpm,
                sortType == 3, sorter.ascend));
        return list;
    }

    @Override
    public void onItemSelected(MenuItem2 item) {
        dismissNoAnim();
        int sortType;
        // Only add-date starts ascending when first chosen; every other option starts descending.
        boolean defaultAscending = false;
        if (item.titleRes == R.string.sort_name) {
            sortType = 0;
        } else if (item.titleRes == R.string.sort_add_date) {
            sortType = 2;
            defaultAscending = true;
        } else if (item.titleRes == R.string.sort_duration) {
            sortType = 1;
        } else if (item.titleRes == R.string.sort_album) {
            sortType = 5;
        } else if (item.titleRes == R.string.sort_bpm) {
            sortType = 3;
        } else {
            return;
        }
        PlaylistManager manager = PlaylistManager.getInstance();
        SortComparator current = manager.getSorter(audioSet);
        // Picking the active type flips direction; picking another type uses its default. Example:
        // name ascending, then name chosen gives name descending; add date chosen from name gives
        // add date ascending.
        boolean ascending = sortType == current.getSortType()
                ? !current.ascend
                : defaultAscending;
        // Custom sort is turned off both in memory and in the stored preference, so the new order
        // also applies after the preference is read again.
        PlaylistManager.getInstance().customSortEnabled = false;
        AppPreferences.getInstance().putBoolean("playlist_audio_custom_sort_enable", false);
        PlaylistManager managerRef = PlaylistManager.getInstance();
        SortComparator newSorter = SortComparator.create(sortType, ascending);
        // The comparator is keyed by setId, so each set keeps its own order.
        managerRef.sortersByType.put(audioSet.setId, newSorter);
        managerRef.notifyChanged();
    }

    @Override
    public void bindIcon(ImageView icon, MenuItem2 item, j_2 ui) {
        super.bindIcon(icon, item, ui);
        // Tinting is applied only to visible icons, i.e. the selected option. The three tint
        // colors come from whether the skin is DarkThemeSkin.
        boolean shown = icon.getVisibility() == View.VISIBLE;
        if (shown) {
            boolean lightSkin = !(ui instanceof DarkThemeSkin);
            int bomColor = lightSkin ? 0x4D000000 : 0x60FFFFFF;
            int bgColor = lightSkin ? 0x66000000 : 0xCCFFFFFF;
            ColorStateList tint = SelectorUtils.createThreeStateColorList(bgColor, themeColor, bomColor);
            ImageViewCompat.setImageTintList(icon, tint);
        }
    }

    @Override
    public int getItemMinHeight(Context context) {
        return DensityUtils.dpToPx(context, 45.0F);
    }
}
