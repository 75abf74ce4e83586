/*
 * Fragment version of the background-then-UI task: BaseFragment.executeAsync submits it to the I/O
 * pool, it calls the owner's doInBackground with the input, and it posts onResult back to the UI
 * thread. viewDestroyed is checked before the work, after it and on the UI thread, so a result for
 * a torn-down view is dropped.
 */
package dialog;

import android.app.Activity;
import android.util.Pair;

public final class AsyncResultTask implements Runnable {
    public final BaseFragment owner;
    public final Object input;

    public AsyncResultTask(BaseFragment owner, Pair input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void run() {
        if (!this.owner.viewDestroyed) {
            Object result = this.owner.doInBackground(this.input);
            if (!this.owner.viewDestroyed) {
                Activity activity = this.owner.activity;
                // With no attached activity there is no UI thread to post to, so the result is
                // discarded.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (!AsyncResultTask.this.owner.viewDestroyed) {
                                owner.onResult(input, result);
                            }
                        }
                    });
                }
            }
        }
    }
}
