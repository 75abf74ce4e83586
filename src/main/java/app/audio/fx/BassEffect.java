/*
 * Base for effects attached to a BASS channel as an FX. It keeps the slider values and attaches
 * the FX only while isActive holds. Subclasses supply setFxEnabled to attach or remove the FX, and
 * updateParam to push one value. applyValues sends each stored index through updateParam.
 * setValues and setEnabled queue a task on the executor, while setChannel does its work directly.
 */
package app.audio.fx;

import androidx.appcompat.widget.u0_2;

import com.un4seen.bass.helper.BassError;

import java.util.Arrays;
import java.util.concurrent.Executor;

public abstract class BassEffect implements AudioEffect {
	public final float[] values;
	public final Executor executor;
	public boolean enabled;
	public int channel = 0;
	
	public BassEffect(int valueSize, Executor executor) {
		this.executor = executor;
		values = new float[valueSize];
		// getDefaults runs here, before any subclass constructor body, so an override must not
		// rely on subclass fields and must return at least valueSize entries.
		System.arraycopy(getDefaults(), 0, values, 0, valueSize);
	}
	
	@Override
	public final float[] getValues() {
		return values;
	}
	
	@Override
	public boolean isDualValued() {
		// On by default: the effects that sit bypassed at their neutral position.
		return this instanceof FilterEffect || this instanceof PeakEqEffect || this instanceof VolumeFadeEffect;
	}
	
	@Override
	public void setChannel(int channel) {
		if(this.channel != channel) {
			// The FX must be removed before the field is replaced, because removal acts on the old
			// channel. Afterwards it is reattached only if still active, and every value is pushed
			// again.
			if(BassError.isHandleValid(this.channel)) setFxEnabled(false);
			this.channel = channel;
			setFxEnabled(isActive());
			applyValues(values);
		}
	}
	
	@Override
	public final void setValues(float[] values) {
		if(this.values.length != values.length) {
			throw new IllegalArgumentException("values.length is " + values.length + " but " + this.values.length + " is requested");
		}
		// Copies in place, so the array returned by getValues stays the same object.
		System.arraycopy(values, 0, this.values, 0, values.length);
		executor.execute(new u0_2(this, 15));
	}
	
	@Override
	public float[] getDefaults() {
		final float[] defaults = new float[values.length];
		Arrays.fill(defaults, 0.5f);
		return defaults;
	}
	
	public boolean isNeutral() {
		return false;
	}
	
	public abstract void updateParam(float value, int index);
	
	public final boolean isActive() {
		// A neutral effect counts as inactive and is detached even while enabled.
		return enabled && BassError.isHandleValid(channel) && !isNeutral();
	}
	
	public abstract void setFxEnabled(boolean enable);
	
	@Override
	public final boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public final void setEnabled(boolean enabled) {
		if(this.enabled != enabled) {
			this.enabled = enabled;
			executor.execute(new androidx.activity.j_2(this, 12));
		}
	}
	
	public void applyValues(float[] values) {
		for(int i = 0; i < this.values.length; i++) {
			updateParam(values[i], i);
		}
	}
}
