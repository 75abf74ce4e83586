/*
 * Loops one player between a start time and an end time derived from a zoom weight. startLoop sets
 * the range and, when scheduled, starts a PlaybackTimer whose onTick seeks back to the start once
 * the position reaches the end. clearLoop stops the timer and resets the range to -1. Both methods
 * notify LoopListeners through the callback list.
 */
package app.playback;

import app.dispatch.ListenerHolder;
import app.engine.AudioEngine;
import app.media.CallbackList;
import app.media.PlaybackTimer;
import app.media.utils.MediaHelper;
import app.sound.PlayerController;

public final class LoopController implements PlaybackTimer.TimerListener {
	public static final int MIN_INDEX = 0;
	
	public final CallbackList<LoopListener> listeners;

	public final LoopState loopState;
	public final AudioEngine player;
	public final PlaybackTimer timer;
	public final int index;
	
	public boolean scheduled;
	public LoopController(int i, AudioEngine p) {
		index = i;
		player = p;
		loopState = new LoopState();
		// The loop index starts at 9 before any loop has been set.
		loopState.index = 9;
		timer = new PlaybackTimer(15L, this);
        listeners = new CallbackList<>();
	}

	@Override
	public final int getPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public final void onTick(int position) {
		LoopState state = loopState;
		if (state.looping) {
			if (position < state.endTime) {
            } else {
                player.player.seekTo(state.startTime, false);
            }
		}
	}

	public interface LoopListener {
		void onLoopChanged(int index, LoopState state);
	}

	public final void clearLoop() {
		timer.running = false;
		LoopState state = loopState;
		state.looping = false;
		state.startTime = -1;
		state.endTime = -1;
		ListenerHolder holder = new ListenerHolder(this, 9);
		listeners.dispatch(holder);
	}
	public final void startLoop(int index) {
		AudioEngine player = this.player;
        if (!player.isPrepared())
            return;
		LoopState state = loopState;
		// Requesting the loop that is already active toggles it off.
		if (state.looping && state.index == index) {
			clearLoop();
			return;
		}
		if (index >= MIN_INDEX && index < 14) {
			// An existing start time is kept, so picking another index only moves the end point.
			if (state.startTime < 0) {
				state.startTime = player.getCurrentPosition();
			}
			// For example, weight 2.0 with a start of 10000 gives an end of 11000. A loop that
			// would reach the track's duration is not started.
			int endTime = (int) (MediaHelper.zoomFactors[index].weight * 500.0F + state.startTime);
			if (endTime < player.player.getDuration()) {
				state.endTime = endTime;
				state.index = index;
				state.looping = true;
				if (scheduled) {
					timer.start();
                }
				ListenerHolder holder = new ListenerHolder(this, 9);
				listeners.dispatch(holder);
			}
		}
	}

	/**
	 * Returns the highest index whose weight times 500 fits within the position, scanning from 13
	 * down. Positions below 500, or below every threshold, give -1.
	 */
	public static final int indexForPosition(int position) {
		if (position < 500) {
			return -1;
		} else {
			for (int i = 13; i >= 0; i--) {
				if (position >= 500 * MediaHelper.zoomFactors[i].weight)
					return i;
			}
			return -1;
		}
	}
}
