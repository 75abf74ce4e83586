/*
 * Maintains the strip of picked feedback tags. selectTag adds a '#'-prefixed label coloured like
 * the tapped tag, and unselectTag removes that label. Both look the tag up in tagViews, whose
 * Tuple slot 1 records the label, so each tag is shown at most once.
 */
package tag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import data.Tuple;
import feedback.FeedbackConfig;

/**
 * The feedback topic tags: tagContainer holds the tag views the user taps, selectedContainer shows
 * the picked ones. tagViews maps each tag text to a Tuple of its tag view and, while picked, the
 * view showing it among the selected tags.
 */
public final class TagSelector {
    public final FeedbackConfig config;
    public final ViewGroup tagContainer;
    public final ViewGroup selectedContainer;
    /**
     * A raw map from tag text to Tuple; this class only reads it, and both methods ignore a tag
     * missing from it.
     */
    public final HashMap tagViews = new HashMap();

    public TagSelector(FeedbackConfig config, View tagContainer, View selectedContainer) {
        this.config = config;
        this.tagContainer = (ViewGroup) tagContainer;
        this.selectedContainer = (ViewGroup) selectedContainer;
    }

    /** Shows the tag among the selected ones, once. */
    public void selectTag(String value) {
        Tuple holder = (Tuple) tagViews.get(value);
        // A filled slot 1 means the tag is already shown, so a second select adds nothing.
        if (holder == null || holder.values[1] != null) {
            return;
        }
        TextView display = new TextView(selectedContainer.getContext());
        display.setText("#" + value);
        display.setTag("tagDisplay");
        View tagView = (View) holder.values[0];
        if (tagView instanceof TextView) {
            display.setTextColor(((TextView) tagView).getCurrentTextColor());
        }
        // Side padding of 4 dp, which is 8 pixels on a density-2 screen.
        int padding = (int) (4 * display.getResources().getDisplayMetrics().density);
        display.setPadding(padding, 0, padding, 0);
        selectedContainer.addView(display);
        // Recording the label here is what unselectTag later removes.
        holder.values[1] = display;
    }

    /** Removes the tag from the selected ones. */
    public void unselectTag(String value) {
        Tuple holder = (Tuple) tagViews.get(value);
        if (holder == null || holder.values[1] == null) {
            return;
        }
        selectedContainer.removeView((View) holder.values[1]);
        holder.values[1] = null;
    }
}
