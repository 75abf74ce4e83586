/*
 * Runs an activity's background step on the calling thread, then hands its result to onResult on
 * the UI thread. isDestroyed is checked before the work, after it and again on the UI thread, so a
 * destroyed activity never gets the callback.
 */
package dialog;

import com.prisario.base.activity.BActivity;

public final class ActivityUiTask implements Runnable {
    public final BActivity activity;
    public final Object obj;

    public ActivityUiTask(BActivity activity) {
        this.activity = activity;
        // The only constructor leaves obj null, so doInBackground and onResult always receive null
        // as their input.
        this.obj = null;
    }

    @Override
    public final void run() {
        if (!this.activity.isDestroyed()) {
            Object result = this.activity.doInBackground(this.obj);
            if (!this.activity.isDestroyed()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (!ActivityUiTask.this.activity.isDestroyed()) {
                            ActivityUiTask.this.activity.onResult(ActivityUiTask.this.obj, result);
                        }
                    }
                });
            }
        }
    }
}
