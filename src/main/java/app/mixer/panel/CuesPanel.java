/*
 * Shows the six cue slots of one deck's CueManager and turns presses on them into cue edits and
 * playback jumps. The constructor binds the panel to track 0 or 1, registers it as the manager's
 * listener and renders once. After that, onCuesChanged redraws every slot from the manager's data.
 * The clear button is a toggle whose selected state is the delete mode. onCuesChanged reads that
 * mode to draw delete icons, and CueViewHolder.onPress reads it to remove cues instead of setting
 * or playing them.
 */
package app.mixer.panel;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.MainActivity;

import app.dialog.PurchaseUnlockDialog;
import app.headset.util.CollectionUtils;
import app.headset.util.TimeUtils;
import app.init.AppConfig;
import app.playback.CueManager;
import app.playback.CuePoint;
import app.playback.PressCallback;
import app.playback.PressRepeatTouchListener;
import app.sound.PlayerController;
import app.sound.RecordManager;

import tools.BitUtils;

import app.engine.AudioEngine;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Cue manager panel (CUE — standard DJ convention for "cue point").
 * Displays 6 cue points with name and time; supports adding, jumping, and clearing.
 */
public final class CuesPanel extends PanelBase<MainActivity> implements View.OnClickListener, CueManager.CueListener {

	/**
	 * Slot views in display order; index i here pairs with cueBackgrounds[i] and with
	 * normalCues.get(i) in onCuesChanged.
	 */
	public static final int[] cueIds = new int[]{
			R.id.cues_1,
			R.id.cues_2,
			R.id.cues_3,
			R.id.cues_4,
			R.id.cues_5,
			R.id.cues_6
	};

	public final static int[] cueBackgrounds = new int[]{
			R.drawable.cues_bg_1_selector,
			R.drawable.cues_bg_2_selector,
			R.drawable.cues_bg_3_selector,
			R.drawable.cues_bg_4_selector,
			R.drawable.cues_bg_5_selector,
			R.drawable.cues_bg_6_selector
	};

	public final CueManager model;
	public final TextView clearButton;
	/**
	 * Holds one CueViewHolder per entry of cueIds, in the same order; onCuesChanged reads indices
	 * 0 to 5, so it needs all six.
	 */
	public final ArrayList cueViews;

	public CuesPanel(MainActivity activity, ViewGroup decorView, boolean left) {
		super(activity, decorView, left ? R.layout.activity_main_tool_cues_layout_left : R.layout.activity_main_tool_cues_layout_right, left);

		// The right panel uses track 1 and the left panel track 0; the cue manager is that track's
		// pitchController.
		model = RecordManager.getInstance().getTrack(!left ? 1 : 0).pitchController;

		// Registered as the manager's CueListener; onPress draws nothing itself and calls
		// notifyListeners after each edit.
		model.addListener(this);

		String[] extraNames = AppConfig.names;

		clearButton = view.findViewById(R.id.clear);
		if (!left) {
			clearButton.setBackgroundResource(R.drawable.cues_clear_bg_selector_right);
			clearButton.setTextColor(activity.getResources().getColorStateList(R.color.cues_clear_text_color_selector_right));
		}
		clearButton.setOnClickListener(this);
		// Delete mode starts off.
		clearButton.setSelected(false);

		cueViews = new ArrayList<>();
		for (int i = 0, cueViewSize = cueIds.length; i < cueViewSize; i++) {
			CueViewHolder viewHolder = new CueViewHolder(view.findViewById(cueIds[i]));
			// i % 6 keeps the index within the six backgrounds.
			viewHolder.root.setBackgroundResource(cueBackgrounds[i % 6]);
			cueViews.add(viewHolder);
		}

		// init
		onCuesChanged(model, model.presets, model.zeroCue);
	}

	/**
	 * Recomputes the clear button and all six slots from scratch. A negative time marks an empty
	 * cue, and the button is enabled only if some cue in model.presets has a time of 0 or more.
	 * When none does, delete mode is switched off too, so the button cannot stay in its Done state
	 * with nothing to clear.
	 */
	@Override
	public void onCuesChanged(CueManager m, ArrayList normalCues, CuePoint zeroCue) {

		// view
		boolean hasOneCueEnable = false;
		for (Iterator it = model.presets.iterator(); it.hasNext(); ) {
			CuePoint cue = (CuePoint) it.next();
			if (cue.time >= 0) {
				hasOneCueEnable = true;
				break;
			}
		}
		TextView clear = clearButton;
		clear.setEnabled(hasOneCueEnable);
		if (!clear.isEnabled()) {
			clear.setSelected(false);
		}
		boolean isDeleteMode = clear.isSelected();
		clear.setText(isDeleteMode ? R.string.done : R.string.clear);

		// data set view
		for (int i = 0; i < 6; i++) {
			CueViewHolder viewHolder = (CueViewHolder) cueViews.get(i);
			CuePoint cue;
			// Slots beyond the list's size show BitUtils.emptyCue; for example, a list of four
			// fills slots 4 and 5 with it.
			if (!CollectionUtils.isIndexOutOfBounds(i, normalCues)) {
				cue = (CuePoint) normalCues.get(i);
			} else {
				cue = BitUtils.emptyCue;
			}

			viewHolder.cue = cue;
			// Every redraw clears needsUpgrade and hides the lock, so the purchase dialog in
			// onPress is reached only if something sets the flag after this point.
			viewHolder.needsUpgrade = false;
			viewHolder.lockView.setVisibility(View.GONE);
			viewHolder.nameView.setText(cue.name);
			boolean _isDeleteMode = isDeleteMode;
			// Set cues stay enabled in delete mode so a press can remove them, while empty slots
			// are disabled then because there is nothing to delete.
			if (cue.time >= 0) {
				viewHolder.root.setSelected(true);
				viewHolder.root.setEnabled(true);
				viewHolder.timeView.setVisibility(View.VISIBLE);
				viewHolder.deleteView.setVisibility(_isDeleteMode ? View.VISIBLE : View.GONE);
				viewHolder.nameView.setTextColor(Color.BLACK);
				viewHolder.timeView.setText(TimeUtils.formatDuration(cue.time));
			} else {
				viewHolder.root.setSelected(false);
				viewHolder.root.setEnabled(!_isDeleteMode);
				viewHolder.timeView.setVisibility(View.GONE);
				viewHolder.deleteView.setVisibility(View.GONE);
				// Empty slot names are dimmed further in delete mode, white with 0x80 alpha
				// against 0xE6 otherwise.
				viewHolder.nameView.setTextColor(isDeleteMode ? 0x80FFFFFF : 0xE6FFFFFF);
			}
		}
	}

	/**
	 * Binds one slot view to the CuePoint last assigned by onCuesChanged; what a press does
	 * depends on that cue's time and on delete mode.
	 */
	public final class CueViewHolder implements PressCallback {
		public CuePoint cue;
		public boolean needsUpgrade;
		public final View root;
		public final TextView nameView;
		public final TextView timeView;
		public final ImageView deleteView;
		public final View lockView;

		public CueViewHolder(View root) {
			this.root = root;
			nameView = root.findViewById(R.id.name);
			timeView = root.findViewById(R.id.time);
			deleteView = root.findViewById(R.id.delete);
			lockView = root.findViewById(R.id.lock);
			// Touches on the slot go through PressRepeatTouchListener, which calls back into
			// onPress.
			root.setOnTouchListener(new PressRepeatTouchListener(this));
		}

		// Pressed: clear the cue, set it at the current position or play from it; released: pause back at the cue.
		@Override
		public boolean onPress(boolean pressed) {
			boolean startPlaying = false;
			if (pressed) {
				if (needsUpgrade) {
					// While needsUpgrade is set, a press only opens the unlock dialog.
					new PurchaseUnlockDialog().show(activity.getSupportFragmentManager(), null);
					return false;
				}
				boolean isDeleteMode = clearButton.isSelected();
				if (isDeleteMode) {
					// In delete mode a press empties the cue by setting time -1, then stores and
					// broadcasts the change.
					cue.time = -1;
					model.updateCueAt(cue, false);
					model.saveCues();
					model.notifyListeners();
					return false;
				}
				AudioEngine engine = model.player;
				// An empty slot takes the deck's current playback position, but only when the
				// engine is prepared; otherwise the press is ignored.
				if (cue.time == -1) {
					if (engine.isPrepared()) {
						cue.time = engine.getCurrentPosition();
						model.updateCueAt(cue, false);
						model.saveCues();
						model.notifyListeners();
					}
					return false;
				}
				if (engine.isPrepared()) {
					PlayerController player = engine.player;
					// If the deck was stopped, seekTo is asked to start playback and true is
					// returned; if it was already playing, it just jumps to the cue and false is
					// returned.
					startPlaying = !player.isPlaying();
					player.seekTo(cue.time, startPlaying);
				}
				return startPlaying;
			} else {
				AudioEngine engine = model.player;
				if (engine.isPrepared()) {
					PlayerController player = engine.player;
					// On release the deck is stopped and parked at the cue time again, whether or
					// not the press started playback.
					player.stopEngine();
					player.seekTo(cue.time, false);
				}
			}
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// Toggles delete mode and redraws at once, since the mode lives only in the button's
		// selected state.
		clearButton.setSelected(!clearButton.isSelected());
		onCuesChanged(model, model.presets, model.zeroCue);
	}
}
