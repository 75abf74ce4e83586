/*
 * Subscription help screen with three expandable sections and a pair of subscribe buttons, both of
 * which open RemoveAdsActivity. Each section has a title view whose selected flag is flipped on
 * click. toggleDescribe then sets the matching description's visibility from that flag. onEvent
 * reacts to VipStateEvent by showing exactly one of the two buttons according to
 * AppConfig.adsEnabled. onViewCreated triggers onEvent with a fresh VipStateEvent so the buttons
 * are correct before any real event arrives.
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
import app.init.AppConfig;

import e9.VipStateEvent;

import callbacks.ActionClickListener;

import app.headset.util.DensityUtils;
import util.DrawableFactory;
import app.headset.util.StatusBarUtils;
import app.headset.util.ViewUtils;

public class SubscriptionManagerActivity extends BaseDJMusicActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_subscription_manager;
    }

    static {
        DEFAULT_INDEX = 0;
    }

    public View subscribeVipButton;

    public TextView describeOne;
    public TextView describeThree;
    public TextView describeTwo;

    public View subscribeButton;
    public View titleOne;
    public View titleThree;
    public View titleTwo;

    /**
     * The description's visibility is driven by the inverse of the title's selected flag, passed
     * to ViewUtils.setGoneOrVisible. It must therefore run after the flag is changed, never
     * before.
     */
    public static void toggleDescribe(View titleView, TextView describeView) {
        ViewUtils.setGoneOrVisible(describeView, true ^ titleView.isSelected());
    }

    @Override
    public final void onEvent(Object obj) {
        // 8 is GONE and 0 is VISIBLE, so exactly one button shows: subscribe when AppConfig.adsEnabled
        // is true, subscribe_vip otherwise.
        int i = 8;
        super.onEvent(obj);
        if (obj instanceof VipStateEvent) {
            View view = subscribeButton;
            int i2 = AppConfig.adsEnabled ? 0 : 8;

            view.setVisibility(i2);
            View view2 = subscribeVipButton;
            if (!AppConfig.adsEnabled) {
                i = 0;
            }
            view2.setVisibility(i);
        }
    }

    @Override
    public void onClick(View view) {
        // In each section branch the flag is flipped before toggleDescribe reads it. Reversing the
        // two calls would show the previous state.
        if (view == titleOne) {
            titleOne.setSelected(true ^ titleOne.isSelected());
            toggleDescribe(titleOne, describeOne);
        } else {
            if (view == titleTwo) {
                titleTwo.setSelected(true ^ titleTwo.isSelected());
                toggleDescribe(titleTwo, describeTwo);
            } else {
                if (view == titleThree) {
                    titleThree.setSelected(true ^ titleThree.isSelected());
                    toggleDescribe(titleThree, describeThree);
                } else {
                    if (view == subscribeButton || view == subscribeVipButton) {
                        // Both buttons lead to the same screen. requestLandscape is passed along
                        // so RemoveAdsActivity adds its landscape extra.
                        RemoveAdsActivity.start(requestLandscape, this);
                    }
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (!requestLandscape) {
            StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 4));
        subscribeButton = view.findViewById(R.id.subscribe);
        int primaryColor = getResources().getColor(R.color.theme_color);
        // The ripple background uses a 4 dp corner size converted to pixels, with the theme color
        // as its base color.
        RippleDrawable rippleDrawable = DrawableFactory.createRipple(DensityUtils.dpToPx(this, 4.0f), primaryColor, 654311423);
        subscribeButton.setBackground(rippleDrawable);
        subscribeButton.setOnClickListener(this);
        subscribeVipButton = view.findViewById(R.id.subscribe_vip);
        subscribeVipButton.setOnClickListener(this);
        titleOne = view.findViewById(R.id.title_1);
        titleTwo = view.findViewById(R.id.title_2);
        titleThree = view.findViewById(R.id.title_3);
        describeOne = view.findViewById(R.id.describe_1);
        describeTwo = view.findViewById(R.id.describe_2);
        describeThree = view.findViewById(R.id.describe_3);

        // The second description is parsed as HTML. It is given LinkMovementMethod so that links
        // inside it respond to taps.
        describeTwo.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
        describeTwo.setMovementMethod(LinkMovementMethod.getInstance());

        // The third description has the address from AppConfig.getEmailAddress() inserted into its
        // format string.
        describeThree.setText(getString(R.string.manage_subscription_describe_3, AppConfig.getEmailAddress()));
        // Only the first title starts selected, so the first section starts in the opposite state
        // to sections two and three.
        titleOne.setSelected(true);
        toggleDescribe(titleOne, describeOne);
        toggleDescribe(titleTwo, describeTwo);
        toggleDescribe(titleThree, describeThree);
        titleOne.setOnClickListener(this);
        titleTwo.setOnClickListener(this);
        titleThree.setOnClickListener(this);
        // Must run after subscribeButton and subscribeVipButton are assigned, because onEvent
        // dereferences both.
        onEvent(new VipStateEvent());
    }
}
