/*
 * Builds a dropdown of plain TextViews in code, all sharing this object as click listener. onClick
 * works out which view was tapped and writes the tempo to FxEffectManager or the clock length to
 * Preferences. Clock changes also broadcast a BeatCountEvent, and refresh then repaints every row
 * from those stores. The constructor must fill masterViews and padViews through clockRow before
 * the first refresh, which reads them.
 */
package popup;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

import app.common.Preferences;
import cover.PlaylistManager;
import engine.FxEffectManager;
import event.BeatCountEvent;
import util.DrawableFactory;

/**
 * The beat maker's tempo popup: minus and plus change the tempo by 1 BPM, and the clock rows set
 * how many beats the master clock and the pads' clock count (4, 8 or 16, stored as
 * "master_clock" and "drumpad_clock").
 */
public final class BpmPopup implements View.OnClickListener {

    /**
     * Choices in display order; masterViews and padViews are sized from it, so the indexes of all
     * three line up.
     */
    public static final int[] CLOCK_BEATS = {4, 8, 16};

    public final Activity activity;
    public final PopupWindow popupWindow;
    public final TextView bpmText;
    public final TextView minusView;
    public final TextView plusView;
    public final TextView[] masterViews = new TextView[CLOCK_BEATS.length];
    public final TextView[] padViews = new TextView[CLOCK_BEATS.length];

    public BpmPopup(Activity activity) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The radius is 8 dp converted to pixels, for example 24 px at density 3.
        content.setBackground(DrawableFactory.createRoundRect(8 * activity.getResources().getDisplayMetrics().density, 0xFF2A2B2F));
        LinearLayout tempoRow = row(activity);
        minusView = item(activity, "\u2212");
        bpmText = item(activity, "");
        plusView = item(activity, "+");
        tempoRow.addView(minusView);
        tempoRow.addView(bpmText);
        tempoRow.addView(plusView);
        content.addView(tempoRow);
        content.addView(clockRow(activity, masterViews));
        content.addView(clockRow(activity, padViews));
        // The final true makes the popup focusable, and with outside touches allowed a tap outside
        // dismisses it.
        popupWindow = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        refresh();
    }

    public LinearLayout row(Activity activity) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    public LinearLayout clockRow(Activity activity, TextView[] views) {
        LinearLayout row = row(activity);
        for (int i = 0; i < views.length; i++) {
            // Fills the caller's array in place, each view labelled with the beat count at the
            // same index.
            views[i] = item(activity, String.valueOf(CLOCK_BEATS[i]));
            row.addView(views[i]);
        }
        return row;
    }

    public TextView item(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // The BPM label also gets this listener; a tap on it matches no branch in onClick and only
        // refreshes.
        view.setOnClickListener(this);
        return view;
    }

    public void refresh() {
        // Locale.ENGLISH keeps the dot as decimal separator, so 120 shows as "120.0".
        bpmText.setText(String.format(Locale.ENGLISH, "%.1f", FxEffectManager.getInstance().bpm));
        // Unset keys default to 8; a stored value other than 4, 8 or 16 leaves no item selected.
        int master = Preferences.getInstance().getInt("master_clock", 8);
        int pads = Preferences.getInstance().getInt("drumpad_clock", 8);
        for (int i = 0; i < CLOCK_BEATS.length; i++) {
            masterViews[i].setSelected(CLOCK_BEATS[i] == master);
            // Unselected items are dimmed to half opacity.
            masterViews[i].setAlpha(CLOCK_BEATS[i] == master ? 1f : 0.5f);
            padViews[i].setSelected(CLOCK_BEATS[i] == pads);
            padViews[i].setAlpha(CLOCK_BEATS[i] == pads ? 1f : 0.5f);
        }
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        FxEffectManager manager = FxEffectManager.getInstance();
        if (v == minusView) {
            // Rounds before stepping, so a fractional tempo snaps to whole BPM: 120.4 becomes 119
            // and 120.5 becomes 120.
            manager.setBpm(Math.round(manager.bpm) - 1);
        } else if (v == plusView) {
            manager.setBpm(Math.round(manager.bpm) + 1);
        } else {
            for (int i = 0; i < CLOCK_BEATS.length; i++) {
                if (v == masterViews[i]) {
                    // putInt takes the value first and the key second. The true flag in the event
                    // marks the master clock, false the pads.
                    Preferences.getInstance().putInt(CLOCK_BEATS[i], "master_clock");
                    PlaylistManager.getInstance().broadcastUpdate(new BeatCountEvent(true, CLOCK_BEATS[i]));
                } else if (v == padViews[i]) {
                    Preferences.getInstance().putInt(CLOCK_BEATS[i], "drumpad_clock");
                    PlaylistManager.getInstance().broadcastUpdate(new BeatCountEvent(false, CLOCK_BEATS[i]));
                }
            }
        }
        // Runs after every tap so the label and the selection follow the new state.
        refresh();
    }
}
