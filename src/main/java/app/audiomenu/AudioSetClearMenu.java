/*
 * Two-entry menu for a set's item list. "Add to list" opens the set-selection screen for this set,
 * and "clear" opens the queue-clear dialog. Both actions refuse an empty list with a toast and
 * pass through the AppUtils.shouldTriggerClick gate.
 */
package app.audiomenu;

import android.content.Intent;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import app.dialog.QueueClearDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import ui.popup.MenuItem2;
import app.fragment.MusicActivityPopup;
import app.headset.util.CollectionUtils;
import app.headset.util.ToastUtils;

public final class AudioSetClearMenu extends MusicActivityPopup {

    /**
     * Items the set currently holds; used only to reject actions when the list is empty.
     */
    public final List<AudioItem> audioItems;
    public final AudioItemSet audioSet;

    public AudioSetClearMenu(BaseDJMusicActivity activity, AudioItemSet set, List<AudioItem> items) {
        super(activity, false);
        this.audioSet = set;
        this.audioItems = items;
        initContentView();
    }

    @Override
    public ArrayList<MenuItem2> createItems() {
        ArrayList<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.add_to_list));
        list.add(MenuItem2.create(R.string.clear));
        return list;
    }

    @Override
    public void onItemSelected(MenuItem2 item) {
        // The menu closes before any branch runs, so it disappears even when the action is
        // rejected.
        dismissNoAnim();

        if (item.titleRes == R.string.add_to_list) {
            if (CollectionUtils.isEmpty(audioItems)) {
                ToastUtils.showResource(activity, R.string.list_is_empty);
            } else if (AppUtils.shouldTriggerClick()) {
                boolean landscape = activity.isRequestLandscape();
                Intent intent = new Intent(activity, ActivityAudioSetSelect.class);
                // The set travels under "KEY_AUDIO_SET"; "requestLandscape" is added only when the
                // current activity requests landscape, so the new screen keeps that orientation.
                intent.putExtra("KEY_AUDIO_SET", audioSet);
                if (landscape) {
                    intent.putExtra("requestLandscape", true);
                }
                activity.startActivity(intent);
            }

        } else if (item.titleRes == R.string.clear) {
            if (CollectionUtils.isEmpty(audioItems)) {
                ToastUtils.showResource(activity, R.string.list_is_empty);
            } else if (AppUtils.shouldTriggerClick()) {
                // The dialog gets no arguments here, so it does not receive this set or its items.
                new QueueClearDialog().show(
                        activity.getSupportFragmentManager(), null);
            }
        }
    }
}
