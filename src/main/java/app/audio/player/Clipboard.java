/*
 * Holds one process-wide set of cut clips taken from a SoundFile and turns it into a preview.
 * fillItems replaces the set with the clips AppUtils.splitRange makes for a time range.
 * pasteToActivity then either shows the cached audio field in an AudioPreviewDialog or hands a
 * copy of the clips to RingtoneTaskManager as a PreviewTask. The clip list and audio both live on
 * the getInstance singleton, and clear resets both, so a new fill also drops any cached audio.
 */
package app.audio.player;

import android.os.Bundle;

import app.headset.util.ToastUtils;
import app.util.AppUtils;

import audio.dj.mixer.music.mixer.R;
import sound.AudioClip;
import app.wave.SoundFile;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;
import java.util.Iterator;

import ringtone.dialog.AudioPreviewDialog;

public final class Clipboard {

    public static Clipboard instance;

    /**
     * Raw list of AudioClip objects; every entry added by fillItems has its soundFile set to that
     * fill's source.
     */
    public final ArrayList items = new ArrayList();
    public Audio audio;

    public static Clipboard getInstance() {
        if (instance == null) {
            synchronized (Clipboard.class) {
                if (instance == null) {
                    instance = new Clipboard();
                }
            }
        }
        return instance;
    }

    public final void clear() {
        audio = null;
        items.clear();
    }

    public final void fillItems(SoundFile source, int startTime, int endTime, int fadeDuration) {
        // Clearing first also sets audio to null, so a paste after a new fill builds a fresh
        // preview instead of showing the old one.
        clear();
        items.addAll(AppUtils.splitRange(source, startTime, endTime, fadeDuration, true));
        Iterator it = items.iterator();
        // Each clip is stamped with source, the file its range was split from.
        while (it.hasNext()) {
            ((AudioClip) it.next()).soundFile = source;
        }
    }

    public final void pasteToActivity(BaseActivity activity, SoundFile source,
                                      int startTime, int endTime, int fadeDuration, String name) {
        if (source == null) {
            ToastUtils.showResource(activity, R.string.invalid_file);
            return;
        }
        // The double negation equals isEmpty(), so an empty clipboard shows the clipboard_null
        // toast and nothing is submitted.
        if (!!items.isEmpty()) {
            ToastUtils.showResource(activity, R.string.clipboard_null);
            return;
        }
        if (audio != null) {
            AudioPreviewDialog dialog = new AudioPreviewDialog();
            Bundle args = new Bundle();
            args.putParcelable("audio", audio);
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), null);
        } else {
            RingtoneTaskManager.PreviewTask task = new RingtoneTaskManager.PreviewTask();
            // The task gets its own copy of the list, so a later clear or refill does not change
            // the list the background job reads.
            task.clips = new ArrayList(items);
            task.source = source;
            task.startTime = startTime;
            task.endTime = endTime;
            task.fadeDuration = fadeDuration;
            task.name = name;
            RingtoneTaskManager.getInstance().submit(activity, task);
        }
    }
}
