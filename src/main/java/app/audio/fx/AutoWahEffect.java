/*
 * Attaches a BASS_FX auto-wah to the playback channel and turns two 0..1 controls into its
 * feedback and center frequency. The constructor fixes the dry/wet mix, rate and range for all
 * channels. setFxEnabled adds or removes the DSP and keeps its handle in autoWah, and updateParam
 * edits the same parameter block, sending it to BASS only while that handle is valid.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.media.PlayerManager;

public final class AutoWahEffect
        extends BassEffect {

    public AutoWahEffect(PlayerManager manager) {
        super(2, manager);

        BASS_FX.BASS_BFX_AUTOWAH params = new BASS_FX.BASS_BFX_AUTOWAH();
        params.fDryMix = 0.5f;
        params.fWetMix = 1.5f;
        params.fRate = 5.0f;
        params.fRange = 4.3f;
        params.lChannel = BASS_FX.BASS_BFX_CHANALL;

        autoWah = new FxState<>(params);
    }

    @Override
    public final void setFxEnabled(boolean enabled) {
        FxState<BASS_FX.BASS_BFX_AUTOWAH> self = autoWah;

        if (enabled) {
            // Attach only when no valid handle exists, so repeated enables never stack a second
            // auto-wah on the channel.
            if (!BassError.isHandleValid(self.handle)) {
                self.handle = BASS.BASS_ChannelSetFX(
                        channel, BASS_FX.BASS_FX_BFX_AUTOWAH, 0);
            }
        } else {
            if (BassError.isHandleValid(self.handle)) {
                BASS.BASS_ChannelRemoveFX(channel, self.handle);
                // Zeroing the handle lets the next enable see it as invalid and attach again.
                self.handle = 0;
            }
        }
    }

    @Override
    public final void updateParam(float value, int paramIndex) {
        FxState<BASS_FX.BASS_BFX_AUTOWAH> self = autoWah;

        if (paramIndex == 0) {
            // Maps 0..1 onto 0.2..0.4; for example, 0.5 gives 0.3.
            self.params.fFeedback = value * 0.2f + 0.2f;
        } else {
            // Every index other than 0 lands here: 0 gives 250, 0.5 gives 350 and 1 gives 450.
            self.params.fFreq = 200.0f * value + 250.0f;
        }

        // Without a handle the new value only waits in params, and setFxEnabled itself sends no
        // parameters.
        if (BassError.isHandleValid(self.handle)) {
            BASS.BASS_FXSetParameters(self.handle, self.params);
        }
    }

    public final FxState<BASS_FX.BASS_BFX_AUTOWAH> autoWah;

}
