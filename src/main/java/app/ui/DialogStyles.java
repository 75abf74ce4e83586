/*
 * Both builders take their final background and colors from the theme provider returned by
 * ViewTagTraverser. createDialogStyle first sets fixed sizes, flags and colors by hand, while
 * createSheetStyle starts from the MessageDialog defaults.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

import app.dialog2.ListDialog;
import app.dialog2.MessageDialog;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.SelectorUtils;
import app.viewtag.ViewTagTraverser;

/**
 * Creates dialog styling objects.
 * Produces ListDialog.ListParams for list dialogs
 * and MessageDialog.MessageParams for alert dialogs.
 */
public final class DialogStyles {

    /**
     * Creates ListDialog.ListParams with all styling applied.
     * Includes themed backgrounds, text sizes, and colors.
     */
    public static ListDialog.ListParams createDialogStyle(Context ctx) {
        ListDialog.ListParams params = new ListDialog.ListParams();
        params.width = -10;
        params.items = null;
        params.height = -2;
        // Title and item text sizes are 20 dp and 16 dp, converted to pixels through DensityUtils
        // for this context.
        params.titleSize = DensityUtils.dpToPx(ctx, 20.0F);
        params.itemSize = DensityUtils.dpToPx(ctx, 16.0F);
        DensityUtils.dpToPx(ctx, 14.0F);
        Typeface semiBold = Typeface.create("sans-serif-medium", 0);
        params.titleTypeface = semiBold;
        Typeface bold = Typeface.DEFAULT_BOLD;
        // The fixed background and colors set here are all replaced by theme values further down,
        // so restyling the dialog means changing those later assignments.
        params.background = new ColorDrawable(-1);
        params.itemColor = -10066330;
        params.selectedItemColor = -15032591;
        params.cancelable = true;
        params.cancelOnTouchOutside = true;
        params.singleLine = true;
        params.dimAmount = 0.35F;
        SelectorUtils.createStateListDrawable(437952241);
        params.tintColor = -15032591;
        SelectorUtils.createStateListDrawable(437952241);
        params.accentColor = -15032591;
        params.titleColor = -16777216;
        androidx.work.j_2 theme = ViewTagTraverser.getInstance().getProvider();
        params.background = theme.e();
        params.cancelable = true;
        // theme.h() supplies both the title and item colors, and one o() value is shared by the
        // selected item, accent and tint colors.
        params.titleColor = theme.h();
        params.itemColor = theme.h();
        int accent = theme.o();
        params.selectedItemColor = accent;
        params.accentColor = accent;
        params.tintColor = accent;
        DrawableUtils.createRectRipple(theme.g());
        DrawableUtils.createRectRipple(theme.g());
        return params;
    }

    /**
     * Creates MessageDialog.MessageParams with themed styling.
     * Colors and backgrounds are taken from the provider theme.
     */
    public static MessageDialog.MessageParams createSheetStyle(Context ctx) {
        // Only the fields set below differ from withDefaults; every other field keeps its default.
        MessageDialog.MessageParams params = MessageDialog.MessageParams.withDefaults(ctx);
        androidx.work.j_2 theme = ViewTagTraverser.getInstance().getProvider();
        params.background = theme.e();
        params.cancelable = true;
        // One o() value colors both button texts and the accent, while the title uses h() and the
        // message uses i().
        int accent = theme.o();
        params.negativeTextColor = accent;
        params.positiveTextColor = accent;
        params.accentColor = accent;
        params.titleColor = theme.h();
        params.messageColor = theme.i();
        // Each button background comes from its own createRectRipple call on the same g() value.
        params.positiveBackground =
                DrawableUtils.createRectRipple(theme.g());
        params.negativeBackground =
                DrawableUtils.createRectRipple(theme.g());
        return params;
    }
}
