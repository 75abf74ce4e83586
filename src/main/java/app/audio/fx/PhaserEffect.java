/*
 * Attaches a BASS_FX phaser to the playback channel and sets its feedback and sweep frequency from
 * two 0..1 controls. The constructor fixes the mix, rate and range for all channels. setFxEnabled
 * manages the handle kept in phaser, and updateParam edits the shared parameter block, applying it
 * to BASS only while the handle is valid.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.media.PlayerManager;

public final class PhaserEffect
        extends BassEffect {

    public PhaserEffect(PlayerManager manager) {
        super(2, manager);

        BASS_FX.BASS_BFX_PHASER params = new BASS_FX.BASS_BFX_PHASER();
        params.fDryMix = 0.999f;
        params.fWetMix = 0.999f;
        params.fRate = 1.0f;
        params.fRange = 4.0f;
        params.lChannel = BASS_FX.BASS_BFX_CHANALL;

        phaser = new FxState<>(params);
    }

    @Override
    public final void setFxEnabled(boolean enabled) {
        FxState<BASS_FX.BASS_BFX_PHASER> self = phaser;

        if (enabled) {
            // The validity check stops repeated enables from attaching a second phaser.
            if (!BassError.isHandleValid(self.handle)) {
                self.handle = BASS.BASS_ChannelSetFX(
                        channel, BASS_FX.BASS_FX_BFX_PHASER, 0);
            }
        } else {
            if (BassError.isHandleValid(self.handle)) {
                BASS.BASS_ChannelRemoveFX(channel, self.handle);
                // With the handle at 0, later updates only change params.
                self.handle = 0;
            }
        }
    }

    @Override
    public final void updateParam(float value, int paramIndex) {
        FxState<BASS_FX.BASS_BFX_PHASER> self = phaser;

        if (paramIndex == 0) {
            // Feedback runs 0.2..0.4; for example, 0.5 gives 0.3.
            self.params.fFeedback = value * 0.2f + 0.2f;
        } else {
            // Frequency runs 200..400; for example, 0.25 gives 250.
            self.params.fFreq = value * 200.0f + 200.0f;
        }

        // Skipped while detached; the stored value takes effect at the next update after enabling.
        if (BassError.isHandleValid(self.handle)) {
            BASS.BASS_FXSetParameters(self.handle, self.params);
        }
    }

    public final FxState<BASS_FX.BASS_BFX_PHASER> phaser;
}
