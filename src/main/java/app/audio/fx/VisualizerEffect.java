/*
 * Polls FFT data from the channel on a background HandlerThread and delivers it to listeners on
 * the main thread. Polling runs only while canRun holds, and setChannel and setEnabled re-evaluate
 * it through setRunning. The main-thread MessageHandler starts the worker, quits it a minute after
 * polling stops, and dispatches each spectrum. The poller and the dispatch share one array and
 * synchronize on it.
 */
package app.audio.fx;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.animation.DecelerateInterpolator;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import app.util.BitUtils;

import app.media.CallbackList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class VisualizerEffect implements AudioEffect {
	public final CallbackList<SpectrumListener> listeners;
	public final SpectrumPoller poller = new SpectrumPoller();
	public final MessageHandler messages = new MessageHandler();
	public final int sourceId;
	public boolean visible;
	public boolean enabled;
	public Handler worker;
	public int channel = 0;
	
	public VisualizerEffect(final int sourceId) {
		this.sourceId = sourceId;
		listeners = new CallbackList<>();
	}
	
	/**
	 * Has no adjustable values, so the values and defaults are empty and setValues does nothing.
	 */
	@Override
	public float[] getValues() {
		return new float[0];
	}
	
	@Override
	public boolean isDualValued() {
		return false;
	}
	
	@Override
	public void setValues(final float[] savedValues) {
		// no-op
	}
	
	@Override
	public float[] getDefaults() {
		return new float[0];
	}
	
	@Override
	public void setChannel(final int channel) {
		this.channel = channel;
		setRunning(canRun());
	}
	
	public boolean canRun() {
		return BassError.isHandleValid(channel) && enabled && visible;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		setRunning(canRun());
	}
	
	public void setRunning(final boolean running) {
		// A pending shutdown is cancelled first, so a restart within the minute reuses the
		// existing worker thread.
		messages.removeMessages(1); // MessageHandler.MANAGE_VISUALIZER
		if(running) {
			messages.sendEmptyMessage(0); // MessageHandler.START_VISUALIZER
		} else {
			// Stopping cancels the next poll but keeps the thread. The thread quits only when the
			// delayed message fires.
			if(worker != null) worker.removeCallbacks(poller);
			messages.sendEmptyMessageDelayed(1, 60000); // MessageHandler.MANAGE_VISUALIZER
		}
	}
	
	public interface SpectrumListener {
		void onSpectrum(final int sourceId, final float[] spectrum);
	}
	
	private final class SpectrumPoller implements Runnable {
		/**
		 * FFT256 data holds 128 float bins, which fills the 512-byte buffer.
		 */
		final float[] spectrum = new float[128];
		final DecelerateInterpolator smoother = new DecelerateInterpolator();
		final ByteBuffer buffer = ByteBuffer.allocate(128 * 4).order(ByteOrder.nativeOrder());
		
		@Override
		public void run() {
			if(canRun()) {
				// Reschedules itself every 100 ms, before reading, until canRun turns false.
				worker.postDelayed(this, 100);
				if(BASS.BASS_ChannelGetData(channel, buffer, BASS.BASS_DATA_FFT256 | BASS.BASS_DATA_FLOAT) > 0) {
					float max = 0;
					synchronized(spectrum) {
						buffer.asFloatBuffer().get(spectrum);
						// Each bin is turned into a magnitude, square-rooted, clamped to 0..1 and
						// eased by the decelerate curve. Example: 0.25 becomes 0.5, then 0.75. Bin
						// 0 is then replaced by the frame's peak.
						for(int i = 0; i < spectrum.length; i++) {
							float value = Math.abs(spectrum[i]);
							value = (float) Math.sqrt(value);
							value = BitUtils.clamp(value, 0f, 1f);
							value = smoother.getInterpolation(value);
							spectrum[i] = value;
							if(value > max) max = value;
						}
						spectrum[0] = max;
					}
				}
				// Sent even when no data was read, so listeners then receive the previous
				// contents.
				messages.obtainMessage(2, spectrum).sendToTarget(); // MessageHandler.SPECTRUM_DATA
			}
		}
	}
	
	private final class MessageHandler extends Handler {
		static final int START_VISUALIZER = 0;
		static final int MANAGE_VISUALIZER = 1;
		static final int SPECTRUM_DATA = 2;
		
		MessageHandler() {
			super(Looper.getMainLooper());
		}
		
		@Override
		public void handleMessage(final Message msg) {
			switch(msg.what) {
				case START_VISUALIZER: {
					// The worker is created on first start and reused until a shutdown quits its
					// looper.
					if(worker == null) {
						final HandlerThread thread = new HandlerThread("BVisualizerThread");
						thread.start();
						worker = new Handler(thread.getLooper());
					}
					// Removing first keeps a single poll chain when start is sent repeatedly.
					worker.removeCallbacks(poller);
					worker.post(poller);
				}
				break;
				case MANAGE_VISUALIZER: {
					if(worker != null) {
						worker.removeCallbacks(poller);
						worker.getLooper().quit();
						worker = null;
					}
				}
				break;
				case SPECTRUM_DATA: {
					// canRun is checked again because the state may have changed since the poll.
					if(canRun()) {
						final float[] spectrum = (float[]) msg.obj;
						if(!listeners.items.isEmpty()) {
							synchronized(spectrum) {
								for(final VisualizerEffect.SpectrumListener listener : listeners.items) {
									listener.onSpectrum(sourceId, spectrum);
								}
							}
						}
					}
				}
				break;
			}
		}
	}
}
