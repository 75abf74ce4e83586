/*
 * Holds a view inflated from layout_center_toast together with the activity's content container,
 * plus a Runnable that removes that view from the container and clears the showing flag.
 */
package app.toast;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import audio.dj.mixer.music.mixer.R;

public final class CenterToast {
    public final ViewGroup container;
    public final View view;
    public boolean showing = false;
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                container.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here skips the reset, so showing stays true if removal throws.
                return;
            }
            showing = false;
        }
    };

    public CenterToast(Activity activity) {
        container = activity.findViewById(android.R.id.content);
        view = activity.getLayoutInflater().inflate(R.layout.layout_center_toast, null);

    }

}
