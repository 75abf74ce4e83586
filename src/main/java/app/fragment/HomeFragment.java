/*
 * Home screen with two menu buttons and three cards. onViewReady sets this fragment as the click
 * listener of all five views, and onClick routes by view id, running each action only when
 * AppUtils.shouldTriggerClick allows it.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivitySubscriptionPurchase;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.MyCreationActivity;
import com.prisario.mix.activity.SettingActivity;
import com.lb.library.AndroidUtil;

import app.headset.util.StatusBarUtils;
import app.media.utils.MediaHelper;
import app.ui.base.BaseFragment;
import app.util.AppUtils;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * The settings id is tested in its own if, so it then also falls through the else-if chain
     * below, where no branch matches it. The subscription menu starts ActivitySubscriptionPurchase
     * with 3, and two of the cards start MainActivity and MyCreationActivity.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menu_settings) {
            if (AppUtils.shouldTriggerClick()) {
                SettingActivity.start(false, this.activity);
            }
        }
        if (id == R.id.menu_subs) {
            if (AppUtils.shouldTriggerClick()) {
                ActivitySubscriptionPurchase.start(this.activity, 3);
            }
        } else if (id == R.id.card_dj_mixer) {
            if (AppUtils.shouldTriggerClick()) {
                AndroidUtil.start(this.activity, MainActivity.class);
            }
        } else if (id == R.id.card_beat_music) {
            if (AppUtils.shouldTriggerClick()) {
                // The beat-music card goes through MediaHelper.showInterstitialAd, which takes a
                // callback object built from this fragment and 7, instead of starting an activity
                // directly.
                MediaHelper.showInterstitialAd(this.activity, new androidx.activity.j_2(this, 7));
            }
        } else if (id == R.id.card_my_creation) {
            if (AppUtils.shouldTriggerClick()) {
                AndroidUtil.start(this.activity, MyCreationActivity.class);
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // The status-bar spacer is resized by StatusBarUtils before the listeners are set.
        StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        view.findViewById(R.id.menu_subs).setOnClickListener(this);
        view.findViewById(R.id.menu_settings).setOnClickListener(this);
        view.findViewById(R.id.card_dj_mixer).setOnClickListener(this);
        view.findViewById(R.id.card_beat_music).setOnClickListener(this);
        view.findViewById(R.id.card_my_creation).setOnClickListener(this);
    }
}
