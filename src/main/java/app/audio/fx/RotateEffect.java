/*
 * Rotate effect attached as the BASS_FX rotate FX. Its rate is the mean of its two slider values.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.media.PlayerManager;

public final class RotateEffect extends BassEffect {
	public final FxState<BASS_FX.BASS_BFX_ROTATE> rotate;
	
	public RotateEffect(final PlayerManager executor) {
		super(2, executor);
		final BASS_FX.BASS_BFX_ROTATE params = new BASS_FX.BASS_BFX_ROTATE();
		// -1 applies the effect to all channels in BASS_FX.
		params.lChannel = -1;
		rotate = new FxState<>(params);
	}
	
	@Override
	public void updateParam(final float value, final int index) {
		// Ignores its arguments and recomputes from both stored values, because the rate depends
		// on the pair.
		applyValues(values);
	}
	
	@Override
	public void setFxEnabled(final boolean enable) {
		if(enable) {
			if(!BassError.isHandleValid(rotate.handle)) {
				rotate.handle = BASS.BASS_ChannelSetFX(
						channel,
						BASS_FX.BASS_FX_BFX_ROTATE,
						0);
			}
		} else {
			if(BassError.isHandleValid(rotate.handle)) {
				BASS.BASS_ChannelRemoveFX(channel, rotate.handle);
				rotate.handle = 0;
			}
		}
	}
	
	@Override
	public void applyValues(float[] values) {
		// Example: values 0.4 and 0.8 give a rate of 0.6. The struct is always updated, but it is
		// pushed only once an FX handle exists.
		rotate.params.fRate = ((values[0] / 2) + (values[1] / 2));
		if(BassError.isHandleValid(rotate.handle)) {
			BASS.BASS_FXSetParameters(rotate.handle, rotate.params);
		}
	}
}
