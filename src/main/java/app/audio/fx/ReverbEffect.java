/*
 * Adds a DirectX 8 reverb to the playback channel and derives its reverb mix from the sum of two
 * controls. After attaching, setFxEnabled reads BASS's parameters back into the block, so only
 * fReverbMix is changed from then on. Both updateParam and applyValues recompute the mix from the
 * whole values array and send it while the handle in reverb is valid.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import app.media.PlayerManager;

public final class ReverbEffect
        extends BassEffect {

    public ReverbEffect(PlayerManager manager) {
        super(2, manager);
        BASS.BASS_DX8_REVERB params = new BASS.BASS_DX8_REVERB();
        // Until setFxEnabled reads BASS's values back, the block holds only the Java structure
        // defaults.
        reverb = new FxState<>(params);
    }

    @Override
    public final void setFxEnabled(boolean enabled) {
        FxState<BASS.BASS_DX8_REVERB> self = reverb;

        if (enabled) {
            if (!BassError.isHandleValid(self.handle)) {
                self.handle = BASS.BASS_ChannelSetFX(
                        channel, BASS.BASS_FX_DX8_REVERB, 0);

                if (BassError.isHandleValid(self.handle)) {
                    // Reading back keeps BASS's own reverb settings, so sending the block later
                    // changes only the mix.
                    BASS.BASS_FXGetParameters(self.handle, self.params);
                }
            }
        } else {
            if (BassError.isHandleValid(self.handle)) {
                BASS.BASS_ChannelRemoveFX(channel, self.handle);
                self.handle = 0;
            }
        }
    }

    @Override
    public final void updateParam(float value, int paramIndex) {
        // The arguments are ignored; the mix always comes from both entries of values.
        applyValues(values);
    }

    @Override
    public final void applyValues(float[] values) {
        // The sum is scaled and truncated to an int: {0, 0} gives 15, {0.5, 0.5} gives 17 and {1,
        // 1} gives 20.
        int result = (int) ((values[0] + values[1]) * 2.5f + 15);

        FxState<BASS.BASS_DX8_REVERB> self = reverb;

        // Logarithmic mapping of the combined values to the reverb mix; -96 is the minimum
        self.params.fReverbMix = result != 0 ? (float) (20 * Math.log(result / 20.0)) : -96;

        if (BassError.isHandleValid(self.handle)) {
            BASS.BASS_FXSetParameters(self.handle, self.params);
        }
    }

    public final FxState<BASS.BASS_DX8_REVERB> reverb;

}
