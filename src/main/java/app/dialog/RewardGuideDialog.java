/*
 * A bottom sheet that offers two ways to unlock a feature: watch a reward video or open the
 * subscription screen. The type, taken from the "Type" argument set by newInstance (default 2),
 * picks the merger or the mixer title and icon and is passed into the reward flow. The sheet
 * overrides set a 0.8 dim, rounded top corners and a clamped height. Hosts that request landscape
 * get immersive window flags instead of the default window styling. Every click dismisses the
 * sheet before branching on the view id.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivitySubscriptionPurchase;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.music.view.square.CornerFrameLayout;

import app.callbacks.SelectionResultListener;
import app.headset.util.DensityUtils;
import app.headset.util.DisplayUtils;
import app.headset.util.DrawableUtils;
import app.init.AppConfig;
import app.mixer.panel.RewardAdHelper;
import app.ui.SystemUiHelper;
import dialog.BottomSheetFragment;
import numbers.BitUtils;
import res.DrawableLoader;

import java.util.Arrays;

public class RewardGuideDialog extends BottomSheetFragment<BaseActivity> implements View.OnClickListener {
    public int type = 2;

    @Override
    public final float getDimAmount() {
        return 0.8F;
    }

    @Override
    public final float[] getCornerRadii() {
        // Eight radius values, of which only the first four get 30dp. In the usual x/y-pair order
        // these are the two top corners, so the bottom edge stays square.
        float[] fArr = new float[8];
        Arrays.fill(fArr, 0, 4, DensityUtils.dpToPx(this.activity, 30.0f));
        return fArr;
    }

    @Override
    public final void applyWindowStyle(Dialog dialog, final Window window) {
        // Hosts that request landscape skip the base window styling and only get the system UI
        // flags.
        if ((this.activity instanceof BaseDJMusicActivity) && ((BaseDJMusicActivity) this.activity).isRequestLandscape()) {
            // Sticky immersive mode: hide status and navigation bars
            SystemUiHelper.addSystemUiFlags(4102, window.getDecorView());
        } else {
            super.applyWindowStyle(dialog, window);
        }
    }

    @Override
    public final int getSheetHeight() {
        // 78% of the shorter screen side, held between 280dp and 360dp. For example, a 600px side
        // at 2x density gives 468px, which is raised to 560px (280dp). A 1080px side at 3x gives
        // 842px, which lies inside 840–1080px and is kept.
        return BitUtils.clamp((int) (DisplayUtils.getMinScreenSize(this.activity) * 0.78F),
                DensityUtils.dpToPx(this.activity, 280.0f), DensityUtils.dpToPx(this.activity, 360.0f));
    }

    @Override
    public final void onPrepareSheet() {
    }

    @Override
    public final View createContentView(LayoutInflater layoutInflater, CornerFrameLayout cornerFrameLayout) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing "Type" key keeps the current value, which is 2 by default.
            this.type = arguments.getInt("Type", this.type);
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_main_reward_guide, cornerFrameLayout, false);
        TextView titleView = (TextView) inflate.findViewById(R.id.drg_title);
        ImageView iconView = (ImageView) inflate.findViewById(R.id.drg_icon);

        // Only type 2 shows the audio merger; every other value shows the audio mixer.
        if (this.type == 2) {
            titleView.setText(R.string.main_tab_audiomerger);
            iconView.setImageResource(R.drawable.dmrg_audio_merger);
        } else {
            titleView.setText(R.string.audio_mixer);
            iconView.setImageResource(R.drawable.dmrg_audio_mix);
        }

        View videoView = inflate.findViewById(R.id.drg_video);
        videoView.setOnClickListener(this);
        videoView.setBackground(
                DrawableUtils.createRoundRectRipple(0x1AFFFFFF, DensityUtils.dpToPx(this.activity, 10.0f), 0x26FFFFFF));

        View chargeView = inflate.findViewById(R.id.drg_charge);
        chargeView.setOnClickListener(this);
        chargeView.setBackground(DrawableUtils.createRoundRectRipple(
                0xFF0147FF, DensityUtils.dpToPx(this.activity, 10.0f), 0x26FFFFFF));
        TextView chargeDesView = (TextView) inflate.findViewById(R.id.drg_charge_des);
        String[] values = AppConfig.values;
        // The charge label is always the fixed subscribe text.
        chargeDesView.setText(R.string.subscribe);

        // The cancel view has no branch in onClick, so it only dismisses.
        inflate.findViewById(R.id.ds_cancel).setOnClickListener(this);
        return inflate;
    }

    @Override
    public final void onClick(View view) {
        // Dismissal happens for every clicked view before the branch.
        dismiss();
        if (view.getId() == R.id.drg_charge) {
            String[] values = AppConfig.values;
            // Opens the subscription purchase screen with argument 2, whatever this sheet's type
            // is.
            ActivitySubscriptionPurchase.start(this.activity, 2);
        } else if (view.getId() == R.id.drg_video) {
            // The video option expects the host activity to be MainActivity.
            MainActivity mainActivity = (MainActivity) this.activity;
            int type = this.type;
            // The helper is created lazily on first use and then reused on later clicks.
            if (mainActivity.rewardAdHelper == null) {
                mainActivity.rewardAdHelper = new RewardAdHelper(mainActivity);
            }
            // Ads are enabled only when the per-type flag (true if absent) and
            // AppConfig.rewardEnabled are both true.
            mainActivity.rewardAdHelper.adsEnabled = MainActivity.permissionRequestFlags.get(type, true) && AppConfig.rewardEnabled;
            // The listener carries the type so the reward result can be tied back to the same
            // feature.
            mainActivity.rewardAdHelper.showRewardAd(new SelectionResultListener(mainActivity, type));
        }
    }

    @Override
    public final Drawable createBackground() {
        return DrawableLoader.load(this.activity, R.drawable.drg_bg);
    }

    /**
     * Stores the type under "Type", the key that createContentView reads.
     */
    public static RewardGuideDialog newInstance(int type) {
        RewardGuideDialog fragment = new RewardGuideDialog();
        Bundle args = new Bundle();
        args.putInt("Type", type);
        fragment.setArguments(args);
        return fragment;
    }
}
