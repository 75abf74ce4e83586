/*
 * Sort menu for the song list, stored in PlaylistManager's displayStates under the fixed key -2.
 * It offers name and artist options under a disabled header, checks the active one and shows an
 * arrow for its direction. Picking an option builds a new comparator and notifies PlaylistManager
 * listeners. Choosing the active option flips its direction, while a newly chosen option starts
 * descending.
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

import java.util.ArrayList;

import cover.PlaylistManager;
import ui.popup.MenuItem2;
import app.fragment.MusicActivityOverlay;
import app.theme.DarkThemeSkin;
import sort.ArtistSortComparator;
import sort.NameSortComparator;
import sort.SortComparator;
import app.theme.BitUtils;
import app.headset.util.DensityUtils;
import app.headset.util.SelectorUtils;

public final class SongSortPopup extends MusicActivityOverlay {

    public final int sortKey;
    public final int themeColor;

    public SongSortPopup(BaseDJMusicActivity activity) {
        super(activity);
        // Fixed key for every read and write in this popup; other keys in displayStates are
        // untouched.
        this.sortKey = -2;
        this.themeColor = BitUtils.getThemeColor(activity);
        initContentView();
    }

    @Override
    public ArrayList<MenuItem2> createItems() {
        SortComparator sorter = PlaylistManager.getInstance().getDisplayState(sortKey);
        // Type 0 marks the name option and type 6 the artist option; any other type leaves both
        // unchecked.
        int type = sorter.getType();
        ArrayList<MenuItem2> list = new ArrayList<>();
        MenuItem2 header = new MenuItem2();
        header.titleRes = R.string.sort_by;
        header.disabled = true;
        list.add(header);
        boolean isName = type == 0;
        MenuItem2 nameItem = MenuItem2.createChecked(R.string.sort_name, isName);
        if (isName) {
            // Down arrow for ascending, up arrow for descending, and only on the checked row.
            nameItem.iconRes = sorter.ascending
                    ? R.drawable.vector_arrow_downward
                    : R.drawable.vector_arrow_upward;
        }
        list.add(nameItem);
        boolean isArtist = type == 6;
        MenuItem2 artistItem = MenuItem2.createChecked(R.string.sort_artist, isArtist);
        if (isArtist) {
            artistItem.iconRes = sorter.ascending
                    ? R.drawable.vector_arrow_downward
                    : R.drawable.vector_arrow_upward;
        }
        list.add(artistItem);
        return list;
    }

    @Override
    public void onItemSelected(MenuItem2 item) {
        dismissNoAnim();
        int sortType;
        boolean defaultAscending;
        if (item.titleRes == R.string.sort_name) {
            sortType = 0;
            defaultAscending = false;
        } else if (item.titleRes == R.string.sort_artist) {
            sortType = 6;
            defaultAscending = false;
        } else {
            return;
        }
        PlaylistManager manager = PlaylistManager.getInstance();
        SortComparator current = manager.getDisplayState(sortKey);
        // Example: name ascending, then name chosen gives name descending; artist chosen from name
        // gives artist descending, since both defaults are false.
        boolean ascending = sortType == current.getType()
                ? !current.ascending
                : defaultAscending;
        PlaylistManager managerRef = PlaylistManager.getInstance();
        // Artist uses ArtistSortComparator and name uses NameSortComparator. Storing the artist
        // one in a NameSortComparator variable compiles only because it is a subclass of that
        // type.
        NameSortComparator newSorter = sortType == 6
                ? new ArtistSortComparator(ascending)
                : new NameSortComparator(ascending);
        // Replacing the stored comparator and then notifying lets observers re-sort with the new
        // order.
        managerRef.displayStates.put(sortKey, newSorter);
        managerRef.notifyChanged();
    }

    @Override
    public void bindIcon(ImageView icon, MenuItem2 item, j_2 ui) {
        super.bindIcon(icon, item, ui);
        // Only visible icons, i.e. the checked row's arrow, get the three-state tint. Its outer
        // colors depend on whether the skin is DarkThemeSkin.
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
