/*
 * Asks the user to confirm cancelling the conversion of one audio, passed as the "audio" argument.
 * On OK it acts on the shared ConvertManager while holding its lock. A task still in the pending
 * map is removed and its notification dismissed. Otherwise the running task is cancelled, but only
 * when its audio equals this one. While the dialog exists it listens to ConvertManager and closes
 * itself when a task succeeds, is cancelled or fails.
 */
package ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.data.AudioItem;
import com.prisario.ringtone.entity.Audio;

import app.convert.ConvertManager;
import app.convert.ConvertManager.TaskListener;
import app.convert.ConvertTask;
import ui.dialog.ThemedDialog;

public class CancelTaskDialog extends ThemedDialog implements View.OnClickListener, TaskListener {
    public Audio audio;

    @Override
    public final void onClick(View v) {
        // Both buttons reach dismiss. A click from any other view returns without closing the
        // dialog.
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                if (audio != null) {
                    ConvertManager manager = ConvertManager.getInstance();
                    // The Audio serves as the AudioItem key, so the pending-map lookup and the
                    // comparison with the running task both use AudioItem equality.
                    AudioItem item = audio;
                    // Drop the task if it is still queued, otherwise cancel it if it is the one running
                    synchronized (manager.lock) {
                        ConvertTask task = manager.pendingTasks.get(item);
                        if (task != null) {
                            manager.pendingTasks.remove(item);
                            task.dismissNotification();
                        } else {
                            ConvertTask current = manager.currentTask;
                            // If nothing is running, or the audio is neither pending nor running,
                            // nothing is cancelled and the dialog just closes.
                            if (current != null && item.equals(current.getAudio())) {
                                manager.currentTask.cancel();
                            }
                        }
                    }
                    break;
                }
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            audio = arguments.getParcelable("audio");
        }
        View contentView = inflater.inflate(R.layout.dialog_cancel_task, container, false);
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // Registered here and removed in onDestroy, so the listener lives exactly as long as the
        // fragment.
        ConvertManager.getInstance().addListener(this);
        return contentView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ConvertManager.getInstance().listeners.remove(this);
    }

    @Override
    public final void onSuccess(Audio taskAudio) {
        // taskAudio is not compared with audio, so the end of any task closes this dialog.
        if (getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onProgress(Audio taskAudio, int progress) {
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onCancel() {
        // Only a dialog that is showing is dismissed. dismissAllowingStateLoss lets a callback
        // close it even after the fragment's state has been saved.
        if (getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onError(Audio taskAudio) {
        // A failure of any task closes the dialog, just as success and cancellation do.
        if (getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }
}
