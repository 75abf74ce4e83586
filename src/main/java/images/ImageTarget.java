/*
 * Holds an ImageView weakly, together with a placeholder. ImageDownloader.deliver calls onLoaded
 * and onFailed on the main thread, and each first asks viewFor whether the view still exists and
 * is tagged with the url.
 */
package images;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import audio.dj.mixer.music.mixer.R;

/**
 * An ImageView waiting for a gift image. The view is held weakly, and a result is shown only while
 * the view's load tag still names the same url, so a recycled view never shows an old image.
 */
public final class ImageTarget {

    public final WeakReference<ImageView> viewRef;
    public final Drawable placeholder;

    public ImageTarget(ImageView view, Drawable placeholder) {
        this.viewRef = new WeakReference<>(view);
        this.placeholder = placeholder;
    }

    private ImageView viewFor(String url) {
        ImageView view = viewRef.get();
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.id.appwall_load_tag_id);
        // Example: a tag of "a" with url "a" returns the view, a tag of "b" returns null, and an
        // untagged view matches only a null url.
        return tag == null ? (url == null ? view : null) : (tag.equals(url) ? view : null);
    }

    /**
     * Shows the placeholder instead.
     */
    public void onFailed(String url) {
        ImageView view = viewFor(url);
        if (view != null) {
            view.setImageDrawable(placeholder);
        }
    }

    public void onLoaded(String url, Bitmap bitmap) {
        ImageView view = viewFor(url);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
