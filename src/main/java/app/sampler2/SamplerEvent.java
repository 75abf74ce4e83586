/*
 * Immutable message holding a slot position and the group now in that slot;
 * SamplerManager.setGroup broadcasts it.
 */
package app.sampler2;

import com.prisario.mix.samples.SamplerGroup;

public final class SamplerEvent {
    public final int position;
    public final SamplerGroup group;

    public SamplerEvent(int position, SamplerGroup samplerGroup) {
        this.position = position;
        this.group = samplerGroup;
    }

}
