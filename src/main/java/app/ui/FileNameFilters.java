/*
 * Blocks certain characters in an EditText. addFileNameFilter appends a FileNameFilter to the
 * field's filters, and that filter rejects any insertion containing a square bracket, slash,
 * backslash, colon, asterisk, question mark, double quote, angle bracket or pipe, showing a toast.
 */
package app.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import app.headset.util.ToastUtils;
import audio.dj.mixer.music.mixer.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileNameFilters {
    public static void addFileNameFilter(EditText editText) {
        // Wrap user filters with a new FileNameFilter and reattach
        InputFilter[] existingFilters = editText.getFilters();
        InputFilter[] newFilters;

        // Existing filters stay in place with the new one last. Each call appends another
        // FileNameFilter, so calling twice adds two.
        if (existingFilters == null || existingFilters.length <= 0) {
            newFilters = new InputFilter[]{new FileNameFilter(editText.getContext())};
        } else {
            InputFilter[] filters = new InputFilter[existingFilters.length + 1];
            System.arraycopy(existingFilters, 0, filters, 0, existingFilters.length);
            filters[existingFilters.length] = new FileNameFilter(editText.getContext());
            newFilters = filters;
        }

        editText.setFilters(newFilters);
    }

    public static final class FileNameFilter implements InputFilter {
        public final Context context;

        public FileNameFilter(Context ctx) {
            context = ctx;
        }

        @Override
        public final CharSequence filter(CharSequence input,
                                         int start, int end,
                                         Spanned dest, int destStart, int destEnd) {
            String inputStr = input.toString();
            Pattern pattern = Pattern.compile("[\\[\\\\/:*?\"<>|\\]]");
            Matcher matcher = pattern.matcher(inputStr);

            // Allow if no invalid characters found
            String invalidChars = null;
            // A match anywhere in the inserted text counts; for example, pasting "a/b" is caught
            // by the slash.
            if (!matcher.matches() && !matcher.find()) {
                invalidChars = null;
            } else {
                invalidChars = "[\\\"/|:*?<>]";
            }

            if (invalidChars != null && !"".equals(invalidChars)) {
                Context ctx = context;
                // The toast fills the listed characters into the rename_input_filter string.
                String msg = String.format(ctx.getString(R.string.rename_input_filter), "[\\\"/|:*?<>]");
                ToastUtils.showOnMain(ctx, 0, msg);
                // Returning "" drops the whole inserted text, not just the bad characters, while
                // returning null keeps the insertion unchanged.
                return "";
            }
            return null;
        }
    }
}
