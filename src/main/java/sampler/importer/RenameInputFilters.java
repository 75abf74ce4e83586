/*
 * Adds a filter to an EditText that refuses input with characters unsuitable for file names and
 * tells the user so in a toast. apply places the new filter after any filters the field already
 * has, so those keep working.
 */
package sampler.importer;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重命名输入过滤类
 */
public final class RenameInputFilters {

    public static void apply(EditText editText) {
        InputFilter[] sourceFilters = editText.getFilters();
        InputFilter[] newFilters;
        if (sourceFilters == null || sourceFilters.length <= 0) {
            newFilters = new InputFilter[]{new RenameInputFilter(editText.getContext())};
        } else {
            newFilters = new InputFilter[sourceFilters.length + 1];
            System.arraycopy(sourceFilters, 0, newFilters, 0, sourceFilters.length);
            newFilters[sourceFilters.length] = new RenameInputFilter(editText.getContext());
        }
        editText.setFilters(newFilters);
    }

    public static final class RenameInputFilter implements InputFilter {

        public final Context context;

        public RenameInputFilter(Context context) {
            this.context = context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String input = source.toString();
            String illegal = getIllegal(input);
            if (illegal == null || "".equals(illegal))
                return null;
            ToastUtils.showOnMain(context, Toast.LENGTH_SHORT, String.format(context.getString(R.string.rename_input_filter), illegal));
            return "";
        }

        private String getIllegal(String string) {
            String pattern = "[\\[\\\\/:*?\"<\\->|\\]]";
            Matcher matcher = Pattern.compile(pattern).matcher(string);
            // One character from the class is enough to reject the input. The toast then shows
            // this fixed list of forbidden characters, not the character actually found.
            return matcher.matches() || matcher.find() ? "[\\\"/|:*?<->]" : null;
        }
    }
}
