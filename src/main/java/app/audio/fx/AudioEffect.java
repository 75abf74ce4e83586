/*
 * Common contract for effects: an enabled flag, a target channel, a float value array and its
 * defaults.
 */
package app.audio.fx;

public interface AudioEffect {
	float[] getValues();
	
	void setEnabled(boolean enabled);
	
	void setChannel(int channel);
	
	boolean isDualValued();
	
	void setValues(float[] values);
	
	float[] getDefaults();
	
	boolean isEnabled();
}
