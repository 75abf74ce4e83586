/*
 * Static helpers for the ringtone screens that work on names, search text and Audio records, and
 * register audio files with MediaStore. The year field of Audio is read as type bits: 8 for
 * ringtone, 4 for notification, 2 for alarm and 1 for music. Both the type label and the
 * MediaStore flags use those bits. The methods share no state, so they can be called in any order.
 */
package audio.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import app.common.BitUtils;
import app.headset.util.FileUtils;
import app.media.utils.MediaHelper;
import app.pinyin.PinyinException;
import app.util.AppUtils;

import java.io.File;

public final class AudioUtils2 {
    /**
     * Case-insensitive check of name against the first ten entries of BitUtils.reservedNames; a
     * null or empty name is never reserved.
     */
    public static boolean isReservedName(String name) {
        String[] names = BitUtils.reservedNames;
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (int i = 0; i < 10; i++) {
            if (name.equalsIgnoreCase(names[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds uppercase initials: each ideograph in U+4E00 to U+9FA5 becomes the first letter of
     * its first pinyin reading, and any other char is kept as is. The format object first gets the
     * tone format and tone-stripping mode from the helpers.
     */
    public static String toPinyinInitials(String str) {
        androidx.viewpager2.widget.d_2 format = new androidx.viewpager2.widget.d_2(3);
        format.d = BitUtils.toneFormat;
        format.e = MediaHelper.modeStripTones;
        StringBuilder sb = new StringBuilder();
        try {
            char[] charArray = str.trim().toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                if (Character.toString(charArray[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyin = MediaHelper.convertPinyin(charArray[i], format);
                    // An ideograph with no reading stops the conversion there, keeping only the
                    // initials gathered so far; a PinyinException likewise keeps the partial
                    // result.
                    if (pinyin != null && pinyin.length != 0) {
                        sb.append(pinyin[0].charAt(0));
                    } else{
                        break;
                    }
                    
                } else {
                    sb.append(charArray[i]);
                }
            }
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        String result = sb.toString();
        // Falls back to the whole input when nothing was gathered, for example when the first char
        // has no reading; "中国 fm" gives "ZG FM".
        if (TextUtils.isEmpty(result)) {
            result = str;
        }
        return result.toUpperCase();
    }

    /**
     * Colors the first occurrence of keyword in str. The search runs on the lowercased str, so
     * keyword matches only as given against that lowercased text. A blank keyword or no match
     * returns str unchanged.
     */
    public static CharSequence highlightKeyword(int color, String str, String keyword) {
        if (AppUtils.isBlank(keyword)) {
            return str;
        }
        int indexOf = str.toLowerCase().indexOf(keyword);
        int length = keyword.length() + indexOf;
        int length2 = str.length();
        // The bounds check keeps setSpan inside the text: for str "Hello" and keyword "ell",
        // indexOf is 1 and the span covers 1 to 4.
        if (indexOf < 0 || indexOf >= length || length > length2) {
            return str;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the span
        // is not colored.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), indexOf, length, 33);
        return spannableStringBuilder;
    }

    public static String getTypeLabel(BaseActivity baseActivity, Audio audio) {
        StringBuilder sb = new StringBuilder();
        int i = audio.year;
        // Year 8 picks ring_type_0, 4 picks ring_type_1 and 2 picks ring_type_2; any other value
        // picks ring_type_3. The artist follows the label with no separator.
        sb.append(baseActivity.getString(i== 8 ? R.string.ring_type_0 : i== 4 ? R.string.ring_type_1 : i== 2 ? R.string.ring_type_2 : R.string.ring_type_3));
        sb.append("");
        sb.append(audio.artist);
        return sb.toString();
    }

    /**
     * The step grows with the input: under 30000 gives 100, under 60000 gives 300, under 120000
     * gives 600, and anything else 1000, so 45000 gives 300.
     */
    public static int getProgressStep(int i) {
        if (i < 30000) {
            return 100;
        }
        if (i < 60000) {
            return 300;
        }
        return i<120000 ? 600 : 1000;
    }

    public static Uri insertToMediaStore(Context context, Audio audio) {
        String mimeType;
        String anyAudio = "audio/*";
        String extension = FileUtils.getExtension(audio.filePath, true);
        if (extension.equalsIgnoreCase(".wav")) {
            // The platform's MIME map knows WAV only as audio/x-wav; MediaStore rejects audio/wav.
            mimeType = "audio/x-wav";
        } else if (extension.equalsIgnoreCase(".aac")) {
            mimeType = "audio/aac";
        } else if (extension.equalsIgnoreCase(".mp3")) {
            mimeType = "audio/mpeg";
        } else {
            if (extension.equalsIgnoreCase(".flac")) {
                mimeType = "audio/flac";
            } else{
                mimeType = anyAudio;
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", String.valueOf(audio.title));
        // From API 30 the row is located by relative path and display name instead of the _data
        // column.
        if (Build.VERSION.SDK_INT >= 30) {
            contentValues.put("relative_path", FileUtils.stripRootPrefix(audio.filePath));
            contentValues.put("_display_name", new File(audio.filePath).getName());
        } else {
            contentValues.put("_data", String.valueOf(audio.filePath));
        }
        contentValues.put("mime_type", mimeType);
        contentValues.put("_size", Long.valueOf(audio.fileSize));
        contentValues.put("duration", audio.durationMs);
        contentValues.put("album", audio.albumName);
        contentValues.put("artist", audio.artist);
        // Only the exact values 8, 2, 4 and 1 set a flag, so a year with several bits set marks
        // none of the four.
        contentValues.put("is_ringtone", audio.year == 8 ? 1 : 0);
        contentValues.put("is_alarm", audio.year == 2 ? 1 : 0);
        contentValues.put("is_notification", audio.year == 4 ? 1 : 0);
        contentValues.put("is_music", audio.year == 1 ? 1 : 0);
        contentValues.put("date_added", Long.valueOf(audio.dateAdded));
        contentValues.put("date_modified", Long.valueOf(audio.dateAdded));
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
    }
}
