/*
 * Builds the audio editor's popup menu with copy, cut, paste, reset and tips. It runs the chosen
 * action against the AudioTrimActivity passed in as the callback. Copy and cut read the sound file
 * and clip range from the activity's waveView and store them in the shared Clipboard singleton.
 * Cut and paste then hand a task to the RingtoneTaskManager singleton. Reset and tips call
 * straight back into the activity.
 */
package ringtone.menu;

import app.audio.player.Clipboard;
import app.audio.player.RingtoneTaskManager;
import app.headset.util.ToastUtils;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.BaseActivity;

import app.wave.SoundFile;

import java.util.ArrayList;

import ui.popup.ListPopup;
import ui.popup.MenuItem2;

public final class AudioEditMenu extends ListPopup<BaseActivity> {

    /**
     * Used only through a cast to AudioTrimActivity, so the object passed in must be that
     * activity.
     */
    public final AudioEditCallback callback;

    /**
     * Has no methods. It only marks the object that onItemSelected casts.
     */
    public interface AudioEditCallback {
    }

    public AudioEditMenu(BaseActivity baseActivity, AudioEditCallback audioEditCallback) {
        super(baseActivity, true);
        this.callback = audioEditCallback;
    }

    @Override
    public final ArrayList createItems() {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(MenuItem2.create(R.string.audio_editor_copy));
        localArrayList.add(MenuItem2.create(R.string.audio_editor_cut));
        localArrayList.add(MenuItem2.create(R.string.audio_editor_paste));
        localArrayList.add(MenuItem2.create(R.string.audio_editor_reset));
        localArrayList.add(MenuItem2.create(R.string.audio_editor_tips));
        return localArrayList;
    }

    @Override
    public final void onItemSelected(MenuItem2 uiMenuItem) {
        // The popup closes before anything else, so it also closes when callback is null or the
        // action fails its checks.
        dismiss();
        if (callback != null) {
            // titleRes is the string resource the row was created with in createItems, so it
            // selects the switch case.
            int itemId = uiMenuItem.titleRes;

            // Any callback that is not an AudioTrimActivity throws ClassCastException here.
            AudioTrimActivity context = (AudioTrimActivity) callback;
            switch (itemId) {
                case R.string.audio_editor_copy: {
                    Clipboard clipboard = Clipboard.getInstance();
                    SoundFile soundFile = context.waveView.getSoundFile();
                    int duration = context.audio.durationMs;
                    int leftClipPosition = context.waveView.getLeftClipPosition();
                    int rightClipPosition = context.waveView.getRightClipPosition();
                    // A null sound file ends the action with a toast before the clipboard or any
                    // task is touched.
                    if (soundFile == null) {
                        ToastUtils.showResource(context, R.string.invalid_file);
                        break;
                    }
                    // clips shorter than one second are rejected
                    if (rightClipPosition - leftClipPosition < 1000) {
                        // Example: left 2500 and right 3200 give 700, so this toast shows and the
                        // clipboard is left as it was.
                        ToastUtils.showResource(context, R.string.song_clip_error_tip);
                        break;
                    }
                    // Reached only with a non-null sound file and a range of at least 1000.
                    clipboard.fillItems(soundFile, duration, leftClipPosition, rightClipPosition);
                    ToastUtils.showResource(context, R.string.clipboard_copy);
                    break;
                }
                case R.string.audio_editor_cut: {
                    Clipboard clipboard = Clipboard.getInstance();
                    SoundFile soundFile = context.waveView.getSoundFile();
                    int duration = context.audio.durationMs;
                    int leftClipPosition = context.waveView.getLeftClipPosition();
                    int rightClipPosition = context.waveView.getRightClipPosition();
                    // path holds the title of originalAudio, not a file path. It becomes the
                    // task's name.
                    String path = context.originalAudio.title;
                    if (soundFile == null) {
                        ToastUtils.showResource(context, R.string.invalid_file);
                        break;
                    }
                    // clips shorter than one second are rejected
                    if (rightClipPosition - leftClipPosition < 1000) {
                        ToastUtils.showResource(context, R.string.song_clip_error_tip);
                        break;
                    }
                    // Cut fills the clipboard exactly as copy does before it queues its task.
                    clipboard.fillItems(soundFile, duration, leftClipPosition, rightClipPosition);
                    // The task carries the length and range just copied, plus the title from
                    // originalAudio.
                    RingtoneTaskManager.ClipTask cutTask = new RingtoneTaskManager.ClipTask();
                    cutTask.source = soundFile;
                    cutTask.startTime = duration;
                    cutTask.endTime = leftClipPosition;
                    cutTask.fadeDuration = rightClipPosition;
                    cutTask.name = path;
                    // The activity is passed along with the task, and the manager handles it from
                    // here.
                    RingtoneTaskManager.getInstance().submit(context, cutTask);
                    break;
                }
                case R.string.audio_editor_paste: {
                    Clipboard clipboard = Clipboard.getInstance();
                    SoundFile soundFile = context.waveView.getSoundFile();
                    int duration = context.audio.durationMs;
                    int rightClipPosition = context.waveView.getRightClipPosition();
                    String path = context.originalAudio.title;
                    if (soundFile == null) {
                        ToastUtils.showResource(context, R.string.invalid_file);
                        break;
                    }
                    // items is the list that an earlier copy or cut filled through fillItems.
                    ArrayList clips = clipboard.items;
                    // Paste needs at least one earlier copy or cut. An empty clipboard ends with a
                    // toast.
                    if (clips.isEmpty()) {
                        ToastUtils.showResource(context, R.string.clipboard_null);
                        break;
                    }
                    RingtoneTaskManager.MergeTask pasteTask = new RingtoneTaskManager.MergeTask();
                    // The task gets its own list, so later changes to the clipboard's list do not
                    // add or remove clips in a queued task.
                    pasteTask.clips = new ArrayList<>(clips);
                    pasteTask.source = soundFile;
                    pasteTask.startTime = duration;
                    // The right clip position is stored in the task's channels field.
                    pasteTask.channels = rightClipPosition;
                    pasteTask.name = path;
                    RingtoneTaskManager.getInstance().submit(context, pasteTask);
                    break;
                }
                case R.string.audio_editor_reset:
                    // Reset resets the wave view's clip range and then the play controller, both
                    // with true.
                    context.waveView.updateClipRange(true);
                    context.playController.reset(true);
                    break;
                case R.string.audio_editor_tips:
                    context.showIntroFragment(true);
                    break;
                default:
                    break;
            }

        }
    }

}
