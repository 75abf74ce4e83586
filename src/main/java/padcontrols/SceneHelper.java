/*
 * Keeps the scene button, the ViewPager2 page and SamplerManager.scene in step, with the button's
 * selected state as the reference. Selected goes with page 1 and Scene.B, and unselected with page
 * 0 and Scene.A. The constructor restores the state from the saved bundle's "scene" flag, onClick
 * flips it, and refresh sets the scene again before rebinding every page.
 */
package padcontrols;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.drumpad.model.core.Scene;

import audio.dj.mixer.music.mixer.R;
import com.prisario.drumpad.activity.DrumPadActivity;
import padmanager.SamplerManager;

/**
 * The scene switch of the drum pad: the pager shows the pads of scene A or B, and the scene
 * button (selected for B) flips between them. The chosen scene survives recreation ("scene").
 */
public final class SceneHelper implements View.OnClickListener {

    public final DrumPadActivity activity;
    public final View sceneButton;
    public final ViewPager2 pager;
    public final PadPageAdapter adapter = new PadPageAdapter();

    public SceneHelper(DrumPadActivity activity, View rootView, View sceneButton, Bundle savedInstanceState) {
        this.activity = activity;
        this.sceneButton = sceneButton;
        this.pager = rootView.findViewById(R.id.view_pager);
        // A missing bundle and a missing key both start on scene A.
        boolean sceneB = savedInstanceState != null && savedInstanceState.getBoolean("scene", false);
        sceneButton.setSelected(sceneB);
        if (pager != null) {
            pager.setAdapter(adapter);
            // The scene changes only through the button.
            pager.setUserInputEnabled(false);
            // Passing false skips the scroll animation, so a restored screen opens directly on its
            // page.
            pager.setCurrentItem(sceneB ? 1 : 0, false);
        }
        // Set even when no pager was found, so pads still play in the restored scene.
        SamplerManager.getInstance().scene = sceneB ? Scene.B : Scene.A;
    }

    @Override
    public void onClick(View v) {
        boolean sceneB = !sceneButton.isSelected();
        sceneButton.setSelected(sceneB);
        SamplerManager.getInstance().scene = sceneB ? Scene.B : Scene.A;
        if (pager != null) {
            pager.setCurrentItem(sceneB ? 1 : 0);
        }
    }

    /**
     * Redraws the pads, e.g. after another kit was chosen.
     */
    public void refresh() {
        // Taken from the button because PadPageAdapter's click listener also writes manager.scene.
        SamplerManager.getInstance().scene = sceneButton.isSelected() ? Scene.B : Scene.A;
        adapter.notifyDataSetChanged();
    }
}
