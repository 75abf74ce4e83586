/*
 * Three-page subscription guide, with one fragment instance per page. The page index from
 * "KEY_PAGE_INDEX" picks a row of pages that supplies the background image, a color, the title,
 * three descriptions and the button text. Clicking the button on pages 0 and 1 shows a new
 * instance for the next page, and on page 2 it shows SubscriptionPurchaseFragment.
 */
package app.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;

import app.headset.util.CompatUtils;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.ui.base.MusicFragment;
import color.ColorMath;

public class SubscriptionGuideFragment extends MusicFragment implements View.OnClickListener {
    public TextView actionButton;
    public TextView description1;
    public TextView description2;
    public TextView description3;
    public View guideOverlay1;
    public View guideOverlay2;
    public ImageView imageView;
    public int pageIndex = 0;
    public TextView title;
    /**
     * Each row holds seven values: index 0 is a drawable, index 1 a color int used for the
     * overlays, and indexes 2 to 6 are string resources for the title, the three descriptions and
     * the button. The third row alone differs in its color and ends with the finish label.
     */
    public static final int[][] pages = {new int[]{R.drawable.subs_guide_bg_1, -16312531, R.string.subscription_guide_first_title, R.string.subscription_guide_first_des_1, R.string.subscription_guide_first_des_2, R.string.subscription_guide_first_des_3, R.string.subscription_guide_next}, new int[]{R.drawable.subs_guide_bg_2, -16312531, R.string.subscription_guide_second_title, R.string.subscription_guide_second_des_1, R.string.subscription_guide_second_des_2, R.string.subscription_guide_second_des_3, R.string.subscription_guide_next}, new int[]{R.drawable.subs_guide_bg_3, -15724250, R.string.subscription_guide_third_title, R.string.subscription_guide_third_des_1, R.string.subscription_guide_third_des_2, R.string.subscription_guide_third_des_3, R.string.subscription_guide_finish}};

    /**
     * Example: on page 1, i2 is 2, so the new instance shows the third row. On page 2 the check
     * fails and the purchase screen opens through this.activity.
     */
    @Override
    public final void onClick(View view) {
        int i = this.pageIndex;
        if (i < 2) {
            BActivity bActivity = this.activity;
            int i2 = i + 1;
            SubscriptionGuideFragment subscriptionGuideFragment = new SubscriptionGuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_PAGE_INDEX", i2);
            subscriptionGuideFragment.setArguments(bundle);
            ((BaseDJMusicActivity) bActivity).showFragment(subscriptionGuideFragment, false);
            return;
        }
        this.activity.showFragment(SubscriptionPurchaseFragment.newInstance(), false);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_subscription_guide;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.imageView = (ImageView) view.findViewById(R.id.subs_guide_image);
        this.guideOverlay1 = view.findViewById(R.id.subs_guide_overlay_1);
        this.guideOverlay2 = view.findViewById(R.id.subs_guide_overlay_2);
        this.title = (TextView) view.findViewById(R.id.subs_guide_title);
        this.description1 = (TextView) view.findViewById(R.id.subs_guide_des_1);
        this.description2 = (TextView) view.findViewById(R.id.subs_guide_des_2);
        this.description3 = (TextView) view.findViewById(R.id.subs_guide_des_3);
        TextView textView = (TextView) view.findViewById(R.id.subs_guide_btn);
        this.actionButton = textView;
        textView.setOnClickListener(this);
        int color2 = CompatUtils.getColor2(this.activity, R.color.subs_theme_color);
        // The button gets a rounded ripple background with 12dp corners in the subs_theme_color
        // resource color.
        this.actionButton.setBackground(DrawableUtils.createRoundRectRipple(color2, DensityUtils.dpToPx(this.activity, 12.0f), 654311423));
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.pageIndex = arguments.getInt("KEY_PAGE_INDEX", 0);
        }
        // The modulo keeps an index of 3 or more inside the three rows, so index 3 shows row 0
        // again.
        int[] iArr = pages[this.pageIndex % pages.length];
        this.imageView.setImageResource(iArr[0]);
        int i = iArr[1];
        this.guideOverlay1.setBackgroundColor(i);
        // The second overlay fades left to right from ColorMath.withAlpha(color, 0) to the solid
        // page color used by the first overlay.
        int adjustAlpha = ColorMath.withAlpha(i, 0);
        // Both overlays share the page color, with the second one given a gradient background.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(new int[]{adjustAlpha, i});
        this.guideOverlay2.setBackground(gradientDrawable);
        this.title.setText(iArr[2]);
        this.description1.setText(iArr[3]);
        this.description2.setText(iArr[4]);
        this.description3.setText(iArr[5]);
        this.actionButton.setText(iArr[6]);
    }
}
