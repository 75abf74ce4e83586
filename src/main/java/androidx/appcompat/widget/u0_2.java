/*
 * Calls back into a target later, on another thread or after an ad closed. type picks the call,
 * target must be of the class that case casts to, and unknown types do nothing. Some cases guard
 * against stale or unready state before acting: a prepare task checks it still owns its player, a
 * fragment needs its view, and an effect needs a valid channel handle. Database work closes the
 * DAO helper in finally.
 */
package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.base.activity.BActivity;
import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.view.CustomFloatingActionButton;
import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;

import app.adv.screen.ExitLeaveListener;
import app.audio.fx.BassEffect;
import com.un4seen.bass.helper.BassError;
import app.audio.fx.TempoEffect;
import app.audiodb.PlaylistMapDao;
import app.audiomenu.AudioItemMenu;
import app.dialog.MainSettingsDialog;
import app.media.SystemAudioPlayer;
import app.mixer.panel.RotatePanel;
import app.rate2.LeaveDialog;
import app.sound.PlayerController;
import app.ui.base.BaseFragment;
import cover.CoverCallback;
import cover.PlaylistManager;
import filetask.FileTask;

/**
 * Runnable that calls back into its target later, on another thread or after an ad. The type
 * picks the call; target must match the cast of that case.
 */
public final class u0_2 implements Runnable {

    public final Object target;
    public final int type;

    public u0_2(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            // The notice is dismissed before the exit callback runs.
            case 6: {
                // Two seconds after the exit ad closed: the leave notice goes and the app exits.
                LeaveDialog.dismissCurrent();
                ((ExitLeaveListener) target).exitShower.exitCallback.run();
                break;
            }
            case 7: {
                // Below API 30 a failed access asks the user for storage access; the dialog
                // counts the task's accessLatch down when it is answered.
                FileTask task = (FileTask) target;
                Intent intent = new Intent(task.context, ActivityScopeAccredit.class);
                // The task id lets the access screen match its answer to this task.
                intent.putExtra("key_task_id", task.taskId);
                intent.putExtra("key_permission_type", 0);
                // Required because task.context may not be an Activity, and starting an activity
                // from a non-Activity context needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                task.context.startActivity(intent);
                break;
            }
            case 9: {
                // After the ad: the music library opens to load a track into this empty deck.
                RotatePanel panel = (RotatePanel) target;
                // The deck's session id goes into the library options, so the choice can be
                // matched to this deck.
                ActivityAudioLibrary.startLibrary((Activity) panel.anchor,
                        new LibraryOptions("Output", panel.deck.sessionId, false), false);
                break;
            }
            case 10: {
                // First load of a fragment that lists music, once its view is in place.
                BaseFragment fragment = (BaseFragment) target;
                // A fragment without a view is not yet created or already destroyed, so loading is
                // skipped.
                if (fragment instanceof CoverCallback && fragment.getView() != null) {
                    ((CoverCallback) fragment).onDone();
                }
                break;
            }
            case 11:
                ((PlaylistManager) target).notifyChanged();
                break;
            case 13: {
                // Ringtone cutter after the ad: the file picker opens in single-file mode.
                MainSettingsDialog dialog = (MainSettingsDialog) target;
                AudioSelectActivity.start((BActivity) dialog.activity, 1);
                break;
            }
            case 14: {
                // The new tempo boost takes effect on the deck's channel.
                TempoEffect tempo = (TempoEffect) target;
                // Applies nothing when the channel handle is not valid, for example before a track
                // is loaded.
                if (BassError.isHandleValid(tempo.channel)) {
                    tempo.applyToChannel(tempo.values, tempo.channel, tempo.enabled);
                }
                break;
            }
            case 15: {
                // New values: an effect that they take off its neutral position is attached (and
                // one brought back to it detached) before the values are applied.
                BassEffect effect = (BassEffect) target;
                effect.setFxEnabled(effect.isActive());
                // Values are applied whether the effect ended up attached or detached; j_2 kind 12
                // sends them only when active.
                effect.applyValues(effect.getValues());
                break;
            }
            case 16: {
                // Resumes a deck that was paused by a transient loss of audio focus.
                PlayerController controller = (PlayerController) target;
                // Only a deck that is not playing is touched; a playing one is left as it is.
                if (!controller.isPlaying()) {
                    controller.stop();
                }
                break;
            }
            case 17: {
                // The media player finished preparing: state 2 (prepared), then playback starts if
                // it was asked for meanwhile. A newer play request has replaced the player, so a
                // late task for the old one changes nothing.
                SystemAudioPlayer.PrepareTask task = (SystemAudioPlayer.PrepareTask) target;
                SystemAudioPlayer player = task.sink.owner();
                // Compared by identity against the player this task prepared.
                if (player.player == task.player) {
                    // State is set before resume, so resume sees a prepared player.
                    player.setState(2);
                    if (player.pendingPlay) {
                        player.resume();
                    }
                }
                break;
            }
            case 19: {
                // Removes the menu's item from its playlist, then refreshes the lists.
                AudioItemMenu menu = (AudioItemMenu) target;
                PlaylistMapDao dao = PlaylistMapDao.getInstance();
                try {
                    SQLiteDatabase database = dao.getDatabase();
                    // Deletes every row pairing this playlist and item, so a song listed twice
                    // loses both entries.
                    database.delete("playlist_map", "p_id = ? and a_id = ?", new String[]{
                            String.valueOf(menu.itemSet.playlistId), String.valueOf(menu.item.mediaId)});
                } catch (Exception e) {
                } finally {
                    // The helper is closed even when the delete threw; the exception itself is
                    // dropped.
                    dao.closeHelper();
                }
                // Listeners are notified even if the delete failed.
                PlaylistManager.getInstance().notifyChanged();
                break;
            }
            case 20:
                ((CustomFloatingActionButton) target).hide(true);
                break;
            case 22:
                // Lays the title out again, so its auto-size fits the new text.
                ((AudioTrimActivity) target).titleView.requestLayout();
                break;
            default:
                // Unknown types are ignored.
                break;
        }
    }
}
