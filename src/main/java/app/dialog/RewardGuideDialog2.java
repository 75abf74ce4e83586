/*
 * Bottom sheet offering to unlock a sampler group, either by watching a rewarded ad or by opening
 * the subscription screen. createContentView reads the group from the arguments, shows its
 * description and loads its image with Glide, and onDestroyView clears that image request. Each
 * tap dismisses the sheet before acting. The ad path casts the host to ActivitySamplerStore, so it
 * relies on being shown from that activity. Landscape hosts get system UI flags in place of the
 * base window style.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.bumptech.glide.Glide;
import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.activity.ActivitySubscriptionPurchase;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.samples.SamplerGroup;
import com.prisario.music.view.square.CornerFrameLayout;

import numbers.BitUtils;
import res.DrawableLoader;

import java.util.Arrays;

import app.util.AppUtils;
import app.init.AppConfig;
import dialog.BottomSheetFragment;
import app.ui.SystemUiHelper;
import app.headset.util.DensityUtils;
import app.headset.util.DisplayUtils;
import app.headset.util.DrawableUtils;

public class RewardGuideDialog2 extends BottomSheetFragment<BaseActivity> implements View.OnClickListener {

  public ImageView icon;
  public SamplerGroup samplerGroup;

  @Override
  public void applyWindowStyle(Dialog dialog, Window window) {
    if (activity instanceof BaseDJMusicActivity && ((BaseDJMusicActivity) activity).isRequestLandscape()) {
      SystemUiHelper.addSystemUiFlags(4102, window.getDecorView());
    } else {
      super.applyWindowStyle(dialog, window);
    }
  }

  @Override
  public float[] getCornerRadii() {
    float[] radii = new float[8];
    // Only the first four of the eight entries get 30 dp; the other four stay 0.
    Arrays.fill(radii, 0, 4, DensityUtils.dpToPx(activity, 30));
    return radii;
  }

  @Override
  public int getSheetHeight() {
    // 78% of the smaller screen side, clamped between 280 and 360 dp. At density 2 with a 2000 px
    // side, 1560 px is clamped to the 720 px upper bound.
    int height = (int) (DisplayUtils.getMinScreenSize(activity) * 0.78f);
    return BitUtils.clamp(height,
        DensityUtils.dpToPx(activity, 280),
        DensityUtils.dpToPx(activity, 360));
  }

  @Override
  public void onPrepareSheet() {

  }

  @Override
  public View createContentView(LayoutInflater inflater, CornerFrameLayout container) {
    // Arguments must be set with a "SamplerGroup" entry before the sheet is shown; getArguments()
    // is used without a null check.
    samplerGroup = getArguments().getParcelable("SamplerGroup");

    View v = inflater.inflate(R.layout.dialog_reward_guide, container, false);

    TextView title = v.findViewById(R.id.drg_title);
    title.setText(samplerGroup.description);

    icon = v.findViewById(R.id.drg_icon);
    // Skipped for a destroyed activity, where Glide.with would fail. The same drawable serves as
    // placeholder and error image.
    if (!AppUtils.isActivityDestroyed(activity)) {
      Glide.with(activity).load(samplerGroup.imagePath).placeholder(R.drawable.drg_icon)
          .error(R.drawable.drg_icon).into(icon);
    }

    View video = v.findViewById(R.id.drg_video);
    video.setOnClickListener(this);
    video.setBackground(DrawableUtils.createRoundRectRipple(0x1AFFFFFF, DensityUtils.dpToPx(activity, 10), 0x26FFFFFF));

    View charge = v.findViewById(R.id.drg_charge);
    charge.setOnClickListener(this);
    charge.setBackground(DrawableUtils.createRoundRectRipple(0xFF0147FF, DensityUtils.dpToPx(activity, 10), 0x26FFFFFF));

    TextView chargeDes = v.findViewById(R.id.drg_charge_des);
    String[] keys = AppConfig.keys;
    chargeDes.setText(R.string.subscribe);
    v.findViewById(R.id.ds_cancel).setOnClickListener(this);
    return v;
  }

  @Override
  public void onClick(View v) {
    dismiss();
    if (v.getId() == R.id.drg_charge) {
      String[] keys = AppConfig.keys;
      ActivitySubscriptionPurchase.start(activity, 2);
    } else if (v.getId() == R.id.drg_video) {
      ActivitySamplerStore store = (ActivitySamplerStore) activity;
      // The group is copied to a local, so the ad callback holds the group itself rather than
      // reading the dialog's field later.
      SamplerGroup group = samplerGroup;
      // The sampler is added only when the callback reports the reward as granted.
      store.loader.showRewardAd(granted -> { if (granted) store.addSampler(group); });
    }
  }

  @Override
  public void onDestroyView() {
    // Same guard as the load. Clearing the request stops a pending image from being delivered into
    // the released view.
    if (!AppUtils.isActivityDestroyed(activity)) {
      Glide.with(activity).clear(icon);
    }
    super.onDestroyView();
  }

  @Override
  public float getDimAmount() {
    return 0.8f;
  }

  @Override
  public Drawable createBackground() {
      return DrawableLoader.load(activity, R.drawable.drg_bg);
  }
}
