/*
 * Adds a BpmView into bpm_layout when that view is a ViewGroup, and starts the picker at
 * SamplerManager's tempo. A click stops all loops, then update and refresh bring the delete
 * control and the pads in line with the new state.
 */
package padcontrols;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.drumpad.activity.DrumPadActivity;

import audio.dj.mixer.music.mixer.R;
import padmanager.SamplerManager;

/**
 * The drum pad's second control page: the tempo picker, and the delete control that switches off
 * every running loop. The delete control is enabled only while loops run.
 */
public final class DeleteHelper implements View.OnClickListener {

    public final DrumPadActivity activity;
    public final BpmView bpmView;

    public DeleteHelper(DrumPadActivity activity, View rootView) {
        this.activity = activity;
        this.bpmView = new BpmView(activity);
        View container = rootView.findViewById(R.id.bpm_layout);
        // If bpm_layout is absent or not a ViewGroup, the tempo picker is still created but never
        // shown.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(bpmView);
        }
        bpmView.setSelectBpm(SamplerManager.getInstance().bpm);
    }

    @Override
    public void onClick(View v) {
        SamplerManager.getInstance().stopAll();
        update();
        refresh();
    }

    /**
     * Enables the delete control while loops run.
     */
    public void update() {
        // Skipped while the activity has no delete view.
        if (activity.deleteView != null) {
            activity.deleteView.setEnabled(SamplerManager.getInstance().isSelected());
        }
    }

    /**
     * Shows the kit's current tempo and the pads' current state.
     */
    public void refresh() {
        bpmView.setSelectBpm(SamplerManager.getInstance().bpm);
        // Redraws every pad so the grid shows the state that stopAll left.
        if (activity.sceneHelper != null) {
            activity.sceneHelper.adapter.notifyDataSetChanged();
        }
    }
}
