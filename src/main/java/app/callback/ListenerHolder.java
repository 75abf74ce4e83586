/*
 * Routes toolbar menu clicks and scan results to one owner, with the branch chosen by the kind
 * given at construction. A kind 4 click snapshots the picker's checked songs, saves them on the IO
 * pool and then reports and closes on the main thread. A kind 6 click opens a sort popup, the
 * folder browser, the deck switch or the gift wall. A scan result is used only for kind 7. The
 * target is cast to the type its kind expects, so a mismatched pair fails with a
 * ClassCastException.
 */
package app.callback;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.List;

import app.audiodb.PlaylistMapDao;
import app.audiomenu.AudioSetSortPopup;
import app.audiomenu.SongSortPopup;
import app.event.AudioListEvent;
import app.event.IndexEvent;
import app.event.PlaylistChangedEvent;
import app.fragment.AudioFolderFragment;
import app.fragment.AudioLibraryFragment;
import app.fragment.AudioLibraryFragment2;
import app.fragment.AudioSetFragment;
import app.headset.util.MainThread;
import app.headset.util.ToastUtils;
import app.media2.MediaScanner;
import app.threads.ExecutorPools;
import cover.PlaylistManager;

/**
 * Listener bound to an owner, its case chosen by kind: 4 the menu of the song picker that adds
 * songs to a playlist, 6 the toolbar menu of the tabbed library, 7 the end of a song deletion,
 * 11 the owner of a folder browser (only {@link #target} is read).
 */
public final class ListenerHolder implements Toolbar.OnMenuItemClickListener, MediaScanner.ScanCallback {

    /**
     * Cast per kind: ActivityAudioItemSelect for 4, AudioLibraryFragment2 for 6.
     */
    public final Object target;
    public final int kind;

    public ListenerHolder(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Kind 4 always reports the click as handled, whichever item was pressed.
        if (kind == 4) {
            saveSelection((ActivityAudioItemSelect) target);
            return true;
        }
        if (kind == 6) {
            return onLibraryMenu((AudioLibraryFragment2) target, item);
        }
        // Kinds other than 4 and 6 leave the click unhandled.
        return false;
    }

    /**
     * Adds the checked songs to the picker's playlist in the background, tells the result and
     * closes the picker.
     */
    private static void saveSelection(final ActivityAudioItemSelect activity) {
        final AudioItemSet set = activity.audioSet;
        // With no playlist or no list adapter there is nothing to save, so the picker just closes.
        if (set == null || activity.adapter == null) {
            activity.finish();
            return;
        }
        // Copied on the calling thread so the background job works on a fixed snapshot, unaffected
        // by later changes to the adapter's checked items.
        final List<AudioItem> checked = new ArrayList<AudioItem>(activity.adapter.checkedItems);
        ExecutorPools.getIoPool().execute(new Runnable() {
            @Override
            public final void run() {
                // An empty selection yields 0 without touching the database.
                final int result = checked.isEmpty() ? 0 : PlaylistMapDao.getInstance().addAudiosToPlaylist(set, checked);
                // The events, the toast and finish must run on the main thread, so they are posted
                // back from the IO job.
                MainThread.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        // Lists are refreshed only when at least one song was added; a result of 0
                        // skips this.
                        if (result > 0) {
                            PlaylistManager manager = PlaylistManager.getInstance();
                            manager.broadcastUpdate(new PlaylistChangedEvent());
                            manager.notifyChanged();
                        }
                        // The toast reports any result, including 0, but is skipped when nothing
                        // was checked; the picker closes in every case.
                        if (!checked.isEmpty()) {
                            ToastUtils.showToast(activity, 0, PlaylistManager.getResultMessage(activity, set.setId, result));
                        }
                        activity.finish();
                    }
                });
            }
        });
    }

    private static boolean onLibraryMenu(AudioLibraryFragment2 fragment, MenuItem item) {
        int id = item.getItemId();
        // When the item has no view in the toolbar, the popup anchors to the toolbar itself.
        View anchor = fragment.toolbar.findViewById(id);
        if (anchor == null) {
            anchor = fragment.toolbar;
        }
        if (id == R.id.menu_sort) {
            // Sorting is offered on the tracks page (song order) and the albums page.
            Fragment page = fragment.getCurrentFragment();
            if (page instanceof AudioLibraryFragment) {
                new AudioSetSortPopup(fragment.activity, ((AudioLibraryFragment) page).audioSet).show2(anchor);
            } else if (page instanceof AudioSetFragment) {
                new SongSortPopup(fragment.activity).show2(anchor);
            }
            return true;
        }
        if (id == R.id.menu_folder) {
            fragment.activity.showFragment(new AudioFolderFragment(), true);
            return true;
        }
        if (id == R.id.menu_select_type) {
            // Switches the deck the library sends tracks to; every list follows the event.
            int type = fragment.options.type == 0 ? 1 : 0;
            // The new type computed above: 0 becomes 1, and any other value, such as 1 or 2,
            // becomes 0.
            PlaylistManager.getInstance().broadcastUpdate(new IndexEvent(type));
            return true;
        }
        if (id == R.id.menu_appwall) {
            GiftActivity.open(fragment.activity);
            return true;
        }
        return false;
    }

    /**
     * The deleted songs leave both decks' queues and every list.
     */
    @Override
    public final void onScanned(ArrayList<AudioItem> items) {
        // Only kind 7 acts; a null or empty result is ignored, so nothing is broadcast for an
        // empty deletion.
        if (kind == 7 && items != null && !items.isEmpty()) {
            PlaylistManager manager = PlaylistManager.getInstance();
            manager.updateLists(items);
            manager.broadcastUpdate(new AudioListEvent(items));
        }
    }
}
