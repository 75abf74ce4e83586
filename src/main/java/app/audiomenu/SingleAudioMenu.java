/*
 * Builds a popup for a single audio item: a disabled header row that shows the item's title, then
 * three entries that each pass the item's mediaId to RingtoneSetter with a different type code.
 * Choosing an entry closes the popup before the request is made.
 */
package app.audiomenu;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;

import app.fragment.MusicActivityPopup;
import audio.ringtone.RingtoneSetter;
import ui.popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public final class SingleAudioMenu extends MusicActivityPopup {
    public final AudioItem audioItem;

    public SingleAudioMenu(BaseDJMusicActivity activity, AudioItem audioItem) {
        super(activity, false);
        this.audioItem = audioItem;
        // Input method mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not ask
        // for the soft keyboard.
        this.popupWindow.setInputMethodMode(2);
        initContentView();
    }

    // The disabled title row is left out of the width measurement
    @Override
    public final int measureWidth(List<MenuItem2> items) {
        // Only enabled items are measured, so a long track title in the header cannot widen the
        // popup.
        ArrayList<MenuItem2> arrayList = new ArrayList<>();
        for (MenuItem2 menuItem : items) {
            if (!menuItem.disabled) {
                arrayList.add(menuItem);
            }
        }
        return super.measureWidth(arrayList);
    }

    @Override
    public final ArrayList createItems() {
        ArrayList arrayList = new ArrayList();
        // Header row: disabled and showing the item's own title, with sort_title as its titleRes.
        MenuItem2 menuItem = new MenuItem2();
        menuItem.titleRes = R.string.sort_title;
        menuItem.disabled = true;
        menuItem.title = this.audioItem.title;
        arrayList.add(menuItem);
        arrayList.add(MenuItem2.create(R.string.set_default_ringtone));
        arrayList.add(MenuItem2.create(R.string.set_default_alarm));
        arrayList.add(MenuItem2.create(R.string.set_default_notifaction));
        return arrayList;
    }

    @Override
    public final void onItemSelected(MenuItem2 menuItem) {
        dismiss();
        // The header's titleRes matches none of the branches, so selecting it only dismisses the
        // popup.
        if (menuItem.titleRes == R.string.set_default_ringtone) {
            RingtoneSetter.requestRingtone(8, this.audioItem.mediaId, this.activity, true);
        } else if (menuItem.titleRes == R.string.set_default_alarm) {
            RingtoneSetter.requestRingtone(2, this.audioItem.mediaId, this.activity, true);
        } else if (menuItem.titleRes == R.string.set_default_notifaction) {
            RingtoneSetter.requestRingtone(4, this.audioItem.mediaId, this.activity, true);
        }
    }
}
