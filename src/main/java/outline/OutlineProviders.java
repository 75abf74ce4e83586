/*
 * A namespace for outline providers. RoundRect reads the view's size on each getOutline call, so
 * the shape follows the view's size whenever its outline is rebuilt.
 */
package outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** View outlines used to clip views. */
public final class OutlineProviders {
    private OutlineProviders() {
    }

    /** A rounded rectangle over the whole view, with the radius in pixels. */
    public static final class RoundRect extends ViewOutlineProvider {
        public final float radius;

        public RoundRect(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Width and height are read fresh on each call, so one instance can serve views of
            // different sizes.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }
}
