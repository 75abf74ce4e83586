/*
 * Input helpers for EditText. limitLength installs TextLengthFilter, which trims each edit so the
 * field never exceeds the maximum and shows a toast through ToastUtils.showOnMain when nothing
 * more fits. getTrimmedText reads a field as a non-blank string or null, and setColors tints the
 * text, the hint and the underline.
 */
package app.headset.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import audio.dj.mixer.music.mixer.R;

import java.io.File;

public final class EditTextUtils {
    public static final class TextLengthFilter implements InputFilter {
        public final int maxLength;
        public final Context context;

        public TextLengthFilter(Context context, int maxLength) {
            this.maxLength = maxLength;
            this.context = context;
        }

        @Override
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // dend - dstart chars of dest are being replaced, so the room left is the maximum
            // minus the dest chars that stay. Example: max 10, dest 8 long, replacing 2 gives keep
            // 4, and typing "hello" keeps "hell".
            int replaceLength = dend - dstart;
            int keepLength = maxLength - (dest.length() - replaceLength);

            // With no room, a toast names the limit and "" makes the edit insert nothing.
            if (keepLength <= 0) {
                ToastUtils.showOnMain(context, Toast.LENGTH_SHORT, context.getString(R.string.edit_text_limit, maxLength));
                return "";
            }

            if (keepLength >= end - start) {
                // null tells the framework to accept source unchanged.
                return null;
            }

            int originalEnd = keepLength + start;

            // Do not cut a surrogate pair in half
            if (Character.isHighSurrogate(source.charAt(originalEnd - 1))) {
                // Example: if "hell" would end on a high surrogate, "hel" is kept instead; if that
                // leaves nothing, the edit inserts nothing.
                originalEnd--;

                if (originalEnd == start) {
                    return "";
                }
            }

            return source.subSequence(start, originalEnd);
        }
    }

    public static String getTrimmedText(EditText editText, boolean allowSlashes) {
        if (editText.getText() != null) {
            String result = editText.getText().toString().trim();
            if (!allowSlashes) {
                // Removes every separator in the text, not only at the ends; replaceAll reads it
                // as a regex, where "/" matches itself.
                result = result.replaceAll(File.separator, "");
            }
            if (!"".equals(result)) {
                return result;
            }
        }
        // null both when the text is null and when it is blank after trimming.
        return null;
    }

    /**
     * Colours an input: the text, its hint at half strength, and the underline in the accent
     * colour.
     */
    public static void setColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        editText.setHintTextColor(android.graphics.Color.argb(128, android.graphics.Color.red(textColor),
                android.graphics.Color.green(textColor), android.graphics.Color.blue(textColor)));
        androidx.core.view.ViewCompat.setBackgroundTintList(editText,
                android.content.res.ColorStateList.valueOf(accentColor));
    }

    public static void limitLength(EditText editText, int maxLength) {
        // Replaces any filters already on the field with this single one.
        editText.setFilters(new InputFilter[]{new TextLengthFilter(editText.getContext(), maxLength)});
    }
}
