/*
 * Maps the library's start and stop callbacks onto a single int-based callback for subclasses.
 */
package app.fastscroll;

import com.simplecityapps.recyclerview_fastscroll.interfaces.OnFastScrollStateChangeListener;

/**
 * Fast-scroll listener that reports the scroller's state as one number: {@link #STATE_START}
 * when the thumb is grabbed and {@link #STATE_STOP} when it is let go.
 */
public abstract class FastScrollStateListener implements OnFastScrollStateChangeListener {

    public static final int STATE_START = 0;
    /**
     * Defined for subclasses but never sent by the two callbacks here.
     */
    public static final int STATE_SCROLLING = 1;
    public static final int STATE_STOP = 2;

    public abstract void onStateChanged(int state);

    /**
     * Both callbacks are final, so subclasses implement only onStateChanged.
     */
    @Override
    public final void onFastScrollStart() {
        onStateChanged(STATE_START);
    }

    @Override
    public final void onFastScrollStop() {
        onStateChanged(STATE_STOP);
    }
}
