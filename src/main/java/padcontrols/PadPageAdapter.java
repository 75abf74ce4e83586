/*
 * Builds the two pages of the scene pager and binds each page to the current kit's pads for its
 * scene. onCreateViewHolder makes a DrumPadLayout holding SamplerGroup.PAD_COUNT PadButtonBase
 * children, indexed from 0. onBindViewHolder styles each child from the pad at the same index and
 * installs a click listener that points SamplerManager at the page's scene before playing. Pad
 * state is read from the SamplerManager singleton on every bind, so notifyDataSetChanged is how a
 * kit change reaches the pads.
 */
package padcontrols;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.drumpad.entity.KeyColor;
import com.prisario.drumpad.entity.SamplerGroup;
import com.prisario.drumpad.entity.SamplerItem;
import com.prisario.drumpad.model.core.Scene;
import com.prisario.drumpad.view.DrumPadLayout;
import com.prisario.drumpad.view.PadButtonBase;

import audio.dj.mixer.music.mixer.R;
import padmanager.SamplerManager;
import palette.KeyColorParser;

/**
 * The two pad pages of the drum pad (scene A and scene B), each a grid of the current kit's twelve
 * pads. A touched pad plays through the sampler manager in its page's scene.
 */
public final class PadPageAdapter extends RecyclerView.Adapter<PadPageAdapter.PageHolder> {

    @Override
    public int getItemCount() {
        // Fixed at two pages: position 0 is scene A and position 1 is scene B, the same mapping
        // used in onBindViewHolder and SceneHelper.
        return 2;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DrumPadLayout layout = new DrumPadLayout(parent.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < SamplerGroup.PAD_COUNT; i++) {
            PadButtonBase pad = new PadButtonBase(parent.getContext());
            // The index ties the button to the slot of the pad array, both when binding and when
            // playPad looks the pad up.
            pad.setIndex(i);
            layout.addView(pad);
        }
        return new PageHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // Any position other than 1 maps to scene A.
        final Scene scene = position == 1 ? Scene.B : Scene.A;
        SamplerItem[] pads = SamplerManager.getInstance().getCurrentGroup().getPads(scene);
        for (int i = 0; i < holder.layout.getChildCount(); i++) {
            PadButtonBase pad = (PadButtonBase) holder.layout.getChildAt(i);
            // When the kit has fewer pads than there are buttons, the extra buttons are treated as
            // empty slots and disabled.
            SamplerItem item = i < pads.length ? pads[i] : null;
            pad.setEnabled(item != null);
            if (item != null) {
                KeyColor keyColor = KeyColorParser.parse(item.getColor());
                pad.setBackgroundResource(keyColor.getBackground());
                pad.setClickDrawableResource(keyColor.getClickImage());
                // Selected marks a looping pad that is switched on; one-shot pads are never added
                // to playingPads, so they always show unselected.
                pad.setSelected(SamplerManager.getInstance().isPlaying(item));
            } else {
                pad.setBackgroundResource(R.drawable.pad_empty);
                pad.setClickDrawableResource(0);
                pad.setSelected(false);
            }
        }
        holder.layout.setOnPadButtonClickListener(new DrumPadLayout.OnPadButtonClickListener() {
            @Override
            public void onPadButtonClick(PadButtonBase padButton) {
                SamplerManager manager = SamplerManager.getInstance();
                // The scene is set before playing because playPad reads manager.scene to pick the
                // pad array; without this a tap could play the pad of the other page.
                manager.scene = scene;
                manager.playPad(padButton.getIndex());
                // The pads are read again after playing, so the selection shows the new toggle
                // state: a second tap on a running loop removes it and clears the selection.
                SamplerItem[] current = manager.getCurrentGroup().getPads(scene);
                int index = padButton.getIndex();
                padButton.setSelected(index >= 0 && index < current.length && current[index] != null
                        && manager.isPlaying(current[index]));
            }
        });
    }

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public final DrumPadLayout layout;

        public PageHolder(DrumPadLayout layout) {
            super(layout);
            this.layout = layout;
        }
    }
}
