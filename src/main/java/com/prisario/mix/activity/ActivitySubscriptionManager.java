/*
 * Shows the subscription management page: three title rows, each with a description that the title
 * toggles, plus a subscribe button that opens ActivitySubscriptionPurchase. A title's selected
 * state is the only flag for its description, and toggleDescribe turns that state into visibility.
 * At start title1 is selected and the other two are not, so the first description begins in the
 * opposite state of the second and third.
 */
package com.prisario.mix.activity;

import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;

import app.callbacks.ActionClickListener;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.ViewUtils;

public class ActivitySubscriptionManager extends BaseDJMusicActivity implements View.OnClickListener {
    public TextView title1;
    public TextView title2;
    public TextView title3;
    public TextView describe1;
    public TextView describe2;
    public TextView describe3;
    public View subscribeButton;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }

    @Override
    public final void initView(View view, Bundle bundle) {

        if (!requestLandscape) {
            StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ActionClickListener clickListener = new ActionClickListener(this, 1);
        toolbar.setNavigationOnClickListener(clickListener);

        subscribeButton = view.findViewById(R.id.subscribe);
        // The button gets a rounded ripple background in the theme color with 4 dp corners.
        RippleDrawable drawable = DrawableUtils.createRoundRectRipple(getResources().getColor(R.color.theme_color), DensityUtils.dpToPx(this, 4.0F), 0x26ffffff);
        subscribeButton.setBackground(drawable);
        subscribeButton.setOnClickListener(this);

        title1 = (TextView) view.findViewById(R.id.title_1);
        title2 = (TextView) view.findViewById(R.id.title_2);
        title3 = (TextView) view.findViewById(R.id.title_3);
        describe1 = (TextView) view.findViewById(R.id.describe_1);
        describe2 = (TextView) view.findViewById(R.id.describe_2);
        describe3 = (TextView) view.findViewById(R.id.describe_3);

        // Html.fromHtml turns the string's markup into styled text, and LinkMovementMethod makes
        // any links in it tappable.
        describe2.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
        describe2.setMovementMethod(LinkMovementMethod.getInstance());
        // The contact string fills the format argument of the describe_3 string.
        describe3.setText(getString(R.string.manage_subscription_describe_3, "support@contact.example"));

        title1.setSelected(true);
        toggleDescribe(title1, describe1);
        toggleDescribe(title2, describe2);
        toggleDescribe(title3, describe3);

        title1.setOnClickListener(this);
        title2.setOnClickListener(this);
        title3.setOnClickListener(this);
    }

    /**
     * Shows or hides the description through ViewUtils.setGoneOrVisible, based on whether its
     * title is selected; every click must call it again after flipping the title.
     */
    public static void toggleDescribe(TextView textView, TextView textView2) {
        ViewUtils.setGoneOrVisible(textView2, !textView.isSelected());
    }

    @Override
    public void onClick(View view) {
        // Each title flips only its own state, so any mix of descriptions can be open at once.
        if (view == title1) {
            title1.setSelected(!title1.isSelected());
            toggleDescribe(title1, describe1);
        } else if (view == title2) {
            title2.setSelected(!title2.isSelected());
            toggleDescribe(title2, describe2);
        } else if (view == title3) {
            title3.setSelected(!title3.isSelected());
            toggleDescribe(title3, describe3);
        } else if (view == subscribeButton) {
            // Opens the purchase screen with argument 1.
            ActivitySubscriptionPurchase.start(this, 1);
        }
    }
}
