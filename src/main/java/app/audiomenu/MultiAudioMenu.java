/*
 * Builds a popup menu of actions for a list of audio items and carries out the chosen one.
 * createItems offers "play next" and "add to queue" only when the host activity is not the default
 * player, and always offers "add to list". onItemSelected closes the popup first, then either
 * changes the playlist of the track at the library output position or opens the set-selection
 * screen with the items.
 */
package app.audiomenu;

import android.content.Intent;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;

import app.fragment.MusicActivityPopup;
import app.headset.util.CollectionUtils;
import app.headset.util.ObjectCache;
import app.headset.util.ToastUtils;
import app.sound.RecordManager;
import app.util.AppUtils;
import ui.popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public final class MultiAudioMenu extends MusicActivityPopup {
    /**
     * Holds the list passed to the constructor by reference; it may be null or empty, which
     * onItemSelected turns into a toast.
     */
    public final List<AudioItem> items5;

    public MultiAudioMenu(BaseDJMusicActivity activity, List items) {
        super(activity, false);
        this.items5 = items;
        initContentView();
    }

    @Override
    public final ArrayList createItems() {
        ArrayList arrayList = new ArrayList();
        // When the activity is the default player the menu has a single "add to list" entry.
        if (!this.activity.isDefaultPlayer()) {
            arrayList.add(MenuItem2.create(R.string.play_next));
            arrayList.add(MenuItem2.create(R.string.add_to_queue));
        }
        arrayList.add(MenuItem2.create(R.string.add_to_list));
        return arrayList;
    }

    @Override
    public final void onItemSelected(MenuItem2 menuItem) {
        // The popup is dismissed before the empty check, so an empty list still closes the menu
        // and then only shows the toast.
        dismiss();
        List<AudioItem> audios = this.items5;
        BActivity activity = this.activity;
        if (CollectionUtils.isEmpty(audios)) {
            ToastUtils.showResource(activity, R.string.list_is_empty);
            return;
        }
        if (menuItem.titleRes == R.string.play_next) {
            // insertNext and append act on the playlist of the track chosen by the library output
            // position, so the same list reaches a different deck when that position changes.
            RecordManager.getInstance().getTrack(AppUtils.getLibraryOutputPosition(activity)).playlist.insertNext(audios);
        } else if (menuItem.titleRes == R.string.add_to_queue) {
            RecordManager.getInstance().getTrack(AppUtils.getLibraryOutputPosition(activity)).playlist.append(audios);
        } else if (menuItem.titleRes == R.string.add_to_list) {
            boolean requestLandscape = ((BaseDJMusicActivity) activity).isRequestLandscape();
            int defaultIndex = ActivityAudioSetSelect.DEFAULT_INDEX;
            Intent intent = new Intent(activity, ActivityAudioSetSelect.class);
            // The items go through ObjectCache under "KEY_AUDIO_ITEMS" and not through the Intent,
            // so the started activity must read that key.
            ObjectCache.put(audios, "KEY_AUDIO_ITEMS");
            if (requestLandscape) {
                intent.putExtra("requestLandscape", true);
            }
            activity.startActivity(intent);
        }
    }
}
