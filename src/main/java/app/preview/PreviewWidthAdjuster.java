/*
 * Runs once after layout and then removes itself. If the preview title view is wider than its
 * container minus 35 dp, it is narrowed to that width. For example, a 400 px container at density
 * 2 gives a target of 330 px.
 */
package app.preview;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.headset.util.DensityUtils;

import com.prisario.ringtone.activity.AudioPreviewActivity;

public final class PreviewWidthAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
	public final AudioPreviewActivity activity;

	public PreviewWidthAdjuster(AudioPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		final AudioPreviewActivity activity = this.activity;
		activity.titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		int targetWidth = activity.titleLayout.getWidth() - DensityUtils.dpToPx(activity, 35.0F);
		if (activity.titleView.getWidth() > targetWidth) {
			ViewGroup.LayoutParams lp = activity.titleView.getLayoutParams();
			lp.width = targetWidth;
			activity.titleView.setLayoutParams(lp);
		}
	}
}
