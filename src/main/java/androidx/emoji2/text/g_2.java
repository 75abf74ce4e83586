/*
 * Deferred task that does one of three jobs chosen by kind, each reading its own types out of the
 * untyped target, first and second fields. The constructor only stores the four values, and run
 * performs the job on whatever thread runs it. The casts throw ClassCastException when the stored
 * values do not match the kind.
 */
package androidx.emoji2.text;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.prisario.mix.activity.AudioPickerActivity;
import com.prisario.mix.data.AudioItem;

import app.browser.FileNode;
import app.headset.util.MainThread;
import cover.PlaylistManager;
import playqueue.PlayQueue;
import playqueue.QueueController;
import utils.Callbacks;

/**
 * A call taken to another thread, picked by its case: 1 ticks a file that passed the audio
 * picker's length check (its box, its path in the selection, the count), or hands the attachment
 * picked for a feedback (the data Uri of the result intent) to its callback on the main thread, 2
 * broadcasts a playlist event to every listener but one, 3 rewrites the matching entries of a
 * play queue.
 */
public final class g_2 implements Runnable {

    public final Object target;
    public final int kind;
    public final Object first;
    public final Object second;

    public g_2(Object target, int kind, Object first, Object second) {
        this.target = target;
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // Kind 1 serves two callers: a picker row holder as target takes the selection
                // path, and any other target takes the result-intent path.
                if (target instanceof AudioPickerActivity.AudioItemHolder) {
                    AudioPickerActivity picker = ((AudioPickerActivity.AudioItemHolder) target).activity;
                    ((ImageView) first).setSelected(true);
                    picker.selectedSet.add(((FileNode) second).path);
                    picker.updateSelectedCount();
                    break;
                }
                // A missing intent, or an intent without data, gives a null Uri, and then nothing
                // is posted, so the callback is never called.
                final Uri uri = first instanceof Intent ? ((Intent) first).getData() : null;
                final Callbacks.ResultCallback callback = (Callbacks.ResultCallback) second;
                if (uri != null && callback != null) {
                    // Posted rather than called directly so the callback runs on the main thread
                    // even when run() executes elsewhere; uri and callback are final locals so the
                    // anonymous task can capture them.
                    MainThread.getInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onResult(uri);
                        }
                    });
                }
                break;
            }
            case 2:
                ((PlaylistManager) target).broadcastUpdateExcept(first, second);
                break;
            case 3:
                ((QueueController) target).replaceAll((AudioItem) first, (PlayQueue.Replacer<AudioItem>) second);
                break;
            // Unknown kinds do nothing.
            default:
                break;
        }
    }
}
