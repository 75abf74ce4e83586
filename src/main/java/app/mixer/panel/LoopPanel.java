/*
 * Loop tool for one deck, bound to that track's LoopController and registered as its listener;
 * DeckPanel.release removes it. loopIndex indexes MediaHelper.zoomFactors for the "Loop:" label,
 * and the six fixed buttons map to indices 4 to 9. While no loop runs the arrows only move the
 * previewed index. While looping, which currentLoopView's selected state mirrors, the arrows
 * restart the loop at the neighbouring index. The in and out buttons edit loopState directly and
 * notify listeners with ListenerHolder code 9.
 */
package app.mixer.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.MainActivity;

import app.dispatch.ListenerHolder;
import app.headset.util.TimeUtils;
import app.media.utils.MediaHelper;
import app.playback.LoopController;
import app.playback.LoopState;
import app.playback.WeightedLabel;
import app.sound.RecordManager;

public final class LoopPanel extends PanelBase<MainActivity>
        implements View.OnClickListener, LoopController.LoopListener {
    public final TextView currentLoopView;
    public final TextView loop8View;
    public final TextView loop4View;
    public final TextView loop2View;
    public final TextView loop1View;
    public final TextView loop12View;
    public final TextView loop14View;
    public final TextView loopInView;
    public final TextView loopOutView;
    /**
     * −1 only until the constructor's onLoopChanged call copies the controller's index.
     */
    public int loopIndex = -1;
    public final LoopController loopController;

    public LoopPanel(MainActivity activity, ViewGroup viewGroup, boolean left) {
        super(activity, viewGroup, left ? R.layout.activity_main_tool_loop_left : R.layout.activity_main_tool_loop_right, left);
        int deck = !left ? 1 : 0;
        this.loopController = RecordManager.getInstance().getTrack(deck).fxController;
        this.loopController.listeners.add(this);
        this.view.findViewById(R.id.arrow_left).setOnClickListener(this);
        this.view.findViewById(R.id.arrow_right).setOnClickListener(this);
        this.currentLoopView = (TextView) this.view.findViewById(R.id.current_loop);
        this.loop8View = (TextView) this.view.findViewById(R.id.loop_8);
        this.loop4View = (TextView) this.view.findViewById(R.id.loop_4);
        this.loop2View = (TextView) this.view.findViewById(R.id.loop_2);
        this.loop1View = (TextView) this.view.findViewById(R.id.loop_1);
        this.loop12View = (TextView) this.view.findViewById(R.id.loop_1_2);
        this.loop14View = (TextView) this.view.findViewById(R.id.loop_1_4);
        this.loopInView = (TextView) this.view.findViewById(R.id.loop_in);
        this.loopOutView = (TextView) this.view.findViewById(R.id.loop_out);
        this.currentLoopView.setOnClickListener(this);
        this.loop8View.setOnClickListener(this);
        this.loop4View.setOnClickListener(this);
        this.loop2View.setOnClickListener(this);
        this.loop1View.setOnClickListener(this);
        this.loop12View.setOnClickListener(this);
        this.loop14View.setOnClickListener(this);
        this.loopInView.setOnClickListener(this);
        this.loopOutView.setOnClickListener(this);
        // Syncs labels and highlights with the controller's current state right away.
        onLoopChanged(deck, this.loopController.loopState);
    }

    /**
     * Index 9 selects the "8" button and 4 the "1/4" button, one index per step between them; any
     * other value, such as −1, clears all six.
     */
    public final void highlightLoop(int i) {
        this.loop8View.setSelected(i == 9);
        this.loop4View.setSelected(i == 8);
        this.loop2View.setSelected(i == 7);
        this.loop1View.setSelected(i == 6);
        this.loop12View.setSelected(i == 5);
        this.loop14View.setSelected(i == 4);
    }

    @Override
    public final void onLoopChanged(int deck, LoopState loopState) {
        // The previewed index is reset to the active state's index on every loop event, discarding
        // any arrow preview.
        this.loopIndex = loopState.index;
        int i = -1;
        this.currentLoopView.setText("Loop:" + MediaHelper.zoomFactors[this.loopIndex].label);
        this.currentLoopView.setSelected(loopState.looping);
        this.loopOutView.setSelected(loopState.looping);
        // The fixed buttons are highlighted only while a loop runs, otherwise −1 clears them.
        if (loopState.looping) {
            i = loopState.index;
        }
        highlightLoop(i);
        // Negative times are shown as zero, so an unset start or end reads as 0.
        this.loopInView.setText("IN " + TimeUtils.formatDuration(Math.max(0, loopState.startTime)));
        this.loopOutView.setText("OUT " + TimeUtils.formatDuration(Math.max(0, loopState.endTime)));
    }

    @Override
    public final void onClick(View view) {
        int i;
        int id = view.getId();
        if (id != R.id.current_loop) {
            if (id != R.id.loop_in) {
                if (id != R.id.loop_out) {
                    switch (id) {
                        case R.id.arrow_left:
                            // Not looping: the left arrow only moves the preview index down,
                            // stopping at 0.
                            if (!this.currentLoopView.isSelected()) {
                                int current = this.loopIndex;
                                if (current > 0) {
                                    WeightedLabel[] weightedLabelArr = MediaHelper.zoomFactors;
                                    this.loopIndex = current - 1;
                                    this.currentLoopView.setText("Loop:" + weightedLabelArr[this.loopIndex].label);
                                    return;
                                }
                                return;
                            }
                            // Looping: restarts the loop one index shorter, doing nothing below
                            // index 0.
                            int previous = this.loopController.loopState.index - 1;
                            if (previous >= 0) {
                                this.loopController.startLoop(previous);
                                return;
                            }
                            return;
                        case R.id.arrow_right:
                            if (!this.currentLoopView.isSelected()) {
                                int current = this.loopIndex;
                                // The preview index is capped at 13, keeping it within 0..13.
                                if (current < 13) {
                                    WeightedLabel[] weightedLabelArr2 = MediaHelper.zoomFactors;
                                    this.loopIndex = current + 1;
                                    this.currentLoopView.setText("Loop:" + weightedLabelArr2[this.loopIndex].label);
                                    return;
                                }
                                return;
                            }
                            int next = this.loopController.loopState.index + 1;
                            // Looping: restarts one index up, provided it stays below 14.
                            if (next < 14) {
                                this.loopController.startLoop(next);
                                return;
                            }
                            return;
                        case R.id.loop_1:
                            i = 6;
                            break;
                        case R.id.loop_1_2:
                            i = 5;
                            break;
                        case R.id.loop_1_4:
                            i = 4;
                            break;
                        case R.id.loop_2:
                            i = 7;
                            break;
                        case R.id.loop_4:
                            i = 8;
                            break;
                        case R.id.loop_8:
                            i = 9;
                            break;
                        default:
                            return;
                    }
                    // Each fixed button starts a loop at its index (4 to 9, matching
                    // highlightLoop).
                    this.loopController.startLoop(i);
                    return;
                }
                LoopController loopController = this.loopController;
                LoopState loopState = loopController.loopState;
                // Loop-out needs a prepared player. A running loop is simply cleared, and with no
                // start marked nothing happens.
                if (!loopController.player.isPrepared()) {
                    return;
                }
                if (loopState.looping) {
                    loopController.clearLoop();
                    return;
                } else if (loopState.startTime >= 0) {
                    // The loop length is the current position minus the start; with a start of
                    // 10000 and a position of 12000, 2000 ms is matched to an index. −1 means no
                    // matching length, and the state is left unchanged.
                    int indexForPosition = LoopController.indexForPosition(loopController.player.getCurrentPosition() - loopState.startTime);
                    if (indexForPosition != -1) {
                        loopState.endTime = loopController.player.getCurrentPosition();
                        loopState.index = indexForPosition;
                        loopState.looping = true;
                        // The loop timer is started again only when the controller has scheduling
                        // on.
                        if (loopController.scheduled) {
                            loopController.timer.start();
                        }
                        // Code 9 is the event dispatched after these direct state edits, so every
                        // listener, this panel and DeckPanel included, redraws.
                        loopController.listeners.dispatch(new ListenerHolder(loopController, 9));
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
            LoopController loopController2 = this.loopController;
            LoopState loopState2 = loopController2.loopState;
            if (!loopController2.player.isPrepared()) {
                return;
            }
            // Looping: the start moves past the current position onto the next 500 ms boundary
            // measured from the old start.
            if (loopState2.looping) {
                int elapsed = loopController2.player.getCurrentPosition() - loopState2.startTime;
                if (elapsed < 0) {
                    return;
                }
                // move the loop start forward to the next 500 ms step
                int newStart = loopState2.startTime + (((elapsed / 500) * 500) + 500);
                int indexForPosition2 = LoopController.indexForPosition(loopState2.endTime - newStart);
                // If the shorter remaining length matches no loop index, the loop is cleared
                // instead.
                if (indexForPosition2 == -1) {
                    loopController2.clearLoop();
                    return;
                }
                loopState2.index = indexForPosition2;
                loopState2.startTime = newStart;
            } else {
                // Not looping: marks a new start at the current position and unsets the end, ready
                // for loop-out.
                loopState2.endTime = -1;
                loopState2.startTime = loopController2.player.getCurrentPosition();
            }
            loopController2.listeners.dispatch(new ListenerHolder(loopController2, 9));
        } else {
            // Tapping the current-loop label starts a loop at the previewed index.
            this.loopController.startLoop(this.loopIndex);
        }
    }
}
