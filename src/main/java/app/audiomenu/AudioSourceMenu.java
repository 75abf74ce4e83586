/*
 * Two-entry popup for a browsed file node: play it, or add it to a list. Picking an entry closes
 * the popup and hands the work to the IO pool, where LoadItemTask turns the file node into an
 * AudioItem. The result is then posted to the activity's UI thread through DispatchItemAction,
 * which performs the chosen action. The chosen entry travels through both tasks as its title
 * resource id.
 */
package app.audiomenu;

import android.content.Intent;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.browser.FileNode;
import app.fragment.MusicActivityPopup;
import app.headset.util.CollectionUtils;
import app.headset.util.ToastUtils;
import app.sound.RecordManager;
import app.threads.ExecutorPools;
import app.ui.AppPreferences;
import app.util.AppUtils;
import playqueue.QueueController;
import ui.UiUtils;
import ui.popup.BasePopup;
import ui.popup.MenuItem2;

public final class AudioSourceMenu extends MusicActivityPopup {
    public static final int zeroCode = 0;
    /**
     * File node the actions apply to; it is resolved into an AudioItem only after an entry is
     * picked.
     */
    public final FileNode audioSource;

    public AudioSourceMenu(final BaseDJMusicActivity activity, final FileNode item) {
        super(activity, true);
        audioSource = item;
    }

    @Override
    public final void onItemSelected(final MenuItem2 menuItem) {
        dismiss();
        // Only the title id is passed on, and it is later compared with each entry's string
        // resource to pick the action.
        final int titleRes = menuItem.titleRes;
        // the audio item is resolved off the main thread, then the action runs on the UI thread
        ExecutorPools.getIoPool().execute(new LoadItemTask(this, titleRes));
    }

    @Override
    public final java.util.ArrayList createItems() {
        final java.util.ArrayList menuItems = new java.util.ArrayList();
        // Entries appear in this order: play, then add to list.
        menuItems.add(MenuItem2.create(R.string.operation_play));
        menuItems.add(MenuItem2.create(R.string.add_to_list));
        return menuItems;
    }

    private final class LoadItemTask implements Runnable {
        private final AudioSourceMenu menu;
        private final int titleRes;

        public LoadItemTask(final AudioSourceMenu menu, final int titleRes) {
            this.menu = menu;
            this.titleRes = titleRes;
        }

        @Override
        public final void run() {
            final AudioSourceMenu menu = this.menu;
            // Lookup or creation runs here on the IO thread; a null result ends with a failed
            // toast and no action.
            final AudioItem item = UiUtils.findOrCreateAudio(menu.audioSource);
            if (item == null) {
                ToastUtils.showResource(menu.activity, R.string.failed);
                return;
            }

            // The action touches the play queue and starts activities, so it is posted to the UI
            // thread together with the resolved item.
            menu.activity.runOnUiThread(new DispatchItemAction(this, item));
        }

        private final class DispatchItemAction implements Runnable {
            private final AudioItem item;
            private final LoadItemTask loadTask;

            public DispatchItemAction(final LoadItemTask loadTask, final AudioItem item) {
                this.loadTask = loadTask;
                this.item = item;
            }

            @Override
            public final void run() {
                final int titleRes = this.loadTask.titleRes;
                final BasePopup popup = this.loadTask.menu;
                final AudioItem item = this.item;

                if (titleRes == R.string.operation_play) {
                    final int zeroCode = AudioSourceMenu.zeroCode;
                    final int selectedIndex = AppUtils.getLibraryOutputPosition(popup.activity);
                    final QueueController controller = RecordManager.getInstance().getTrack(selectedIndex).playlist;
                    final List<AudioItem> newItems = CollectionUtils.singletonList(item);
                    // As with AudioItemMenu's play entry, the queue of the current output deck is
                    // replaced with just this item and code 1024 is dispatched.
                    controller.dispatch(1024, controller.queue.replace(0, newItems));

                    final AppPreferences preferences = AppPreferences.getInstance();
                    // With auto-skip on, the library screen finishes with the item and any other
                    // screen is ended.
                    if (preferences.getBoolean("key_auto_skip_to_home", false)) {
                        final BActivity activity = popup.activity;
                        if (activity instanceof ActivityAudioLibrary)
                            ((ActivityAudioLibrary) activity).finishWithItem(item);
                        else
                            AndroidUtil.end(activity);
                    }

                } else if (titleRes == R.string.add_to_list) {

                    final int zeroCode = AudioSourceMenu.zeroCode;
                    final BaseDJMusicActivity activity = (BaseDJMusicActivity) popup.activity;
                    final boolean isTabletLandscape = activity.isRequestLandscape();
                    final int defaultIndex = ActivityAudioSetSelect.DEFAULT_INDEX;
                    final Intent intent = new Intent(activity, ActivityAudioSetSelect.class);
                    intent.putExtra("KEY_AUDIO_ITEM", item);
                    // The landscape flag is passed only when the activity requests landscape.
                    if (isTabletLandscape) {
                        intent.putExtra("requestLandscape", true);
                    }
                    activity.startActivity(intent);
                }
            }
        }
    }
}
