/*
 * Carries the newly chosen kit from SamplerManager.selectGroup to
 * PadPlayer.Listener.onSelectionChanged.
 */
package padevent;

import com.prisario.drumpad.entity.SamplerGroup;

/**
 * Selection event: another drum kit was chosen.
 */
public final class GroupItem {

    public final SamplerGroup group;

    public GroupItem(SamplerGroup group) {
        this.group = group;
    }
}
