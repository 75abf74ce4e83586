/*
 * Glide view target that passes the loaded drawable to RotateAlbumVisualizerView.setAlbumDrawable.
 * It passes null on failure and when the request is cleared.
 */
package imageload;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.mix.view.RotateAlbumVisualizerView;

/**
 * Puts a loaded album image on the spinning record; without one the record shows its default
 * album drawable.
 */
public final class RotateTarget extends CustomViewTarget<RotateAlbumVisualizerView, Drawable> {

    public RotateTarget(RotateAlbumVisualizerView view) {
        super(view);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        view.setAlbumDrawable(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        view.setAlbumDrawable(null);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        // Clearing also drops the drawable, so the view does not keep showing a resource that
        // Glide has released.
        view.setAlbumDrawable(null);
    }
}
