/*
 * Tracks which audio items the notification should describe and tells RecordService to update or
 * exit the notification. onItemChanged writes the current, next or record item into the
 * NotificationState and then calls refreshNotification, which picks the action from that state and
 * RecordService.running. The constructor also records whether the system UI looks dark, from
 * uiMode on Nougat and later or from the default notification text color before that.
 */
package app.notification;

import android.app.Application;
import android.app.Notification;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.headset.util.ActivityTracker;
import app.headset.util.SdkVersion;
import app.util.AppUtils;

import com.prisario.mix.data.AudioItem;
import com.prisario.mix.service.RecordService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class NotificationController {
  public RecordNotifier builder;
  public boolean notificationShown;
  public final Application application;
  public final NotificationState state;

  /**
   * Needs ActivityTracker to already hold the application; a null one fails with a
   * NullPointerException at getResources.
   */
  public NotificationController() {
    this.notificationShown = false;
    this.state = new NotificationState();
    this.application = ActivityTracker.getInstance().application;

    Configuration configuration = this.application.getResources().getConfiguration();
    // The dark-mode result is stored in state.hasCurrentAudio.
    this.state.hasCurrentAudio = this.isDarkMode(configuration);
  }

  public final boolean isDarkMode(Configuration config) {
    if (SdkVersion.isNougatOrLater()) {
      // UI_MODE_NIGHT_YES is a single bit within the night mask, so this is true only when night
      // mode is set.
      return (config.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
    }

    // Otherwise guess from the text color of the system's default notification layout
    Application context = this.application;
    int textColor = Color.BLACK;

    try {
      // A plainly built notification yields the system's default content layout; when contentView
      // is null, the color stays black and the result is false.
      Notification notification = new Notification.Builder(context).build();
      RemoteViews views = notification.contentView;

      if (views != null) {
        View inflatedView = LayoutInflater
                .from(context)
                .inflate(views.getLayoutId(), null);

        List<TextView> textViews = new ArrayList<>();

        LinkedList<View> queue = new LinkedList<>();
        queue.add(inflatedView);

        while (!queue.isEmpty()) {
          View current = queue.remove(0);

          if (current instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) current;
            for (int i = 0; i < group.getChildCount(); i++) {
              // Children are inserted at the front in their own order, so the walk is depth-first
              // and TextViews are collected in layout order.
              queue.add(i, group.getChildAt(i));
            }
          } else if (current instanceof TextView) {
            textViews.add((TextView) current);
          }
        }

        float maxTextSize = 0;

        // The title view's color wins as soon as it is reached; before that, each larger text size
        // takes over, so without a title the largest text decides.
        for (TextView textView : textViews) {
          if (textView.getId() == android.R.id.title) {
            textColor = textView.getCurrentTextColor();
            break;
          } else {
            float size = textView.getTextSize();
            if (size > maxTextSize) {
              maxTextSize = size;
              textColor = textView.getCurrentTextColor();
            }
          }
        }
      }
    } catch (Exception ignored) {
    }

    // Light text implies a dark background: every channel must be at least 204, so white
    // 255,255,255 gives true and gray 153,153,153 gives false.
    return Color.red(textColor) >= 204
            && Color.green(textColor) >= 204
            && Color.blue(textColor) >= 204;
  }

  public final void onItemChanged(int index, AudioItem item) {
    NotificationState state = this.state;
    // Index 123 sets the record item and recordingPaused; 0 sets the current item, and any other
    // index sets the next item.
    if (index == 123) {
      state.recordingPaused = true;
      state.recordItem = item;
    } else {
      state.recordingPaused = false;
      if (index == 0) {
        state.currentItem = item;
        if (!AppUtils.isValidAudioItem(item)) {
          // An invalid item clears its ready flag; a valid one leaves the flag as it was.
          state.currentReady = false;
        }
      } else {
        state.nextItem = item;
        if (!AppUtils.isValidAudioItem(item)) {
          state.nextReady = false;
        }
      }
    }
    refreshNotification();
  }

  /**
   * A valid item to show sends an update; with nothing to show, ACTION_EXIT is sent only if
   * RecordService is running, otherwise nothing happens. While recordingPaused, only recordItem
   * counts and the current and next items are ignored.
   */
  public final void refreshNotification() {
    NotificationState state = this.state;

    if (state.recordingPaused) {
      if (AppUtils.isValidAudioItem(state.recordItem)) {
        RecordService.sendAction(this.application, "ACTION_UPDATE_NOTIFICATION");
        return;
      } else if (!RecordService.running) {
        return;
      }
    } else if (state.hasCurrent() || state.hasNext()) {
      RecordService.sendAction(this.application, "ACTION_UPDATE_NOTIFICATION");
      return;
    } else if (!RecordService.running) {
      return;
    }
    RecordService.sendAction(this.application, "ACTION_EXIT");
  }
}
