/*
 * Redraws the BPM preview view on every animator frame, using postInvalidate, which may be called
 * from threads other than the UI thread.
 */
package app.ui.listener;

import android.animation.ValueAnimator;

import com.prisario.mix.view.BpmSettingPreviewView.BpmPreviewHost;

public final class PreviewAnimationListener
implements ValueAnimator.AnimatorUpdateListener {
    public final BpmPreviewHost owner;

    public PreviewAnimationListener(BpmPreviewHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.previewView.postInvalidate();
    }
}
