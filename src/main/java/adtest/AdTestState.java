/*
 * Lazily creates one shared holder of the last ad flows' parameters. It also offers a helper that
 * looks up string resources by name at run time.
 */
package adtest;

import android.content.Context;

import enterad.EnterAdParams;
import exitad.ExitAdParams;
import jumpad.JumpAdParams;

/**
 * What the ad flows last did in this process, for the diagnostic screen: the start-up, in-app
 * and exit ads. Each stays null until its flow runs.
 */
public final class AdTestState {
    public static volatile AdTestState instance;

    public EnterAdParams enterAd;
    public JumpAdParams jumpAd;
    public ExitAdParams exitAd;

    public static AdTestState getInstance() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from making two instances. The volatile field
        // publishes the finished object to other threads.
        if (instance == null) {
            synchronized (AdTestState.class) {
                if (instance == null) {
                    instance = new AdTestState();
                }
            }
        }
        return instance;
    }

    /** The app's string resource of that name, or "" when the app has none. */
    public static String getResourceString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, and that case maps to an empty string
        // instead of a resource lookup that would throw.
        return id == 0 ? "" : context.getString(id);
    }
}
