/*
 * Shows a dimmed overlay that frames an anchor view and plays a gesture hint animation; a tap
 * anywhere closes it. The animation is built and started in onStart, then cancelled and dropped in
 * onStop, so coming back to the screen plays it again from the start.
 */
package app.ui.list;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.DensityUtils;
import app.headset.util.StatusBarUtils;
import app.util.AppUtils;
import com.prisario.ringtone.view.MainGuideBgFrameLayout;
import ui.dialog.RegisteredDialog;

public class GuideFragment extends RegisteredDialog implements View.OnClickListener {


    public ImageView gestureImage;
    public AnimatorSet animatorSet;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_play_guide;
    }

    @Override
    public void onViewReady(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeight(rootView.findViewById(R.id.status_bar_space));

        rootView.setOnClickListener(this);
        MainGuideBgFrameLayout root = (MainGuideBgFrameLayout) rootView.findViewById(R.id.root);
        // The alpha byte 0xc8 is 200 of 255, about 78% opaque black.
        root.setBackgroundColor(0xc8000000);
        root.setPadding(DensityUtils.dpToPx(activity, 8.0F));
        root.setAnchorView(rootView.findViewById(R.id.music_item_view_by));
        gestureImage = rootView.findViewById(R.id.gesture_image);
    }

    @Override
    public void onClick(View v) {
        // Closes only when AppUtils.shouldTriggerClick allows the click.
        if (AppUtils.shouldTriggerClick()) {
            this.goBack();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        float moveSize = DensityUtils.dpToPx(activity, 30.0F);
        // The null check stops a second onStart from starting another set while one still exists.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            ObjectAnimator animatorTX = ObjectAnimator.ofFloat(gestureImage, "translationX", new float[] { 0, -moveSize });
            animatorTX.setDuration(1000);
            ObjectAnimator animatorTY = ObjectAnimator.ofFloat(gestureImage, "translationY", new float[] { 0, -moveSize });
            animatorTY.setDuration(1000);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(gestureImage, "alpha", new float[] { 0, 1 });
            animatorAlpha.setDuration(700);
            animatorAlpha.setRepeatCount(4);
            animatorAlpha.setRepeatMode(ValueAnimator.REVERSE);
            // The image first moves 30 dp up and to the left over 1000 ms. It then fades in 700 ms
            // passes; 4 repeats with REVERSE make 5 passes (3500 ms), going 0→1→0→1→0→1 and ending
            // fully visible.
            animatorSet.play(animatorTX).with(animatorTY).before(animatorAlpha);
            animatorSet.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
