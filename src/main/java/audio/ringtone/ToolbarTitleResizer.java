/*
 * A one-shot pre-draw listener that lets a Toolbar title wrap to two lines and shrink slightly to
 * fit. It reads the Toolbar's private mTitleTextView field by reflection. It then turns on uniform
 * autosizing between the current maximum and 2dp below it. If the field cannot be read, the title
 * is left as it is.
 */
package audio.ringtone;

import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import java.lang.reflect.Field;

import app.headset.util.DensityUtils;

public final class ToolbarTitleResizer implements ViewTreeObserver.OnPreDrawListener {
    public final Toolbar toolbar;

    public ToolbarTitleResizer(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first so the setup runs only once, even though the view
        // changes below lead to another pass.
        toolbar.getViewTreeObserver().removeOnPreDrawListener(this);

        AppCompatTextView titleView = null;
        try {
            Field titleViewField = Toolbar.class.getDeclaredField("mTitleTextView");
            titleViewField.setAccessible(true);
            Object titleViewObj = titleViewField.get(toolbar);
            if (titleViewObj != null) {
                titleView = (AppCompatTextView) titleViewObj;
            }
        } catch (Exception e) {
        }

        if (titleView != null) {
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);

            // The autosize maximum is not positive when autosizing is off, so the current text
            // size is used as the top instead.
            int maxTextSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                    ? TextViewCompat.getAutoSizeMaxTextSize(titleView)
                    : titleView.getAutoSizeMaxTextSize();
            if (maxTextSize <= 0) {
                maxTextSize = (int) titleView.getTextSize();
            }

            int step = DensityUtils.dpToPx(this.toolbar.getContext(), 2.0f);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // Type 1 is TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM.
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, 1);
                } else {
                    titleView.setAutoSizeTextTypeWithDefaults(1);
                }

                // The range spans one 2dp step with half that as granularity: at density 3 the
                // step is 6px, so a 60px title sizes from 54 to 60 in 3px steps. The final 0 is
                // TypedValue.COMPLEX_UNIT_PX.
                int minTextSize = maxTextSize - step;
                int stepTextSize = step / 2;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, minTextSize, maxTextSize, stepTextSize, 0);
                } else {
                    titleView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepTextSize, 0);
                }

                // The line height is set to the text size in effect after autosizing is
                // configured.
                TextViewCompat.setLineHeight(titleView, (int) titleView.getTextSize());
            } catch (Exception e) {
            }
        }

        // Returning false cancels the current draw pass.
        return false;
    }
}
