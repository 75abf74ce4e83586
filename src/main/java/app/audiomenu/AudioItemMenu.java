/*
 * Popup menu of actions for one audio item shown inside an item set; createItems decides which
 * entries appear from the set's id and the hosting activity, and onItemSelected carries out the
 * chosen entry. Queue actions resolve the player queue of the deck chosen for library output
 * through getPlayerController and then dispatch a result code to that controller. Play and
 * load-on-deck may then close the screen through autoSkipToHome, while the other entries open
 * dialogs, activities, sub-popups or background work.
 */
package app.audiomenu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.widget.u0_2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.activity.ActivityMyRecording;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AudioItemDeleteDialog;
import app.dialog.MusicDetailDialog;
import app.dialog.RenameAudioDialog;
import app.fragment.MusicActivityPopup;
import app.headset.util.CollectionUtils;
import app.headset.util.Logger;
import app.headset.util.ToastUtils;
import app.sound.RecordManager;
import app.threads.ExecutorPools;
import app.ui.AppPreferences;
import app.util.AppUtils;
import playqueue.PlayQueue;
import playqueue.QueueController;
import ui.UiUtils;
import ui.popup.MenuItem2;

public final class AudioItemMenu extends MusicActivityPopup {
    public static final int zeroCode = 0;
    /**
     * Set the item belongs to; its setId selects which entries createItems offers and gates the
     * remove-from-list work.
     */
    public final AudioItemSet itemSet;
    /**
     * Whole list shown alongside the item; play-this-list replaces the queue with it and its size
     * appears in that entry's label.
     */
    public final List<AudioItem> audioItems;
    public final AudioItem item;

    public AudioItemMenu(final BaseDJMusicActivity activity, final AudioItemSet itemSet,
                         final List<AudioItem> items, final AudioItem item) {
        super(activity, false);
        this.itemSet = itemSet;
        this.audioItems = items;
        this.item = item;
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not need to work with
        // the soft keyboard and may cover it.
        popupWindow.setInputMethodMode(2);
        initContentView();
    }

    @Override
    public final int measureWidth(final List<MenuItem2> items) {
        // Disabled entries, such as the header createItems adds carrying the song title, are left
        // out of the width, so a long title does not widen the popup.
        final java.util.ArrayList<MenuItem2> enabledItems = new java.util.ArrayList<>();
        for (final MenuItem2 menuItem : items) {
            if (!menuItem.disabled) {
                enabledItems.add(menuItem);
            }
        }
        return super.measureWidth(enabledItems);
    }

    @Override
    public final void onItemSelected(final MenuItem2 menuItem) {
        // The popup is closed before any action runs, including those that open another popup at
        // anchorView.
        dismiss();
        final int titleRes = menuItem.titleRes;
        final AudioItem item = this.item;
        if (titleRes == R.string.operation_play) {
            final QueueController controller = getPlayerController();
            final List<AudioItem> newItems = CollectionUtils.singletonList(item);
            // Replaces the queue with just this item starting at index 0; this branch then reaches
            // autoSkipToHome at the end of the method, the only branch that does.
            controller.dispatch(1024, controller.queue.replace(0, newItems));

        } else if (titleRes == R.string.play_next) {

            final QueueController controller = getPlayerController();
            final boolean debugEnabled = Logger.debugEnabled;

            // When the controller is disabled nothing is queued and no toast is shown.
            if (controller.enabled) {
                ToastUtils.showResource(controller.app, R.string.add_to_queue_succeed);
                // A copy is queued rather than the item itself, and each copy gets a new value of
                // the static playCount counter in encoding, so repeated play-next of the same song
                // yields entries with distinct encodings.
                final AudioItem copy = item.copy();
                final int currentCount = AudioItem.playCount;
                AudioItem.playCount = currentCount + 1;
                copy.encoding = AudioItem.playCount;

                final PlayQueue<AudioItem> queue = controller.queue;
                // The queue's items list is changed directly below, so this must run on the main
                // thread.
                PlayQueue.assertMainThread();

                // insert the copy right after the current track
                final ArrayList trackList = queue.items;
                final PlayQueue.QueueResult result;
                // An empty queue gets the copy as its only track with the cursor on it; the first
                // QueueResult flag is true only in this case.
                if (trackList.isEmpty()) {
                    trackList.add(copy);
                    queue.setCursor(0);
                    final List singletonList = CollectionUtils.singletonList(copy);
                    final AudioItem current = queue.current;
                    queue.order.onInserted(trackList, new ArrayList<AudioItem>(singletonList), queue.cursor, current);
                    result = PlayQueue.QueueResult.of(true, true);
                } else {
                    final int currentIndex = queue.cursor;
                    // Otherwise the copy goes right after the cursor: with [A, B, C] and cursor 1
                    // it lands at index 2, giving [A, B, X, C]; with cursor 2, the last index, it
                    // is appended, giving [A, B, C, X].
                    if (currentIndex == trackList.size() - 1) {
                        trackList.add(copy);
                    } else {
                        trackList.add(currentIndex + 1, copy);
                    }
                    final List singletonList2 = CollectionUtils.singletonList(copy);
                    final int cursor = queue.cursor;
                    final AudioItem current2 = queue.current;
                    // The play order receives the full list, the inserted copy, the cursor and the
                    // current track, so it stays in step with items.
                    queue.order.onInserted(trackList, new ArrayList<AudioItem>(singletonList2), cursor, current2);
                    result = PlayQueue.QueueResult.of(false, true);
                }

                // Play-next dispatches code 4, add-to-queue 2, play and play-this-list 1024, and
                // load-on-deck 2048.
                controller.dispatch(4, result);
            }
            return;
        } else {

            final BActivity activity = this.activity;
            if (titleRes == R.string.play_this_list) {

                final List items = this.audioItems;
                // An empty list only shows a toast and leaves the queue untouched.
                if (CollectionUtils.isEmpty(items)) {
                    ToastUtils.showResource(activity, R.string.list_is_empty);
                    return;
                }

                final QueueController controller = getPlayerController();
                // Playback starts at the item's position in the list, e.g. index 3 for the fourth
                // entry; if the item is not in the list, indexOf gives -1 and that value is passed
                // to replace unchanged.
                final int selectedIndex = items.indexOf(item);
                controller.dispatch(1024, controller.queue.replace(selectedIndex, items));
                autoSkipToHome(item);

            } else if (titleRes == R.string.load_on_deck) {

                final QueueController controller = getPlayerController();
                final List<AudioItem> newItems = CollectionUtils.singletonList(item);
                // Same single-item queue replacement as plain play, but dispatched with code 2048.
                controller.dispatch(2048, controller.queue.replace(0, newItems));
                autoSkipToHome(item);

            } else if (titleRes == R.string.add_to_list) {

                final BaseDJMusicActivity djActivity = (BaseDJMusicActivity) activity;
                final boolean isTabletLandscape = djActivity.isRequestLandscape();
                final int defaultIndex = ActivityAudioSetSelect.DEFAULT_INDEX;
                final Intent intent = new Intent(activity, ActivityAudioSetSelect.class);
                intent.putExtra("KEY_AUDIO_ITEM", item);
                // The landscape request is passed on only when the current activity asks for it.
                if (isTabletLandscape) {
                    intent.putExtra("requestLandscape", true);
                }
                activity.startActivity(intent);
                return;

            } else if (titleRes == R.string.add_to_queue) {

                final QueueController controller = getPlayerController();
                final boolean debugEnabled = Logger.debugEnabled;

                if (controller.enabled) {
                    ToastUtils.showResource(controller.app, R.string.add_to_queue_succeed);
                    // Copies added here take their encoding from the static currentIndex counter,
                    // which counts down, while play-next copies use playCount, which counts up.
                    final AudioItem copy = item.copy();
                    final int currentIndex = AudioItem.currentIndex;
                    AudioItem.currentIndex = currentIndex - 1;
                    copy.encoding = AudioItem.currentIndex;

                    final PlayQueue<AudioItem> queue = controller.queue;
                    PlayQueue.assertMainThread();

                    // append the copy to the end of the queue
                    final ArrayList trackList = queue.items;
                    // Emptiness is checked before the append, so the cursor is set to 0 only when
                    // the copy became the first track; an existing cursor is left where it is.
                    final boolean isFirstItem = trackList.isEmpty();
                    trackList.add(copy);

                    if (isFirstItem) {
                        queue.setCursor(0);
                    }

                    // The play order is told of an append at the end, not an insert at a position.
                    queue.order.onAdded(new ArrayList<AudioItem>(CollectionUtils.singletonList(copy)));
                    controller.dispatch(2, PlayQueue.QueueResult.of(isFirstItem, true));
                }
            } else if (titleRes == R.string.remove_from_list) {

                // Runs only for set -6, the one set whose menu gets this entry from createItems;
                // the work goes to the IO pool, off the main thread.
                if (itemSet.setId == -6) {
                    ExecutorPools.getIoPool().execute(new u0_2(this, 19));
                }
            } else if (titleRes == R.string.rename) {

                // The orientation is unlocked before the rename dialog opens; the delete branch
                // does the same.
                UiUtils.setUnspecifiedOrientation(activity);
                final RenameAudioDialog dialog = new RenameAudioDialog();
                final Bundle bundle = new Bundle();
                // The dialog receives the item in its arguments under KEY_AUDIO_ITEM; the details
                // dialog below uses the key audioItem instead.
                bundle.putParcelable("KEY_AUDIO_ITEM", item);
                dialog.setArguments(bundle);
                dialog.show(((BaseDJMusicActivity) activity).getSupportFragmentManager(), null);

            } else if (titleRes == R.string.preview) {

                final BaseDJMusicActivity djActivity = (BaseDJMusicActivity) activity;
                new AudioPreviewPopup(djActivity, item).show2(anchorView);

            } else if (titleRes == R.string.share) {

                AppUtils.shareAudio(activity, item);

            } else if (titleRes == R.string.delete) {

                UiUtils.setUnspecifiedOrientation(activity);
                final AudioItemDeleteDialog dialog = new AudioItemDeleteDialog();
                final Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_AUDIO_ITEM", item);
                dialog.setArguments(bundle);
                dialog.show(((BaseDJMusicActivity) activity).getSupportFragmentManager(), null);

            } else if (titleRes == R.string.details) {

                final MusicDetailDialog dialog = new MusicDetailDialog();
                final Bundle bundle = new Bundle();
                bundle.putParcelable("audioItem", item);
                dialog.setArguments(bundle);
                dialog.show(((BaseDJMusicActivity) activity).getSupportFragmentManager(), null);

            } else if (titleRes == R.string.cover) {

                final BaseDJMusicActivity djActivity = (BaseDJMusicActivity) activity;
                // The target item is kept on the activity before the picker starts, so it is still
                // held there when the result for request 111222 comes back.
                djActivity.pendingItem = item;
                try {
                    Intent intent;
                    // From API 33 an openable image GET_CONTENT intent is tried first, falling
                    // back to the system photo picker action when no activity resolves it; earlier
                    // versions pick from MediaStore's external images.
                    if (Build.VERSION.SDK_INT >= 33) {
                        intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("image/*");

                        final PackageManager packageManager = activity.getPackageManager();
                        final boolean resolvable = intent.resolveActivity(packageManager) != null;
                        if (!resolvable) {
                            intent = new Intent("android.provider.action.PICK_IMAGES").setType("image/*");
                        }
                    } else {
                        intent = new Intent();
                        intent.setAction("android.intent.action.PICK");
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    }
                    activity.startActivityForResult(intent, 111222);
                } catch (final Exception e) {
                    ToastUtils.showResource(activity, R.string.failed);
                }
            } else if (titleRes == R.string.set_as) {
                final BaseDJMusicActivity djActivity = (BaseDJMusicActivity) activity;
                // Opens a second popup for the same item at the same anchor, matching the arrow
                // entry createItems adds.
                new SingleAudioMenu(djActivity, item).show2(anchorView);
            }
            return;
        }

        autoSkipToHome(item);
    }

    public final QueueController getPlayerController() {
        // The library's chosen output position selects the deck track whose playlist controller
        // receives queue changes.
        final int selectedIndex = AppUtils.getLibraryOutputPosition(activity);
        return RecordManager.getInstance().getTrack(selectedIndex).playlist;
    }

    public final void autoSkipToHome(final AudioItem audioItem) {
        final AppPreferences preferences = AppPreferences.getInstance();
        // Off by default; when on, the library screen finishes with the item and any other screen
        // is ended.
        if (preferences.getBoolean("key_auto_skip_to_home", false)) {
            final BActivity activity = this.activity;
            if (activity instanceof ActivityAudioLibrary)
                ((ActivityAudioLibrary) activity).finishWithItem(audioItem);
            else
                AndroidUtil.end(activity);
        }
    }

    @Override
    public final java.util.ArrayList createItems() {
        final java.util.ArrayList menuItems = new java.util.ArrayList();

        // Header entry: disabled so it cannot be picked and is skipped by measureWidth, showing
        // the item's own title.
        MenuItem2 titleItem = new MenuItem2();
        titleItem.titleRes = R.string.sort_title;
        titleItem.disabled = true;
        titleItem.title = item.title;
        menuItems.add(titleItem);

        final AudioItemSet itemSet = this.itemSet;
        // Set -7 gets rename here, and share and delete further down.
        if (itemSet.setId == -7) {
            menuItems.add(MenuItem2.create(R.string.rename));
        }

        final BActivity activity = this.activity;
        final boolean isMyRecordingActivity = activity instanceof ActivityMyRecording;

        // Inside the recordings screen the play and queue entries are left out.
        if (!isMyRecordingActivity) {
            menuItems.add(MenuItem2.create(R.string.operation_play));
            menuItems.add(MenuItem2.create(R.string.play_next));

            final int setId = itemSet.setId;
            // For these five sets the entry shows the list size, e.g. a 12-item list gives the
            // play-this-list label followed by (12).
            if (setId == -3 || setId == -2 || setId == -4 || setId == -6 || setId == -1) {
                final MenuItem2 playListItem = MenuItem2.create(R.string.play_this_list);
                final int listSize = CollectionUtils.size(audioItems);
                final String listTitle = ((BaseDJMusicActivity) activity).getString(R.string.play_this_list) + "(" + listSize + ")";
                playListItem.title = listTitle;
                menuItems.add(playListItem);
            }

            menuItems.add(MenuItem2.create(R.string.load_on_deck));
            menuItems.add(MenuItem2.create(R.string.add_to_queue));
            menuItems.add(MenuItem2.create(R.string.add_to_list));
        }

        menuItems.add(MenuItem2.create(R.string.preview));
        menuItems.add(MenuItem2.create(R.string.details));

        if (itemSet.setId == -6) {
            menuItems.add(MenuItem2.create(R.string.remove_from_list));
        }

        if (itemSet.setId == -7) {
            menuItems.add(MenuItem2.create(R.string.share));
            menuItems.add(MenuItem2.create(R.string.delete));

            // The set-as entry shows an arrow icon and opens a sub-menu; it appears only for set
            // -7 inside the recordings screen.
            if (isMyRecordingActivity) {
                MenuItem2 setAsArrow = new MenuItem2();
                setAsArrow.titleRes = R.string.set_as;
                setAsArrow.hasArrow = true;
                setAsArrow.iconRes = R.drawable.b_menu_arrow_right;
                menuItems.add(setAsArrow);
            }
        }

        // Cover is always offered, as the last entry.
        menuItems.add(MenuItem2.create(R.string.cover));

        return menuItems;
    }
}
