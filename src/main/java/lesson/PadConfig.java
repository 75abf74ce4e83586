/*
 * Builds a pad's setup from its sample: a null sample gives a disabled pad with no colour, and any
 * other sample enables the pad and takes its colour.
 */
package lesson;

import com.prisario.drumpad.entity.SamplerItem;

/**
 * How one pad of a lesson is set up: whether it has a sound (enabled), its key colour name and
 * its sound.
 */
public final class PadConfig {

    public final boolean enabled;
    public final String color;
    public final SamplerItem samplerItem;

    public PadConfig(SamplerItem samplerItem) {
        this.samplerItem = samplerItem;
        this.enabled = samplerItem != null;
        this.color = samplerItem != null ? samplerItem.getColor() : null;
    }
}
