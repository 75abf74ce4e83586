/*
 * Dispatches a click by the action code given at construction. Code 0 opens settings from the main
 * screen, 1 hides the selection toolbar, 2 opens the BPM dialog for a rotate panel's deck, and any
 * other code adds a queue fragment. Branch 2 and the default first ask AppUtils.shouldTriggerClick
 * and do nothing when it returns false. The target is cast to each branch's type, so the code and
 * the target must agree.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.View;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.SettingActivity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.CustomFloatingActionButton;
import com.prisario.mix.view.RotateAlbumVisualizerView;

import app.dialog.BpmDialog;
import app.fragment.QueueFragment;
import app.fragment.SelectionToolbarController;
import app.headset.util.ToastUtils;
import app.media.utils.MediaHelper;
import app.mixer.panel.RotatePanel;
import app.sound.PlayerController;
import app.util.AppUtils;

/**
 * 按 action 分派不同点击动作的 OnClickListener。
 */
public final class MainClickListener implements View.OnClickListener {
    /**
     * Every value above 2 reaches the default branch.
     */
    public final int action;
    public final Object target;

    public MainClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                SettingActivity.start(true, mainActivity);
                break;
            }
            case 1: {
                SelectionToolbarController selectionController = (SelectionToolbarController) target;
                selectionController.hideSelection();
                break;
            }
            case 2: {
                // 打开 BPM 调节对话框
                RotatePanel rotatePanel = (RotatePanel) target;
                if (AppUtils.shouldTriggerClick()) {
                    PlayerController deck = rotatePanel.deck;
                    // With no valid item on the deck, an interstitial ad is shown instead of the
                    // dialog, with a follow-up bound to the panel.
                    boolean valid = AppUtils.isValidAudioItem(deck.getCurrentItem());
                    Object owner = rotatePanel.activity;
                    if (!valid) {
                        MediaHelper.showInterstitialAd((BaseActivity) owner,
                                new androidx.activity.b_2(rotatePanel, 13));
                    } else {
                        RotateAlbumVisualizerView albumView = rotatePanel.albumView;
                        // A deck whose album view has rotation disabled gets an error toast rather
                        // than the dialog.
                        if (!albumView.rotateEnabled) {
                            ToastUtils.showResource((BaseActivity) owner, R.string.bpm_tap_error_0);
                        } else {
                            AudioItem item = deck.getCurrentItem();
                            float bpmValueOrig = albumView.getBpm();
                            // The initial value is the item's initialBpm. The view's BPM is
                            // used only when getCurrentItem returns null.
                            float v = item != null ? item.initialBpm : bpmValueOrig;
                            boolean isLeft = rotatePanel.left;
                            // bpmValue and tempoValue are the view's current BPM and ratio, while
                            // KEY_BPM_INIT_VALUE carries the starting value chosen above.
                            float bpmValue = albumView.getBpm();
                            float tempoValue = albumView.getBpmRatio();
                            // The four keys carry the deck side, current BPM, initial BPM and
                            // tempo ratio into the dialog's arguments.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("KEY_LEFT", isLeft);
                            bundle.putFloat("KEY_BPM_VALUE", bpmValue);
                            bundle.putFloat("KEY_BPM_INIT_VALUE", v);
                            bundle.putFloat("KEY_TEMPO_VALUE", tempoValue);
                            BpmDialog bpmDialog = new BpmDialog();
                            bpmDialog.setArguments(bundle);
                            // owner is cast to MainActivity here, so the panel must belong to the
                            // main screen.
                            bpmDialog.show(((MainActivity) (BaseActivity) owner).getSupportFragmentManager(), null);
                        }
                    }
                }
                break;
            }
            default: {
                CustomFloatingActionButton fab = (CustomFloatingActionButton) target;
                // The fab's context is cast to BaseActivity, so the button must live inside one.
                BActivity context = (BaseActivity) fab.getContext();
                if (AppUtils.shouldTriggerClick()) {
                    QueueFragment queueFragment = new QueueFragment();
                    // An empty Bundle is set as arguments before the fragment is added.
                    queueFragment.setArguments(new Bundle());
                    context.addFragment(queueFragment, true);
                }
                break;
            }
        }
    }
}
