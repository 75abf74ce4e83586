/*
 * Subclasses must set contentView in their constructor, because show() dereferences it. Every page
 * shares one container, and show() replaces whatever page it holds with this one.
 */
package panel;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.beatmaker.activity.BeatMakerActivity;

/**
 * A page of the beat maker's main area; show() puts its content into the shared container in
 * place of the page shown before.
 */
public abstract class PanelBase {

    public final BeatMakerActivity activity;
    public final ViewGroup container;
    public View contentView;

    public PanelBase(BeatMakerActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void show() {
        // A view that still has a parent cannot be added elsewhere, as addView throws, so it is
        // detached from any former parent first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Clears the container so it holds exactly one page.
        container.removeAllViews();
        container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
