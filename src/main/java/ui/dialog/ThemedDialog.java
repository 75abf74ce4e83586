/*
 * Base dialog that styles its views from the current theme provider. After the view is created,
 * ViewTagScanner walks it and calls handleTag for each tagged view. Recognised tag strings set
 * text colours, tints, ripple backgrounds and dividers from the provider's colours. The dialog
 * background also comes from the provider unless a subclass overrides createBackground.
 */
package ui.dialog;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.work.j_2;

import com.prisario.ringtone.activity.base.BaseActivity;

import app.headset.util.DrawableUtils;
import app.headset.util.SelectorUtils;
import app.viewtag.TagHandler;
import app.viewtag.ViewTagScanner;

import dialog.BaseDialogFragment;

public abstract class ThemedDialog extends BaseDialogFragment<BaseActivity> implements TagHandler {

    /**
     * Returns true for any recognised tag even when the view type matches no branch and nothing is
     * styled. Only unknown tags return false.
     */
    @Override
    public boolean handleTag(View view, j_2 theme, Object tag) {
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.h());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.h()));
            }
            return true;
        } else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.i());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.i()));
            }
            return true;
        } else if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.o());
                view.setBackground(DrawableUtils.createRectRipple(theme.g()));
            }
            return true;
        } else if ("dialogItemBackground".equals(tag)) {
            view.setBackground(DrawableUtils.createRectRipple(theme.g()));
            return true;
        } else if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.h());
                view.setBackground(DrawableUtils.createRectRipple(theme.g()));
            }
            return true;
        } else if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        SelectorUtils.createSelectedColorStateList(theme.i(), theme.o()));
            } else if (view instanceof AppCompatCheckBox) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) view;
                checkBox.setTextColor(theme.i());
                int tick = theme.i();
                int checked = theme.o();
                CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(
                        new int[][]{SelectorUtils.STATE_CHECKED_ENABLED, SelectorUtils.EMPTY_STATE},
                        new int[]{checked, tick}));
            }
            return true;
        } else if ("dialogDividerColor".equals(tag)) {
            // ListViews get a coloured divider; any other view is filled with the colour as its
            // background.
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(theme.f()));
            } else {
                view.setBackgroundColor(theme.f());
            }
            return true;
        } else if ("dialogEditText".equals(tag)) {
            // A view with this tag must be an EditText, or the cast throws.
            EditText editText = (EditText) view;
            int fg = theme.h();
            int accent = theme.o();
            editText.setTextColor(fg);
            // Alpha 128 of 255 puts the hint at about half the text opacity. The highlight's 77 is
            // about 30%.
            editText.setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(fg, 128));
            editText.setHighlightColor(androidx.core.graphics.ColorUtils.setAlphaComponent(accent, 77));
            Drawable bg = editText.getBackground();
            if (bg != null) {
                Drawable wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(bg);
                int unfocused = androidx.core.graphics.ColorUtils.setAlphaComponent(fg, 77);
                // Focused and enabled fields show the accent colour. Other enabled fields show the
                // text colour at about 30% alpha.
                androidx.core.graphics.drawable.DrawableCompat.setTintList(wrapped, new ColorStateList(
                        new int[][]{SelectorUtils.STATE_FOCUSED_ENABLED, SelectorUtils.STATE_ENABLED},
                        new int[]{accent, unfocused}));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view tree is complete when the tags are scanned.
        ViewTagScanner scanner = ViewTagScanner.getInstance();
        scanner.traverseTags(view, scanner.getProvider(), this);
    }

    /**
     * Subclasses such as BottomDialog override this with a fixed drawable.
     */
    @Override
    public Drawable createBackground() {
        j_2 theme = ViewTagScanner.getInstance().getProvider();
        return theme.e();
    }
}
