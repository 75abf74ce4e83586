/*
 * Routes a click to one of two screens by action number. target is cast to the screen type that
 * number expects, and a mismatch throws ClassCastException. Any other number ignores the click.
 */
package adtest;

import android.view.View;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.test.ActivityAdvTest;

/**
 * A click whose action is picked by number: 0 turns the ad diagnostic screen (ActivityAdvTest) to
 * its test page; 7 leaves the feedback screen (ActivityFeedback), like the back key.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int action;

    public ClickDispatcher(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // Index 1 is the flipper's second child.
            case 0:
                ((ActivityAdvTest) target).adFlipper.setDisplayedChild(1);
                break;
            case 7:
                ((ActivityFeedback) target).onBackPressed();
                break;
            default:
                break;
        }
    }
}
