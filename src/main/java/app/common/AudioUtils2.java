/*
 * Static helpers for audio items: finding a file path in the media store by name and size,
 * formatting durations and byte counts for display, opening or sharing an audio file through a
 * chooser, and making a TextView shrink its text to fit. The open and share methods build the file
 * URI the same way: a FileProvider URI on Nougat or later, with a plain file URI as fallback. Both
 * report a failure with a toast. The methods keep no state and can be called in any order.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.AutoSizeableTextView;
import androidx.core.widget.TextViewCompat;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.entity.Audio;

import java.io.File;

import app.util.AppUtils;
import app.headset.util.DensityUtils;
import app.headset.util.FileUtils;
import app.headset.util.Logger;
import app.headset.util.SdkVersion;
import app.headset.util.ToastUtils;

public final class AudioUtils2 {
    /**
     * Returns the DATA column of the first external audio row whose display name and size both
     * match. It returns null when nothing matches, the query fails or the cursor is null, and the
     * cursor is closed in finally on every path.
     */
    public static String findAudioPath(Context context, String displayName, long size) {
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA},
                    MediaStore.MediaColumns.DISPLAY_NAME + "=? and " + MediaStore.MediaColumns.SIZE + " = ?", new String[]{displayName, String.valueOf(size)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return path;
    }

    /**
     * Formats milliseconds as mm:ss.t with the tenths truncated: 750 gives 00:00.7, and 65432
     * gives 01:05.4 (65 s is 1 min 5 s, and 432/100 = 4). Values of 1 or less give 00:00.0.
     * Minutes are not capped, so 6000000 gives 100:00.0.
     */
    public static String formatDuration(long duration) {

        if (duration <= 1) {
            return "00:00.0";
        }
        if (duration < 1000) {
            return "00:00." + duration / 100;
        }
        long time = duration / 1000;
        long m = (time / 60);
        long s = time % 60;
        StringBuilder sb = new StringBuilder();
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m).append(":");
        if (s < 10) {
            sb.append("0");
        }
        sb.append(s).append("." + (int) (duration % 1000 / 100));
        return sb.toString();
    }

    public static String formatFileSize(Context context, long size) {
        String fileSize = Formatter.formatFileSize(context, size);
        // Commas become periods, then long unit names are swapped for short symbols. Longer names
        // are replaced before the shorter names they end with, and the bare byte name goes last,
        // because replacing the shorter one first would leave a stray prefix in front of B.
        return fileSize.replaceAll(",", ".").replace("艾字节", "EB").replace("拍字节", "PB").replace("太字节", "TB").replace("千兆字节", "GB").replace("兆字节", "MB").replace("千字节", "KB").replace("字节", "B").replace("比特", "b");
    }

    public static void openAudio(Context context, Audio audio) {
        // Does nothing unless the audio is non-null and FileUtils.exists2 accepts its path.
        if (audio != null && FileUtils.exists2(audio.filePath)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                Uri audioUri = null;
                // On Nougat or later a FileProvider content URI is used, with read access granted
                // by the flag above. getUriForFile throws when the path lies outside the
                // provider's configured roots, which lands in the catch and shows the failure
                // toast.
                if (SdkVersion.isNougatOrLater()) {
                    File file = new File(audio.filePath);
                    audioUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                }
                // Older releases, or a provider that returned null, fall back to a plain file URI.
                if (audioUri == null) {
                    audioUri = Uri.fromFile(new File(audio.filePath));
                }
                intent.setDataAndType(audioUri, "audio/*");
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));
            } catch (Exception e) {
                ToastUtils.showResource(context, R.string.failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the URI the same way as openAudio, but sends it as EXTRA_STREAM of a SEND intent,
     * and a failure shows the share-failed toast.
     */
    public static void shareAudio(Context context, Audio audio) {
        if (audio != null && FileUtils.exists2(audio.filePath)) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri audioUri = null;
                if (SdkVersion.isNougatOrLater()) {
                    File file = new File(audio.filePath);
                    audioUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                }
                if (audioUri == null) {
                    audioUri = Uri.fromFile(new File(audio.filePath));
                }
                intent.putExtra(Intent.EXTRA_STREAM, audioUri);
                intent.setType("audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
            } catch (Exception e) {
                ToastUtils.showResource(context, R.string.share_failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the text wrap to two lines and turns on uniform auto-sizing in pixels (unit 0), from
     * the maximum size less 4 dp up to that maximum, in steps of half of 4 dp. Example at density
     * 3: a 48 px maximum gives a range of 36 to 48 px in 6 px steps. Any exception from the
     * configuration is swallowed, which also skips the line-height step.
     */
    public static void fitTextToView(Context context, TextView textView) {
        if (textView != null) {
            textView.setSingleLine(false);
            textView.setMaxLines(2);
            int maxTextSize = -1;
            if (Build.VERSION.SDK_INT >= 27) {
                maxTextSize = textView.getAutoSizeMaxTextSize();
            } else if (textView instanceof AutoSizeableTextView) {
                maxTextSize = ((AutoSizeableTextView) textView).getAutoSizeMaxTextSize();
            }
            // A non-positive value means no auto-size maximum was available, so the current text
            // size becomes the upper bound.
            if (maxTextSize <= 0) {
                maxTextSize = (int) textView.getTextSize();
            }
            final int defaultMin = DensityUtils.dpToPixelSize(context, 4);
            try {
                if (Build.VERSION.SDK_INT >= 27) {
                    textView.setAutoSizeTextTypeWithDefaults(1);
                } else if (textView instanceof AutoSizeableTextView) {
                    ((AutoSizeableTextView) textView).setAutoSizeTextTypeWithDefaults(1);
                }
                if (Build.VERSION.SDK_INT >= 27) {
                    textView.setAutoSizeTextTypeUniformWithConfiguration(maxTextSize - defaultMin, maxTextSize, defaultMin / 2, 0);
                } else if (textView instanceof AutoSizeableTextView) {
                    ((AutoSizeableTextView) textView).setAutoSizeTextTypeUniformWithConfiguration(maxTextSize - defaultMin, maxTextSize, defaultMin / 2, 0);
                }
                // Sets the line height to the text size read at this point, after auto-sizing was
                // configured.
                TextViewCompat.setLineHeight(textView, (int) textView.getTextSize());
            } catch (Exception ignored) {
                if (Logger.debugEnabled) {
                }
            }
        }
    }


}
