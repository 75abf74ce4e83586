/*
 * Builds both notification sizes from one private build that fills only the first row from the
 * state's recordItem. It reuses DeckNotificationViews.bindRow, so the title, artist, icon and
 * click action are set the same way as for the decks.
 */
package app.notification;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.data.AudioItem;

/**
 * Notification views while the beat player (player 123) is in use: a single row with the beat
 * track's title and artist and its play/pause button (showing pause while it plays).
 */
public final class BeatNotificationViews implements NotificationViewFactory {

    @Override
    public RemoteViews createCompactView(Context context, NotificationState state) {
        return build(context, state, R.layout.notify_layout_small);
    }

    @Override
    public RemoteViews createExpandedView(Context context, NotificationState state) {
        RemoteViews views = build(context, state, R.layout.notify_layout_large);
        // The large layout has a second row; the beat player uses only one, so that row is hidden.
        views.setViewVisibility(R.id.notify_layout_2, View.GONE);
        return views;
    }

    private static RemoteViews build(Context context, NotificationState state, int layout) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        AudioItem item = state.recordItem;
        // A missing item or a missing field falls back to "Track" and "Unknown", so the row always
        // gets text.
        String title = item != null && item.title != null ? item.title : "Track";
        String artist = item != null && item.artist != null ? item.artist : "Unknown";
        // The icon follows state.recording, and taps send the beat's own play/pause action.
        DeckNotificationViews.bindRow(context, views, R.id.notify_text_1, R.id.notify_sub_text_1,
                R.id.notify_play_pause_1, title, artist, state.recording, "ACTION_PLAY_PAUSE_BEAT");
        return views;
    }
}
