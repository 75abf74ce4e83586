/*
 * On each tap, flips a tag view's selected state and keeps the config's selected tag list and the
 * selector's display in step with it.
 */
package tag;

import android.view.View;
import android.widget.TextView;

/** Toggles one feedback tag: it becomes picked or unpicked, in the view and in the config. */
public final class TagClickListener implements View.OnClickListener {
    public final TagSelector selector;
    public final TextView tagView;
    public final String value;

    public TagClickListener(TagSelector selector, TextView tagView, String value) {
        this.selector = selector;
        this.tagView = tagView;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        boolean selected = !tagView.isSelected();
        tagView.setSelected(selected);
        if (selected) {
            // The contains check keeps the list to one entry per tag even if a select repeats.
            if (!selector.config.selectedTags.contains(value)) {
                selector.config.selectedTags.add(value);
            }
            // The selector shows the tag only if it knows it from tagViews.
            selector.selectTag(value);
        } else {
            selector.config.selectedTags.remove(value);
            selector.unselectTag(value);
        }
    }
}
