/*
 * Receives the result of a rename that RenameDialog starts through MediaScanner.refreshTitle. On
 * success it closes the dialog and resets the player if it holds the renamed audio. It then tells
 * MergeQueue and PlaylistManager about the new path. A null result only shows a failure toast.
 */
package ringtone.dialog;

import app.audio.player.MergeQueue;
import app.audio.player.PlayerController;
import app.event.AudioItemNameEvent;
import app.media2.AudioItemSource;
import app.media2.MediaScanner;
import app.ringtone.AudioLabel;
import app.headset.util.ToastUtils;
import cover.PlaylistManager;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import java.util.Collections;

public final class RenameCallback implements MediaScanner.ItemCallback {
    public final RenameDialog dialog;
    public final BaseActivity activity;

    public RenameCallback(RenameDialog dialog, BaseActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }


    @Override
    public final void onItem(AudioItemSource item) {
        if (item != null) {
            ToastUtils.showResource(activity, R.string.rename_success);
            dialog.dismiss();
            // A copy of the scanned Audio is what every listener below receives, paired with the
            // new path from the item.
            Audio copy = ((Audio) item.item).copy();
            PlayerController mediaClient = PlayerController.getInstance();
            // The one-element list check compares the copy with the current audio by equals; a
            // match resets the player.
            if (Collections.singletonList(copy).contains(mediaClient.getCurrentAudio())) {
                mediaClient.reset();
            }
            MergeQueue.getInstance().postEvent(new AudioLabel(copy, item.path));
            // The event is posted first and then the listeners are refreshed, so a refresh sees
            // the new name.
            MergeQueue.getInstance().refreshListeners();
            PlaylistManager.getInstance().broadcastUpdate(new AudioItemNameEvent(copy, item.path));
            PlaylistManager.getInstance().setSortKey(copy, item.path);
        } else {
            ToastUtils.showResource(dialog.activity, R.string.failed);
        }
    }
}
