/*
 * Overflow menu for a playlist set that can queue its songs, add songs, copy it to another list,
 * rename it or delete it. The queue entries are built only when the activity is not the default
 * player, and they write into the playlist of the track chosen by the library output position.
 * Renaming and deleting hand the set to dialogs as a parcelable argument.
 */
package app.audiomenu;

import android.content.Intent;
import android.os.Bundle;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import app.dialog.DeletePlaylistDialog;
import app.dialog.PlaylistRenameDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import ui.popup.MenuItem2;
import app.fragment.MusicActivityPopup;
import app.sound.RecordManager;
import app.headset.util.CollectionUtils;
import app.headset.util.ToastUtils;

public final class AudioSetMenu extends MusicActivityPopup {

    public final List<AudioItem> audioItems;
    public final AudioItemSet audioSet;

    public AudioSetMenu(BaseDJMusicActivity activity, AudioItemSet set, List<AudioItem> items) {
        super(activity, false);
        this.audioSet = set;
        this.audioItems = items;
        initContentView();
    }

    @Override
    public ArrayList<MenuItem2> createItems() {
        ArrayList<MenuItem2> list = new ArrayList<>();
        // "Play next" and "add to queue" appear only when isDefaultPlayer is false, so those
        // branches below can only be reached in that mode.
        if (!activity.isDefaultPlayer()) {
            list.add(MenuItem2.create(R.string.play_next));
            list.add(MenuItem2.create(R.string.add_to_queue));
        }
        list.add(MenuItem2.create(R.string.add_songs));
        list.add(MenuItem2.create(R.string.add_to_list));
        list.add(MenuItem2.create(R.string.rename));
        list.add(MenuItem2.create(R.string.delete));
        return list;
    }

    @Override
    public void onItemSelected(MenuItem2 item) {
        dismissNoAnim();

        if (item.titleRes == R.string.play_next) {
            if (CollectionUtils.isEmpty(audioItems)) {
                ToastUtils.showResource(activity, R.string.list_is_empty);
            } else {
                // The output position picks which track's playlist receives the songs; insertNext
                // places them after the current entry, while append adds them at the end.
                int output = AppUtils.getLibraryOutputPosition(activity);
                RecordManager.getInstance().getTrack(output).playlist.insertNext(audioItems);
            }

        } else if (item.titleRes == R.string.add_to_queue) {
            if (CollectionUtils.isEmpty(audioItems)) {
                ToastUtils.showResource(activity, R.string.list_is_empty);
            } else {
                int output = AppUtils.getLibraryOutputPosition(activity);
                RecordManager.getInstance().getTrack(output).playlist.append(audioItems);
            }

        } else if (item.titleRes == R.string.add_songs) {
            // Unlike the other actions, adding songs neither checks for an empty list nor uses the
            // click gate, because it opens the picker for this set.
            ActivityAudioItemSelect.launch(activity, audioSet,
                    activity.isRequestLandscape());

        } else if (item.titleRes == R.string.add_to_list) {
            if (CollectionUtils.isEmpty(audioItems)) {
                ToastUtils.showResource(activity, R.string.list_is_empty);
            } else if (AppUtils.shouldTriggerClick()) {
                boolean landscape = activity.isRequestLandscape();
                Intent intent = new Intent(activity, ActivityAudioSetSelect.class);
                intent.putExtra("KEY_AUDIO_SET", audioSet);
                if (landscape) {
                    intent.putExtra("requestLandscape", true);
                }
                activity.startActivity(intent);
            }

        } else if (item.titleRes == R.string.rename) {
            // Rename and delete share the same argument key "AudioItemSet" with the set as a
            // parcelable. The dialogs are shown without a tag.
            if (AppUtils.shouldTriggerClick()) {
                PlaylistRenameDialog dialog = new PlaylistRenameDialog();
                Bundle args = new Bundle();
                args.putParcelable("AudioItemSet", audioSet);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), null);
            }

        } else if (item.titleRes == R.string.delete) {
            if (AppUtils.shouldTriggerClick()) {
                DeletePlaylistDialog dialog = new DeletePlaylistDialog();
                Bundle args = new Bundle();
                args.putParcelable("AudioItemSet", audioSet);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), null);
            }
        }
    }
}
