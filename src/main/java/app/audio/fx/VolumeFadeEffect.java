/*
 * Volume control using the BASS built-in volume FX with one slider value. At 0.5, which is unity,
 * the value counts as neutral and the FX is detached.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import app.util.BitUtils;

import app.media.PlayerManager;

public final class VolumeFadeEffect extends BassEffect {
	public final FxState<BASS.BASS_FX_VOLUME_PARAM> fade;
	
	public VolumeFadeEffect(final PlayerManager executor) {
		super(1, executor);
		final BASS.BASS_FX_VOLUME_PARAM params = new BASS.BASS_FX_VOLUME_PARAM();
		// Starts at unity, with a fade time of 0 so that each new target applies at once.
		params.fTarget = 1f;
		params.fCurrent = params.fTarget;
		params.fTime = 0;
		params.lCurve = 0;
		fade = new FxState<>(params);
	}
	
	@Override
	public boolean isDualValued() {
		return true;
	}
	
	@Override
	public void setFxEnabled(final boolean enable) {
		if(enable) {
			if(!BassError.isHandleValid(fade.handle)) {
				fade.handle = BASS.BASS_ChannelSetFX(
						channel,
						BASS.BASS_FX_VOLUME,
						0);
			}
		} else {
			if(BassError.isHandleValid(fade.handle)) {
				BASS.BASS_ChannelRemoveFX(channel, fade.handle);
				fade.handle = 0;
			}
		}
	}
	
	@Override
	public boolean isNeutral() {
		return BitUtils.floatEquals(values[0], 0.5f);
	}
	
	@Override
	public void updateParam(final float value, final int index) {
		// maps 0..0.5 to a volume of 0..1 and 0.5..1 to 1..2
		final float volume;
		// Example: 0.25 gives 0.5, 0.75 gives 1.5, and 1 gives 2.
		if(value < 0.5f) {
			volume = (value - 0f) / 0.5f * 1f + 0f;
		} else {
			volume = (value - 0.5f) / 0.5f * 1f + 1f;
		}
		fade.params.fTarget = volume;
		// The target is always stored, but it is pushed only while an FX is attached.
		if(BassError.isHandleValid(fade.handle)) {
			BASS.BASS_FXSetParameters(fade.handle, fade.params);
		}
	}
}
