/*
 * Dialog base that themes its content from view tags. After the view is created, ViewTagTraverser
 * walks it with the traverser's provider, passing this fragment as the TagHandler, and handleTag
 * styles each view from the skin according to its tag string. When a music activity requests
 * landscape, the dialog window also hides the status and navigation bars in immersive sticky mode.
 * The dialog background comes from the same provider.
 */
package app.ui.base;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.work.j_2;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;

import app.common.BitUtils;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import app.headset.util.DrawableUtils;
import app.headset.util.SelectorUtils;
import app.theme.DarkThemeSkin;
import app.ui.SystemUiHelper;
import app.viewtag.TagHandler;
import app.viewtag.ViewTagTraverser;

import dialog.BaseDialogFragment;

public abstract class ThemedDialogFragment extends BaseDialogFragment<BaseActivity> implements TagHandler {

    @Override
    public final void applyLayoutParams(WindowManager.LayoutParams params) {
        super.applyLayoutParams(params);
        if (activity instanceof BaseDJMusicActivity && ((BaseDJMusicActivity) activity).isRequestLandscape()) {
            SystemUiHelper.addSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, getDialog().getWindow().getDecorView());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTagTraverser traverser = ViewTagTraverser.getInstance();
        traverser.traverseTags(view, traverser.getProvider(), this);
    }

    @Override
    public boolean handleTag(View view, j_2 skin, Object tag) {
        // The short and Color-suffixed tag names behave the same: skin.h() becomes the text colour
        // of a TextView or the tint of an ImageView.
        if ("dialogTitle".equals(tag) || "dialogTitleColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skin.h());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skin.h()));
            }
            return true;
        }
        if ("dialogMessage".equals(tag) || "dialogMessageColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skin.i());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skin.i()));
            }
            return true;
        } else if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                // skin.o() goes through BitUtils.resolveColor with the activity, while the other
                // skin colours are used as given.
                int color = BitUtils.resolveColor(activity, skin.o());
                ((TextView) view).setTextColor(color);
                view.setBackground(DrawableUtils.createRectRipple(skin.g()));
            }
            return true;
        } else if ("dialogItemBackground".equals(tag)) {
            // Any view type gets this ripple, which replaces its existing background.
            view.setBackground(DrawableUtils.createRectRipple(skin.g()));
            return true;
        } else if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skin.h());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skin.h()));
            }
            return true;
        } else if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // Unchecked boxes use white at alpha 0x4D (about 30%) on a DarkThemeSkin and black
                // at alpha 0x66 (40%) otherwise; the selected state uses the resolved skin.o().
                int uncheckedColor = skin instanceof DarkThemeSkin ? 0x4DFFFFFF : 0x66000000;
                int checkedColor = BitUtils.resolveColor(activity, skin.o());
                ImageViewCompat.setImageTintList((ImageView) view, SelectorUtils.createSelectedColorStateList(uncheckedColor, checkedColor));
            }
            return true;
        } else if ("dialogDivider".equals(tag) || "dialogDividerColor".equals(tag)) {
            // ListView dividers are replaced with a ColorDrawable; any other view takes the colour
            // as its background.
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(skin.f()));
            } else {
                view.setBackgroundColor(skin.f());
            }
            return true;
        } else if ("dialogEditText".equals(tag)) {
            if (view instanceof EditText) {
                int colorNormal = skin.h();
                int colorFocus = BitUtils.resolveColor(activity, skin.o());
                EditText editText = (EditText) view;
                editText.setTextColor(colorNormal);
                // Alpha 77 is about 30% of 255, so the hint and the selection highlight are faint
                // versions of the text and focus colours.
                editText.setHintTextColor(ColorUtils.setAlphaComponent(colorNormal, 77));
                editText.setHighlightColor(ColorUtils.setAlphaComponent(colorFocus, 77));
                // The existing background is tinted instead of replaced, so its shape is kept. A
                // view that has no background is left untinted.
                Drawable background = editText.getBackground();
                if (background != null) {
                    Drawable tinted = DrawableCompat.wrap(background);
                    // States are matched in order, so focused-and-enabled must come before plain
                    // enabled; the unfocused tint is the text colour at alpha 40 (about 16%).
                    ColorStateList stateList = new ColorStateList(
                            new int[][]{SelectorUtils.STATE_FOCUSED_ENABLED, SelectorUtils.STATE_ENABLED},
                            new int[]{colorFocus, ColorUtils.setAlphaComponent(colorNormal, 40)}
                    );
                    DrawableCompat.setTintList(tinted, stateList);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public Drawable createBackground() {
        return ViewTagTraverser.getInstance().getProvider().e();
    }
}
