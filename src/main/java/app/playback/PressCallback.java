/*
 * Press and release callback whose result on press decides whether the release is reported.
 */
package app.playback;

public interface PressCallback {
	
	boolean onPress(boolean state);
}
