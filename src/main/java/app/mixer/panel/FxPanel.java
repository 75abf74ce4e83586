/*
 * Shows one deck's effect pad: a name label with previous and next arrows and a picker popup, a
 * lock toggle, and an XY board. effectNames maps effect type ids to string resources.
 * SparseIntArray keeps its keys in ascending order, so selectedIndex counts positions in the order
 * 5, 6, 7, 9, 10, 11, 12, not type ids. showEffect loads the selected type's stored values into
 * the board. When asked, it also selects that type on the model and saves it as the preferred
 * type. The lock state follows the "enable_fx" preference and is written through setFxEnabled.
 */
package app.mixer.panel;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.view.FxBoardView;

import app.audiomenu.IntOptionPopup;
import app.headset.util.SelectorUtils;
import app.preference.PreferenceStore;
import app.sound.EffectsManager;
import app.sound.RecordManager;

public final class FxPanel extends PanelBase<MainActivity>
        implements View.OnClickListener, FxBoardView.FxBoardListener {
    public boolean tracking;
    public final EffectsManager fxModel;
    public final View nameLayout;
    public final TextView nameView;
    public final ImageView lockButton;
    public final FxBoardView board;
    /**
     * A position in effectNames, not a type id. It stays within 0..size−1 through the wrap-around
     * in onClick.
     */
    public int selectedIndex;
    /**
     * Copy of the values of the effect currently shown, refreshed by showEffect.
     */
    public final float[] effectParams = new float[2];
    public final SparseIntArray effectNames = new SparseIntArray();

    public FxPanel(MainActivity activity, ViewGroup viewGroup, boolean left) {
        super(activity, viewGroup, left ? R.layout.activity_main_fx_layout_left : R.layout.activity_main_fx_layout_right, left);
        this.fxModel = RecordManager.getInstance().getTrack(!left ? 1 : 0).effects;
        this.nameLayout = this.view.findViewById(R.id.fx_name_layout);
        this.view.findViewById(R.id.fx_previous).setOnClickListener(this);
        this.view.findViewById(R.id.fx_next).setOnClickListener(this);
        this.nameView = (TextView) this.view.findViewById(R.id.fx_name);
        this.nameView.setOnClickListener(this);
        this.lockButton = (ImageView) this.view.findViewById(R.id.fx_lock);
        this.lockButton.setOnClickListener(this);
        int colorRes = this.left ? R.color.theme_color_left : R.color.theme_color_right;
        ImageViewCompat.setImageTintList(this.lockButton, SelectorUtils.createSelectedColorStateList(0x66FFFFFF,
                activity.getResources().getColor(colorRes)));
        // The lock starts from the stored "enable_fx" flag, and the board's locked state is set
        // from it just below.
        this.lockButton.setSelected(this.fxModel.prefs.getBoolean("enable_fx", false));
        this.board = (FxBoardView) this.view.findViewById(R.id.FxBoardView);
        this.board.setOnFxBoardListener(this);
        this.board.setLocked(this.lockButton.isSelected());
        this.effectNames.put(6, R.string.fx_echo);
        this.effectNames.put(5, R.string.fx_auto_wah);
        this.effectNames.put(11, R.string.fx_phaser);
        this.effectNames.put(10, R.string.fx_chorus);
        this.effectNames.put(9, R.string.fx_reverb);
        this.effectNames.put(7, R.string.fx_damp);
        this.effectNames.put(12, R.string.fx_rotate);
        // Type 5 is used when nothing is saved. A saved 9 lands at index 3 (keys 5, 6, 7, 9…), and
        // an unknown type leaves index 0.
        int savedType = this.fxModel.prefs.getInt("select_fx_effect_type", 5);
        for (int index = 0; index < this.effectNames.size(); index++) {
            if (this.effectNames.keyAt(index) == savedType) {
                this.selectedIndex = index;
                break;
            }
        }
        // false so building the panel does not write the type back or re-select it.
        showEffect(false);
    }

    /**
     * Values 0 and 1 of the selected effect become the board's touch position. With save true, the
     * type is also selected on the model using the current "enable_fx" flag and stored under
     * "select_fx_effect_type".
     */
    public final void showEffect(boolean save) {
        int keyAt = this.effectNames.keyAt(this.selectedIndex);
        this.nameView.setText(this.effectNames.valueAt(this.selectedIndex));
        float[] values = this.fxModel.getValues(keyAt);
        System.arraycopy(values, 0, this.effectParams, 0, values.length);
        this.board.touchX = values[0];
        this.board.touchY = values[1];
        this.board.invalidate();
        if (save) {
            EffectsManager effectsManager = this.fxModel;
            PreferenceStore preferenceStore = effectsManager.prefs;
            effectsManager.selectEffectType(keyAt, preferenceStore.getBoolean("enable_fx", false));
            preferenceStore.putInt(keyAt, "select_fx_effect_type");
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.fx_lock:
                // Flips the lock, then locks the board and enables or disables effects on the
                // model to match.
                this.lockButton.setSelected(!this.lockButton.isSelected());
                this.board.setLocked(this.lockButton.isSelected());
                this.fxModel.setFxEnabled(this.lockButton.isSelected(), true);
                return;
            case R.id.fx_name:
                // The popup gets the id map, the current index, the name layout's width and a
                // height equal to the board height plus its top margin and vertical padding.
                new IntOptionPopup(this.activity, this, this.effectNames, this.selectedIndex, this.nameLayout.getWidth(), (int) (this.board.getHeight() + this.activity.getResources().getDimension(R.dimen.fx_board_margin_top) + this.activity.getResources().getDimension(R.dimen.fx_layout_padding_v))).show2(this.nameLayout);
                return;
            case R.id.fx_next:
                // Steps through the seven entries and wraps from the last index (6) back to 0,
                // then saves the new choice.
                this.selectedIndex++;
                if (this.selectedIndex >= this.effectNames.size()) {
                    this.selectedIndex = 0;
                }
                showEffect(true);
                return;
            case R.id.fx_previous:
                // Wraps from index 0 to the last entry, then saves.
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.effectNames.size() - 1;
                }
                showEffect(true);
                return;
            default:
                return;
        }
    }
}
