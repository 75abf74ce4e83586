/*
 * Full-window purchase prompt with a transparent background, a 0.6 dim and no window animation.
 * Its button backgrounds are built in code from density-scaled sizes. On a BaseDJMusicActivity
 * that requests landscape, the base window style is replaced by system UI flags on the decor view.
 * Only the purchase and cancel views are clickable, and either one just dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;

import dialog.BaseDialogFragment;
import app.ui.SystemUiHelper;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;

public class PurchaseUnlockDialog extends BaseDialogFragment<BaseActivity> implements View.OnClickListener {
    @Override

    public Drawable createBackground() {

        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override

    public int getDialogWidth(Configuration newConfig) {

        // Width and height are both match-parent, so the transparent window spans the screen and
        // the layout decides what is visible.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override

    public int getWindowAnimations() {

        return 0;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public float getDimAmount() {
        return 0.6f;
    }

    @Override
    public void applyWindowStyle(Dialog dialog, Window window) {
        if (activity instanceof BaseDJMusicActivity &&
                ((BaseDJMusicActivity) activity).isRequestLandscape()) {
            // In this branch the base window style is not applied at all; only the flags are
            // added.
            SystemUiHelper.addSystemUiFlags(4102, getDialog().getWindow().getDecorView());
        } else {
            super.applyWindowStyle(dialog, window);
        }
    }

    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_purchase_unlock, container, false);

        View buyOnce = root.findViewById(R.id.ds_purchase);
        buyOnce.setOnClickListener(this);
        // 64 dp becomes pixels for the current density, for example 192 px at density 3, so the
        // gradient corners round at that pixel radius.
        int radius = DensityUtils.dpToPx(activity, 64f);
        // Left-to-right gradient between two opaque colours, then wrapped so presses show a
        // ripple.
        GradientDrawable btnBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFFFFAC28, 0xFFFF673E});
        btnBg.setCornerRadius(radius);
        buyOnce.setBackground(DrawableUtils.wrapWithRipple(btnBg));

        View dsPriceLayout = root.findViewById(R.id.ds_price_layout);
        // 8 dp corners with a 1 dp opaque-white stroke; the fill and the remaining colour argument
        // are both transparent.
        dsPriceLayout.setBackground(DrawableUtils.createStrokedRipple(DensityUtils.dpToPx(activity, 8f),
                DensityUtils.dpToPx(activity, 1f), 0xFFFFFFFF, Color.TRANSPARENT, Color.TRANSPARENT));


        View buyButton = root.findViewById(R.id.ds_price);
        // ds_price gets a background only; no click listener is set on it.
        buyButton.setBackground(DrawableUtils.createRoundedRect(DensityUtils.dpToPx(activity, 64f), 0xFF0084FF));
        View cancelBack = root.findViewById(R.id.ds_cancel);
        cancelBack.setOnClickListener(this);
        return root;
    }

    @Override

    public void onClick(View v) {
        // Whichever wired view was tapped, the result is the same: the dialog closes.
        dismiss();
        v.getId();
    }
}
