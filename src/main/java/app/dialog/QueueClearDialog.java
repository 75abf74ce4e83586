/*
 * Confirmation dialog that, on OK, empties the play queue of the track at the library output
 * position. It goes through that track's queue controller and then dispatches the change with code
 * 32. Cancel only dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import audio.dj.mixer.music.mixer.R;

import java.util.ArrayList;

import com.prisario.mix.data.AudioItem;

import app.util.AppUtils;
import app.ui.base.ThemedDialogFragment;
import playqueue.PlayQueue;
import playqueue.QueueController;
import app.sound.RecordManager;

public class QueueClearDialog extends ThemedDialogFragment implements View.OnClickListener {

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_queue_clear, null);
    view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
    view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    return view;
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.dialog_button_cancel) {
      dismiss();
    } else if (id == R.id.dialog_button_ok){
      // Dismissing first does not stop the rest of this method; the queue is cleared in the same
      // click call.
      dismiss();
      int position=AppUtils.getLibraryOutputPosition(activity);
      QueueController queueController=RecordManager.getInstance().getTrack(position).playlist;
      // A disabled controller leaves the queue untouched and dispatches nothing.
      if (queueController.enabled) {
        PlayQueue<AudioItem> playQueue = queueController.queue;
        // Click callbacks arrive on the main thread, so this check passes here.
        PlayQueue.assertMainThread();
        ArrayList<AudioItem> items = playQueue.items;
        PlayQueue.QueueResult change;
        // An already empty queue gives QueueResult.EMPTY and skips the callback. The dispatch below
        // still runs.
        if (items.isEmpty()) {
          change = PlayQueue.QueueResult.EMPTY;
        } else {
          // empty the queue, reset the index and notify the listener
          items.clear();
          playQueue.setCursor(0);
          // The order is reset after the cursor, so it sees cursor 0 and the now-empty list.
          playQueue.order.onReset(playQueue.cursor, playQueue.current, items);
          change = PlayQueue.QueueResult.of(true, true);
        }
        queueController.dispatch(32, change);
      }
    }
  }
}
