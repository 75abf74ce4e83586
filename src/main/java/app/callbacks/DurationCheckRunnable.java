/*
 * Reads an audio file's duration with MediaMetadataRetriever. Files over the limit get a warning
 * toast, and the rest are handed to follow-up work posted to the UI thread with the holder, image
 * view and item.
 */
package app.callbacks;

import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.AudioPickerActivity;

import app.browser.FileNode;
import app.headset.util.ToastUtils;

/**
 * 检查所选文件的时长，超过 20 秒则提示，否则在主线程继续处理。
 */
public final class DurationCheckRunnable implements Runnable {
    public final AudioPickerActivity.AudioItemHolder picker;
    public final FileNode item;
    public final ImageView imageView;

    public DurationCheckRunnable(ImageView imageView, AudioPickerActivity.AudioItemHolder picker, FileNode item) {
        this.picker = picker;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        long duration;
        AudioPickerActivity.AudioItemHolder holder = picker;
        FileNode item = this.item;
        String path = item.path;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // 9 = METADATA_KEY_DURATION
            String durationStr = retriever.extractMetadata(9);
            // A missing value or any exception while reading gives -1, which is below the limit,
            // so unreadable files are still passed on.
            duration = durationStr != null ? Long.parseLong(durationStr) : -1;
        } catch (Exception e) {
            e.printStackTrace();
            duration = -1;
        } finally {
            if (retriever != null) {
                // Release sits in finally so the retriever is freed even when reading throws; a
                // failure of release itself is only logged.
                try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
        AudioPickerActivity activity = holder.activity;
        // The limit is 20000 ms, matching the 20 passed into the message; for example 25000 shows
        // the toast, while exactly 20000 is accepted.
        if (duration > 20000L) {
            ToastUtils.showOnMain(activity, 0,
                    activity.getString(R.string.selected_duration_invalid_message, Integer.valueOf(20)));
        } else {
            activity.runOnUiThread(new androidx.emoji2.text.g_2(holder, 1, imageView, item));
        }
    }
}
