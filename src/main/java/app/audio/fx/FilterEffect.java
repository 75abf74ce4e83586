/*
 * Runs one control through a BASS_FX biquad filter that is a notch below the midpoint and a
 * band-pass from the midpoint up. The channel's tempo-frequency attribute is cached in frequency,
 * with -1 meaning not yet read, and setChannel clears that cache when the channel changes. After
 * attaching, setFxEnabled copies BASS's current parameters into the block, and updateParam then
 * overwrites gain, type, center and bandwidth before sending them.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.math.BitUtils;
import app.media.PlayerManager;

public final class FilterEffect
        extends BassEffect {

    public FilterEffect(PlayerManager manager) {
        super(1, manager);

        BASS_FX.BASS_BFX_BQF params = new BASS_FX.BASS_BFX_BQF();
        params.lChannel = BASS_FX.BASS_BFX_CHANALL;

        filter = new FxState<>(params);
        frequency = new BASS.FloatValue();
        // Any negative value makes updateParam query the channel before using the rate.
        frequency.value = -1;
    }

    @Override
    public final void setChannel(int channel) {
        // The cache is dropped only when the channel really changes, so the same channel keeps its
        // stored rate.
        if (this.channel != channel) {
            frequency.value = -1;
        }
        super.setChannel(channel);
    }

    @Override
    public final void setFxEnabled(boolean enabled) {
        FxState<BASS_FX.BASS_BFX_BQF> self = filter;

        if (enabled) {
            if (!BassError.isHandleValid(self.handle)) {
                self.handle = BASS.BASS_ChannelSetFX(
                        channel, BASS_FX.BASS_FX_BFX_BQF, 0);

                if (BassError.isHandleValid(self.handle)) {
                    // The block starts from the values BASS holds for the new effect rather than
                    // from Java defaults.
                    BASS.BASS_FXGetParameters(
                            self.handle, self.params);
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
    public final boolean isNeutral() {
        return BitUtils.isNear(values[0], 0.5f);
    }

    @Override
    public final void updateParam(float value, int paramIndex) {
        FxState<BASS_FX.BASS_BFX_BQF> self = filter;

        // Gain is forced to 15 on every update, whatever the control value.
        self.params.fGain = 15.0f;

        BASS.FloatValue frequency = this.frequency;

        // The query runs only while the cache is negative. If it fails, the value stays -1 and
        // falls through to 44100, which is then cached until the channel changes.
        if (frequency.value < 0.0f) {
            BASS.BASS_ChannelGetAttribute(channel,
                    BASS_FX.BASS_ATTRIB_TEMPO_FREQ, frequency);
        }
        if (frequency.value <= 0.0f) {
            frequency.value = 44100;
        }

        // Below the middle a notch filter, above it a band-pass filter
        if (value < 0.5f) {
            self.params.lFilter = 4;
            // At a rate of 44100 the center is 8820. The bandwidth falls from 10 at value 0 toward
            // 0.2 as value nears 0.5; for example, 0.25 gives 5.1.
            self.params.fCenter = frequency.value * 0.2f;
            self.params.fBandwidth = -9.8f * ((value - 0.0f) / 0.5f) + 10.0f;
        } else {
            self.params.lFilter = 2;
            // At a rate of 44100 the center is 4410. The bandwidth goes from 4 at exactly 0.5 down
            // to 0.2 at 1; for example, 0.75 gives 2.1.
            self.params.fCenter = frequency.value * 0.1f;
            self.params.fBandwidth = -3.8f * ((value - 0.5f) / 0.5f) + 4.0f;
        }

        if (BassError.isHandleValid(self.handle)) {
            BASS.BASS_FXSetParameters(self.handle, self.params);
        }
    }

    public final FxState<BASS_FX.BASS_BFX_BQF> filter;
    /**
     * Holds the cached channel rate that the center frequency is derived from; -1 until read.
     */
    public final BASS.FloatValue frequency;
}
