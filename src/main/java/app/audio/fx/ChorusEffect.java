/*
 * Puts a BASS_FX chorus on the playback channel and drives its feedback and rate from two 0..1
 * controls. The constructor sets a full dry signal with a light wet mix. setFxEnabled attaches or
 * detaches the DSP through the handle stored in chorus, and updateParam changes the shared
 * parameter block, pushing it to BASS only while the effect is attached.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.media.PlayerManager;

public final class ChorusEffect
        extends BassEffect {

    public ChorusEffect(PlayerManager manager) {
        super(2, manager) ;

        BASS_FX.BASS_BFX_CHORUS params = new BASS_FX.BASS_BFX_CHORUS();
        params.fDryMix = 1.0f;
        params.fWetMix = 0.35f;
        params.lChannel = BASS_FX.BASS_BFX_CHANALL;

        chorus = new FxState<>(params);
    }

    @Override
    public final void setFxEnabled(boolean enabled) {
        FxState<BASS_FX.BASS_BFX_CHORUS> self = chorus ;

        if (enabled) {
            // The handle check makes enabling idempotent, so a second call does not add another
            // chorus.
            if (!BassError.isHandleValid(self.handle)) {
                self.handle = BASS.BASS_ChannelSetFX(
                        channel, BASS_FX.BASS_FX_BFX_CHORUS, 0) ;
            }
        }
        else {
            if (BassError.isHandleValid(self.handle)) {
                BASS.BASS_ChannelRemoveFX(channel, self.handle) ;
                // Resetting to 0 marks the effect as detached for later enable and update calls.
                self.handle = 0 ;
            }
        }
    }

    @Override
    public final void updateParam(float value, int paramIndex) {
        FxState<BASS_FX.BASS_BFX_CHORUS> self = chorus ;

        if (paramIndex == 0) {
            // Feedback spans 0.2..0.4; for example, 0.25 gives 0.25.
            self.params.fFeedback = value * 0.2f + 0.2f;
        }
        else {
            // Rate spans 200..400 for 0..1; for example, 0.5 gives 300.
            self.params.fRate = value * 200.0f + 200.0f ;
        }

        // While detached the change is only kept in params.
        if (BassError.isHandleValid(self.handle)) {
            BASS.BASS_FXSetParameters(
                    self.handle, self.params);
        }
    }

    public final FxState<BASS_FX.BASS_BFX_CHORUS> chorus;
}
