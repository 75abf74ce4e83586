/*
 * One object acts as a Runnable, a toolbar menu listener and a view filter. The int code decides
 * which of these calls does anything and which type target is cast to. A code paired with a target
 * of the wrong type fails with a ClassCastException at the cast. A call whose code is not handled
 * does nothing: run returns, and onMenuItemClick and test return false.
 */
package action;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import app.audiomenu.AudioSetClearMenu;
import app.audiomenu.AudioSetMenu;
import app.audiomenu.MultiAudioMenu;
import app.fragment.AudioLibraryFragment;
import app.fragment.QueueFragment;
import app.headset.util.ViewUtils;
import app.mixer.panel.EqualizerPanel;
import app.sound.PlayerController;
import app.threads.MainThreadHandler;
import player.PlaySettings;

/**
 * One small action bound to an owner object; the code picks what it does: 3 the toolbar menu of
 * a song list, 4 the toolbar menu of the play queue, 6 keeps the switch and back button of an
 * equalizer panel out of its enable toggling, 8 starts a deck after the play interval.
 */
public final class ActionRunnable implements Runnable, Toolbar.OnMenuItemClickListener, ViewUtils.ViewFilter<View> {

    /**
     * Its type must match the code: PlayerController for 8, AudioLibraryFragment for 3,
     * QueueFragment for 4, EqualizerPanel for 6.
     */
    public final Object target;
    public final int code;

    public ActionRunnable(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        if (code == 8) {
            // The item is already loaded paused; it resumes once the interval has passed. A new
            // queue action cancels it under the same tag.
            final PlayerController controller = (PlayerController) target;
            // Schedules controller.stop() on the main thread under the tag TAG_PLAY_NEXT, delayed
            // by the interval read from the play options at the moment of posting.
            MainThreadHandler.postDelayed("TAG_PLAY_NEXT", new Runnable() {
                @Override
                public final void run() {
                    controller.stop();
                }
            }, PlaySettings.getInstance().options.interval);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (code == 3) {
            AudioLibraryFragment fragment = (AudioLibraryFragment) target;
            // Only the more button is handled, and only once the adapter exists, since both menus
            // read adapter.items; in every other case false lets the toolbar handle the click.
            if (item.getItemId() != R.id.menu_more || fragment.adapter == null) {
                return false;
            }
            View anchor = anchorOf(fragment.toolbar);
            // Playlists get their own menu (rename, delete, add songs); albums, artists and
            // folders act on all their songs at once.
            if (fragment.audioSet.setId == -6) {
                // The menus get the adapter's item list as it is at click time.
                new AudioSetMenu(fragment.activity, fragment.audioSet, fragment.adapter.items).show2(anchor);
            } else {
                new MultiAudioMenu(fragment.activity, fragment.adapter.items).show2(anchor);
            }
            // Returning true marks the click as consumed.
            return true;
        }
        if (code == 4) {
            QueueFragment fragment = (QueueFragment) target;
            // Unlike code 3, the clicked item is not checked: every item of the queue toolbar
            // opens this clear menu.
            new AudioSetClearMenu(fragment.activity, fragment.audioSet, fragment.playQueue.items(false))
                    .show2(anchorOf(fragment.toolbar));
            return true;
        }
        // Codes other than 3 and 4 leave the click unhandled.
        return false;
    }

    @Override
    public final boolean test(View view) {
        if (code == 6) {
            EqualizerPanel panel = (EqualizerPanel) target;
            // True for exactly these two views and false for every other view of the panel,
            // compared by identity.
            return view == panel.switchView || view == panel.backButton;
        }
        return false;
    }

    /**
     * The view of the toolbar's menu button when it is laid out, else the toolbar itself.
     */
    private static View anchorOf(Toolbar toolbar) {
        View menuView = toolbar.findViewById(R.id.menu_more);
        // findViewById returns null while the menu item has no view in the toolbar. Falling back
        // to the toolbar keeps the popup anchored instead of passing null.
        return menuView != null ? menuView : toolbar;
    }
}
