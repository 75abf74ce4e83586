/*
 * Adds a BASS_FX four-tap echo to the playback channel and maps two 0..1 controls onto its
 * feedback and delay. The constructor sets near-full dry and wet mixes in stereo for all channels.
 * setFxEnabled owns the handle stored in echo, and updateParam rewrites the parameter block and
 * applies it only while that handle is valid.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.media.PlayerManager;

public final class EchoEffect
        extends BassEffect {

    public EchoEffect(PlayerManager manager) {
        super(2, manager) ;

        BASS_FX.BASS_BFX_ECHO4 params = new BASS_FX.BASS_BFX_ECHO4() ;
        params.fDryMix = 0.999f ;
        params.fWetMix = 0.999f ;
        params.bStereo = true ;
        params.lChannel = BASS_FX.BASS_BFX_CHANALL ;

        echo = new FxState<>(params) ;
    }

    @Override
    public final void setFxEnabled(boolean enabled) {
        FxState<BASS_FX.BASS_BFX_ECHO4> self = echo ;

        if (enabled) {
            // A valid handle means the echo is already attached, so nothing is added twice.
            if (!BassError.isHandleValid(self.handle)) {
                self.handle = BASS.BASS_ChannelSetFX(
                        channel, BASS_FX.BASS_FX_BFX_ECHO4, 0) ;
            }
        }
        else {
            if (BassError.isHandleValid(self.handle)) {
                BASS.BASS_ChannelRemoveFX(channel, self.handle) ;
                // Clearing the handle lets updateParam know it must not call BASS.
                self.handle = 0 ;
            }
        }
    }

    @Override
    public final void updateParam(float value, int paramIndex) {
        FxState<BASS_FX.BASS_BFX_ECHO4> self = echo ;

        if (paramIndex == 0) {
            // Feedback covers 0.2..0.4; for example, 1 gives 0.4.
            self.params.fFeedback = value * 0.2f + 0.2f ;
        }
        else {
            // Any index other than 0 sets the delay, 0.2..0.4; for example, 0.5 gives 0.3.
            self.params.fDelay = value * 0.2f + 0.2f ;
        }

        // Changes made while detached stay in params only.
        if (BassError.isHandleValid(self.handle)) {
            BASS.BASS_FXSetParameters(
                    self.handle, self.params);
        }
    }

    public final FxState<BASS_FX.BASS_BFX_ECHO4> echo;
}
