/*
 * Mutable loop range read and written by LoopController; -1 times mean no range is set.
 */
package app.playback;

public final class LoopState {
	public int index;
	public int startTime = -1;
	public int endTime = -1;
	public boolean looping;

	@Override
	public final String toString() {
		return "LoopState{" +
				"mLooping=" + looping +
				", mLoopStartTime=" + startTime +
				", mLoopEndTime=" + endTime +
				", mLoopIndex=" + index +
				'}';
	}
}
