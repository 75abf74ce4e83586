/*
 * Finds the activity's main floating button, then allows, hides and themes it. Each content
 * container gets one SelectionToolbarController, stored as a view tag so that every binder of the
 * same activity shares it. clearListeners detaches the button's RecyclerView and the controller's
 * listener by passing null.
 */
package app.ui.base;

import android.widget.FrameLayout;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.view.CustomFloatingActionButton;

import app.common.BitUtils;
import app.fragment.SelectionToolbarController;

public final class MainViewBinder {

    public final CustomFloatingActionButton floatingButton;
    public final SelectionToolbarController selectionView;

    public MainViewBinder(BaseActivity activity) {
        floatingButton = (CustomFloatingActionButton) activity.findViewById(R.id.main_float_button);
        floatingButton.setAllowShown(true);
        floatingButton.hide(false);
        BitUtils.applyFabTheme(activity, floatingButton);
        FrameLayout container = (FrameLayout) activity.findViewById(android.R.id.content);
        // The selection view is shared through a tag on the content container
        SelectionToolbarController selectionView = (SelectionToolbarController)container.getTag(R.id.audio_selection_view);
        // The controller is created only when the tag is empty; later binders reuse the stored
        // instance with its state.
        if (selectionView == null) {
            selectionView = new SelectionToolbarController(activity, container);
            container.setTag(R.id.audio_selection_view, selectionView);
        }
        this.selectionView = selectionView;
    }

    public final void clearListeners() {
        floatingButton.attachRecyclerView(null);
        selectionView.attachListener(null);
    }
}
