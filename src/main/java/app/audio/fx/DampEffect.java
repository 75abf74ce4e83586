/*
 * Applies a BASS_FX dynamic-amplification effect whose gain is driven by two controls together.
 * The constructor sets the target, quiet, rate and delay once for all channels. setFxEnabled
 * attaches or removes the DSP via the handle in damp. Any update recomputes fGain from the whole
 * inherited values array through applyValues and sends the block to BASS only while the handle is
 * valid.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.math.BitUtils;
import app.media.PlayerManager;

public final class DampEffect
        extends BassEffect {

    public DampEffect(PlayerManager manager) {
        super(2, manager);

        BASS_FX.BASS_BFX_DAMP params = new BASS_FX.BASS_BFX_DAMP();
        params.fTarget = 0.001f;
        params.fQuiet = 0;
        params.fRate = 0;
        params.fDelay = 0;
        params.lChannel = BASS_FX.BASS_BFX_CHANALL;

        damp = new FxState<>(params);
    }

    @Override
    public final void setFxEnabled(boolean enabled) {
        FxState<BASS_FX.BASS_BFX_DAMP> self = damp;

        if (enabled) {
            // Only one damp instance is attached per object, because a valid handle skips the
            // call.
            if (!BassError.isHandleValid(self.handle)) {
                self.handle = BASS.BASS_ChannelSetFX(
                        channel, BASS_FX.BASS_FX_BFX_DAMP, 0);
            }
        } else {
            if (BassError.isHandleValid(self.handle)) {
                BASS.BASS_ChannelRemoveFX(channel, self.handle);
                // A zero handle makes applyValues skip sending parameters until the effect is
                // enabled again.
                self.handle = 0;
            }
        }
    }

    @Override
    public final void updateParam(float value, int paramIndex) {
        // Both arguments are ignored, so the gain depends only on what values holds at the moment
        // of the call.
        applyValues(values);
    }

    @Override
    public final void applyValues(float[] values) {
        // The mean of the two 0..1 values is mapped onto a gain of 0..4. For example, values
        // {1, 1} give 4.0, and values {0.5, 0} give 1.0.
        float delay = values[0] / 2;
        // This is the mean of both controls; for example, {0.6, 0.2} gives 0.4.
        float quiet = delay + values[1] / 2;

        FxState<BASS_FX.BASS_BFX_DAMP> self = damp;

        // fGain is the only field changed after construction; the other fields keep their
        // constructor values.
        self.params.fGain = BitUtils.mapRange(0, quiet, 4);

        if (BassError.isHandleValid(self.handle)) {
            BASS.BASS_FXSetParameters(self.handle, self.params);
        }
    }

    public final FxState<BASS_FX.BASS_BFX_DAMP> damp;

}
