/*
 * Carries the new tempo from SamplerManager.setBpm to PadPlayer.Listener.onSelectionChanged.
 */
package padevent;

/**
 * Selection event: the kit's tempo changed.
 */
public final class BpmItem {

    public final int bpm;

    public BpmItem(int bpm) {
        this.bpm = bpm;
    }
}
