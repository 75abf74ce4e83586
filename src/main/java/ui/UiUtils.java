/*
 * Static helpers for list screens: formatting a float to one decimal, finding or inserting the
 * audio row for a browsed file, highlighting search matches, and saving and restoring a
 * RecyclerView's scroll spot. Scroll state goes through ObjectCache under the tag plus
 * _lastPosition and _lastOffset, so save and restore must be given the same tag.
 */
package ui;

import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audiodb.AudioDao;
import app.audiodb.BaseAudioDao;
import app.browser.FileNode;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.data.AudioItem;

import java.io.File;

import app.util.AppUtils;
import app.headset.util.FileUtils;
import app.headset.util.Logger;
import app.headset.util.ObjectCache;
import app.headset.util.SdkVersion;

public final class UiUtils {

    // Rounds the value to a single decimal place.
    public static String formatFloat(float f) {
        // Works on the float's decimal text, parsing the whole part, all fraction digits as one
        // integer, and the first fraction digit separately.
        String str = String.valueOf(f);
        int indexOf = str.indexOf('.');
        StringBuilder stringBuilder;
        if (indexOf < 0) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            stringBuilder.append(".0");
            return stringBuilder.toString();
        } else {
            int parseInt = Integer.parseInt(str.substring(0, indexOf));
            String fraction = str.substring(indexOf + 1);
            int parseInt2 = Integer.parseInt(fraction);
            int parseInt3 = Integer.parseInt(str.substring(indexOf + 1, indexOf + 2));
            // The fraction is rounded one digit at a time from the right until one digit is left;
            // for 2.46 the fraction 46 becomes round(4.6) = 5, giving 2.5.
            for (int digits = fraction.length(); digits > 1; digits--) {
                parseInt2 = Math.round(((float) parseInt2) / 10.0f);
            }
            if (parseInt3 != 0) {
                // A leading 9 that rounds up to 10 carries into the whole part: 2.96 gives
                // fraction 96, round(9.6) = 10, so the result is 3.0.
                if (parseInt3 == 9) {

                    if (parseInt2 == 10) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(parseInt + 1);
                        stringBuilder.append(".0");
                        return stringBuilder.toString();
                    }
                }
                if (parseInt2 == 10) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(parseInt);
                    stringBuilder.append(".1");
                    return stringBuilder.toString();
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(parseInt);
                    stringBuilder.append(".");
                    stringBuilder.append(parseInt2);
                    return stringBuilder.toString();
                }
            }
            // A carry with a leading zero digit: 1.095 (fraction 095 rounds to 1) gives "1.1".
            if (parseInt2 == 1) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(parseInt);
                stringBuilder.append(".1");
                return stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(parseInt);
                stringBuilder.append(".0");
                return stringBuilder.toString();
            }
        }
    }

    // Looks the file up in the audio table and inserts a new entry when it is missing.
    public static AudioItem findOrCreateAudio(FileNode fileNode) {
        BaseAudioDao dao = AudioDao.getInstance();
        String path = fileNode.path;
        Cursor cursor = null;
        AudioItem findAudioByTitle = null;
        try {
            // Rows are matched on the exact path string, and only the first matching row is used.
            cursor = dao.getDatabase().rawQuery("select * from audio where path = ?", new String[]{path});
            if (cursor != null && cursor.moveToNext()) {
                findAudioByTitle = BaseAudioDao.fromCursor(cursor);
            }
        } catch (Exception e) {
            // A failed query is swallowed, so it is treated like a missing row and a new entry is
            // inserted.
            if (Logger.debugEnabled) {

            }
        } finally {
            AppUtils.closeQuietly(cursor);
            dao.closeHelper();
        }
        if (findAudioByTitle == null) {

            // For a file that does not exist, File.length and lastModified return 0, so the item
            // is still built with size and date 0.
            File file = new File(fileNode.path);
            findAudioByTitle = new AudioItem();
            findAudioByTitle.title = FileUtils.getFileName(fileNode.path, false);
            findAudioByTitle.filePath = fileNode.path;
            findAudioByTitle.fileSize = file.length();
            findAudioByTitle.dateAdded = file.lastModified();
            // path holds the parent folder, while filePath holds the full file path.
            findAudioByTitle.path = FileUtils.getParentPath(fileNode.path);
            findAudioByTitle.artist = "Unknown";
            findAudioByTitle.albumName = "Unknown";
            findAudioByTitle.channels = 0;
            // Null means the row could not be inserted, so callers must handle a null result.
            if (!AudioDao.getInstance().insertAudio(findAudioByTitle)) {
                return null;
            }
        }
        return findAudioByTitle;
    }

    // Colors every case-insensitive occurrence of str2 in str.
    public static CharSequence highlightText(String str, int i, String str2) {
        if (AppUtils.isBlank(str2)) {
            return str;
        }
        SpannableStringBuilder builder;
        try {
            builder = (Object) str instanceof SpannableStringBuilder ? (SpannableStringBuilder) (Object) str : null;
            // Matching is done on lowercased copies of both strings; i is the color given to each
            // span.
            str2 = str2.toLowerCase();
            String lowerCase = str.toString().toLowerCase();
            int i2 = 0;
            while (true) {
                int indexOf = lowerCase.indexOf(str2, i2);
                if (indexOf == -1) {
                    break;
                }
                int length = str2.length() + indexOf;
                // Lowercasing can change a string's length, so a match whose end lies past the
                // original text gets no span.
                if (!(indexOf < 0 || indexOf >= length || length > str.length())) {
                    if (builder == null) {
                        builder = new SpannableStringBuilder(str);
                    }
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                    // is not colored.
                    builder.setSpan(new ForegroundColorSpan(i), indexOf, length, 33);
                }
                // Searching resumes after the match, so matches never overlap: query aa in aaaa
                // colors 0 to 2 and 2 to 4.
                i2 = length;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
        return builder != null ? builder : str;
    }


    public static void restoreScrollPosition(RecyclerView recyclerView, String str) {

        if (recyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        Object pos = ObjectCache.take(str + "_lastPosition", true);
        Object offset = ObjectCache.take(str + "_lastOffset", true);
        if (pos == null || offset == null) {

            return;
        }

        int i = (Integer) pos;
        int i2 = (Integer) offset;
        // Only LinearLayoutManager and its subclasses are restored; other layout managers leave
        // the list where it is.
        if (lm instanceof LinearLayoutManager) {

            ((LinearLayoutManager) lm).scrollToPositionWithOffset(i, i2);
        }
    }

    public static void saveScrollPosition(RecyclerView recyclerView, String str) {

        if (recyclerView == null) {
            return;
        }

        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        final View firstChildView = lm.getChildAt(0);


        if (firstChildView != null) {

            // The first attached child's top is its pixel offset and is negative when that row is
            // partly scrolled off.
            int offset = firstChildView.getTop();
            final int pos = lm.getPosition(firstChildView);

            // Nothing is stored when the first row sits exactly at the top, position 0 with offset
            // 0.
            if (offset != 0 || pos != 0) {

                ObjectCache.put(offset, str + "_lastOffset");
                ObjectCache.put(pos, str + "_lastPosition");
            }
        }
    }

    public static void setUnspecifiedOrientation(BActivity activity) {

        if (SdkVersion.isAtLeast(31)) {
            try {

                // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; the call is skipped when that
                // is already requested, and any exception is swallowed.
                if (activity.getRequestedOrientation() != -1) {

                    activity.setRequestedOrientation(-1);
                }

            } catch (Exception e) {

                if (Logger.debugEnabled) {

                }
            }
        }
    }
}
