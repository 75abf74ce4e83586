/*
 * Builds a horizontal row of three TextViews in code: minus, the tempo label and plus.
 * setSelectBpm is the one place that clamps the value, rewrites the label and disables a button at
 * its bound. A click steps selectBpm and then pushes the clamped result to SamplerManager, while
 * setting the value from code leaves SamplerManager untouched.
 */
package padcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import padmanager.SamplerManager;

/**
 * Tempo picker of the drum pad: minus and plus step the kit's tempo by 5 BPM within 60..200, and
 * the label shows the selected tempo.
 */
public class BpmView extends LinearLayout implements View.OnClickListener {

    public static final int MIN_BPM = 60;
    public static final int MAX_BPM = 200;
    public static final int STEP = 5;

    public final TextView minusView;
    public final TextView bpmText;
    public final TextView plusView;
    public int selectBpm = 120;

    public BpmView(Context context) {
        this(context, null);
    }

    public BpmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        minusView = label(context, "\u2212");
        bpmText = label(context, "");
        plusView = label(context, "+");
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        addView(minusView);
        addView(bpmText);
        addView(plusView);
        // Applies the default of 120 so the label and button states are set before any caller
        // changes the value.
        setSelectBpm(selectBpm);
    }

    public static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        // 12dp scaled by screen density and truncated to whole pixels.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setSelectBpm(int bpm) {
        // Example: 198 plus a step gives 203, which clamps to 200, and plus is then disabled.
        selectBpm = Math.max(MIN_BPM, Math.min(MAX_BPM, bpm));
        bpmText.setText(selectBpm + " BPM");
        minusView.setEnabled(selectBpm > MIN_BPM);
        plusView.setEnabled(selectBpm < MAX_BPM);
    }

    @Override
    public void onClick(View v) {
        // Any view other than plusView counts as minus.
        int bpm = selectBpm + (v == plusView ? STEP : -STEP);
        setSelectBpm(bpm);
        // Pushes the clamped value, so SamplerManager never gets a tempo outside 60..200 from
        // here.
        SamplerManager.getInstance().setBpm(selectBpm);
    }
}
