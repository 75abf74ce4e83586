/*
 * Holds one effect's parameter array and on/off flag, and reports every change to its
 * EffectChannel, which decides how to apply it. The defaults are cloned apart from values, so
 * edits never alter the neutral setting that isChanged and reset compare against.
 */
package engine;

import java.util.Arrays;

/**
 * One effect slot of a beat maker track: its values (each 0..1) and whether it is switched on.
 * A change is handed to the owning channel, which applies it to the track's stream.
 */
public final class ChannelEffect {

    public final EffectChannel channel;
    public final int id;
    public final float[] values;
    public final float[] defaults;
    public boolean active;

    public ChannelEffect(EffectChannel channel, int id, boolean active, float... defaults) {
        this.channel = channel;
        this.id = id;
        this.active = active;
        this.defaults = defaults.clone();
        this.values = defaults.clone();
    }

    public float[] getValues() {
        // The live array is returned, so writing into it skips both clamping and the change
        // notice.
        return values;
    }

    public void setValue(int index, float value) {
        if (index >= 0 && index < values.length) {
            // Values are clamped, so 1.4 is stored as 1 and -0.2 as 0. Indices out of range are
            // ignored with no notice.
            values[index] = Math.max(0f, Math.min(1f, value));
            channel.onEffectChanged(this);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        // Setting the same state again sends no notice.
        if (this.active != active) {
            this.active = active;
            channel.onEffectChanged(this);
        }
    }

    /**
     * True when the values differ from the effect's neutral setting.
     */
    public boolean isChanged() {
        return !Arrays.equals(values, defaults);
    }

    public void reset() {
        System.arraycopy(defaults, 0, values, 0, values.length);
        channel.onEffectChanged(this);
    }
}
