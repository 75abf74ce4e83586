/*
 * Holds one channel's cue points: a zero cue plus six lettered presets, each with a time. loadCues
 * stores the current item on the main thread and schedules a delayed CueLoader. The loader reads
 * the stored slash-separated cue string on the IO pool, and applyCues then moves back to the main
 * thread, writes the times and notifies listeners. saveCues writes the times back in the same
 * order. updateCueAt copies one edited cue to the other channel's manager when both hold an equal
 * item.
 */
package app.playback;

import android.database.Cursor;

import androidx.appcompat.app.a0_2;

import app.audiodb.AudioDao;
import app.audiodb.BaseAudioDao;
import app.callbacks.MultiTaskRunnable;
import app.engine.AudioEngine;
import app.headset.util.CollectionUtils;
import app.headset.util.MainThread;
import app.sound.RecordManager;
import app.tasks.CodeRunnable;
import app.threads.ExecutorPools;
import app.threads.MainThreadHandler;
import app.util.AppUtils;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CueManager {
	/**
	 * Holds CueListener instances; addListener skips duplicates.
	 */
	public final ArrayList listeners = new ArrayList<>();
	public final CuePoint zeroCue;
	public final ArrayList<CuePoint> presets;
	public AudioItem currentItem;
	public final AudioEngine player;
	public final int channel;

	public CueManager(int channel, AudioEngine player) {
		this.channel = channel;
		this.player = player;
		// The zero cue starts at time 0 and the presets start at -1, the same values applyCues
		// resets them to before filling in loaded times.
		zeroCue = new CuePoint("", 0, -65536);
		ArrayList<CuePoint> presets = new ArrayList<>();
		presets.add(new CuePoint("A", -1, -13600525));
		presets.add(new CuePoint("B", -1, -8568581));
		presets.add(new CuePoint("C", -1, -13576660));
		presets.add(new CuePoint("D", -1, -870361));
		presets.add(new CuePoint("E", -1, -690917));
		presets.add(new CuePoint("F", -1, -446612));
		this.presets = presets;
	}

	public static final class CueLoader implements Runnable {
		public final CueManager manager;
		public CueLoader(CueManager manager) {
			this.manager = manager;
		}

		public static final class CueQueryTask implements Runnable {
			public final CueLoader loader;
			public CueQueryTask(CueLoader loader) {
				this.loader = loader;
			}

			@Override
			public final void run() {
                // When there is no current item, cuePoints stays null and is still passed to
                // applyCues.
                ArrayList<Integer> cuePoints = null;
				AudioItem item = loader.manager.currentItem;
                CueManager manager = loader.manager;
				if (item != null) {
					BaseAudioDao dao = AudioDao.getInstance();
					String path = manager.currentItem.filePath;
					Cursor cursor = null;
                    String cues = null;
					try {
						cursor = dao.getDatabase().rawQuery("select cues_data from audio where path = ?", new String[] {path});
						if (cursor != null && cursor.moveToNext()) {
							cues = cursor.getString(0);
						}
					} catch (Exception e) {
					} finally {
						AppUtils.closeCursor(cursor);
						dao.closeHelper();
					}
                    // If no row matched, cues is null and the split throws. The catch then leaves
                    // cuePoints empty, so applyCues still runs.
                    cuePoints = new ArrayList<>();
					try {
						for (String cue : cues.split("/")) {
							cuePoints.add(AppUtils.parseInt(0, cue));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				manager.applyCues(cuePoints);
			}

		}

		@Override
		public final void run() {
			// The database query is handed to the IO pool instead of running on the thread that
			// fires this loader.
			ExecutorPools.getIoPool().execute(new CueQueryTask(this));
		}
	}

	public interface CueListener {
		void onCuesChanged(CueManager cc, ArrayList presets, CuePoint zero);
	}

	/**
	 * Listeners receive the manager's own preset list and zero cue objects, so any change they
	 * make affects this manager.
	 */
	public final void notifyListeners() {
		ArrayList listeners = this.listeners;
		ArrayList presets = this.presets;
		CuePoint zc = zeroCue;
		CueListener cl;
		int i = 0;
		while (i < listeners.size()) {
			cl = (CueListener)listeners.get(i++);
			cl.onCuesChanged(this, presets, zc);
		}
	}

	public final void applyCues(final List<Integer> cues) {
		// Results arrive from the IO thread, so the call is reposted to the main thread before any
		// cue or listener is touched.
		if (!ExecutorPools.isMainThread()) {
            MainThread.getInstance().post(new MultiTaskRunnable(4, this, cues));
			return;
		}
		// All cues are reset first so that times missing from the loaded list end up at 0 for the
		// zero cue and -1 for the presets.
		CuePoint zeroCue = this.zeroCue;
		zeroCue.time = 0;
		ArrayList presets = this.presets;
		CuePoint cp;
		Iterator i = presets.iterator();
		while (i.hasNext()) {
			cp = (CuePoint)i.next();
			cp.time = -1;
		}
		if (!CollectionUtils.isEmpty(cues)) {
			// The first value goes to the zero cue and the rest fill the presets in order; values
			// beyond the sixth preset are ignored. For example, "1200/-1/5300" gives zero 1200, A
			// -1, B 5300, and C to F -1.
			int n = 0;
			zeroCue.time = cues.get(n);
			int index = 1;
			while (index < cues.size() && n < presets.size()) {
				((CuePoint)presets.get(n)).time = cues.get(index);
				index++;
				n++;
			}
		}
		notifyListeners();
	}

	public final void addListener(CueListener listener) {
		ArrayList listeners = this.listeners;
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Off the main thread, the call reposts itself. Loads are keyed by channel and run 150 ms
	 * later.
	 */
	public final void loadCues(final AudioItem item) {
		if (!ExecutorPools.isMainThread()) {
            MainThread.getInstance().post(new a0_2(8, this, item));
			return;
		}
		currentItem = item;
		MainThreadHandler.postDelayed("loadCuesData-" + channel, new CueLoader(this), 150);
	}

	/**
	 * Builds the zero cue time followed by every preset time, joined by "/" in the format
	 * CueQueryTask parses. For example, nothing set gives "0/-1/-1/-1/-1/-1/-1". Nothing is saved
	 * without a current item.
	 */
	public final void saveCues() {
		if (currentItem != null) {
			ArrayList presets = this.presets;
			StringBuilder cuesBuilder = new StringBuilder();
			cuesBuilder.append(zeroCue.time);
			cuesBuilder.append("/");
			int i = 0;
			while (i < presets.size()) {
				cuesBuilder.append(((CuePoint)presets.get(i)).time);
				if (i < presets.size() - 1) {
					cuesBuilder.append("/");
				}
				i++;
			}
			final String cues = cuesBuilder.toString();
			final AudioItem item = currentItem;
            ExecutorPools.getIoPool().execute(new CodeRunnable(3, item, cues));
		}
	}

	/**
	 * Copies the edited cue's time to the matching cue of the other channel's manager, found
	 * through RecordManager, but only when both managers hold equal items. A preset index outside
	 * the other list returns without a change.
	 */
	public final void updateCueAt(CuePoint cue, boolean isZero) {
		// -2 marks the zero cue
		final int index = isZero ? -2 : presets.indexOf(cue);
		RecordManager rm = RecordManager.getInstance();
		int channel = this.channel;
		// Channel 0 pairs with track 1, and any other channel pairs with track 0.
		CueManager other = rm.getTrack(channel == 0 ? 1 : 0).pitchController;
		AudioItem i = currentItem;
		AudioItem oi = other.currentItem;
		if (oi != null) {
			if (oi.equals(i)) {
				CuePoint target;
				if (index == -2) {
					target = other.zeroCue;
				} else {
					ArrayList presets = other.presets;
					if (CollectionUtils.isIndexOutOfBounds(index, presets)) {
						return;
					}
					target = (CuePoint)presets.get(index);
				}
				target.time = cue.time;
				other.notifyListeners();
			}
		}
	}
}
