/*
 * Fills the small and large notification layouts from the NotificationState. The compact view
 * binds only row 1 with the current track, while the expanded view binds row 1 the same way and
 * row 2 with the next track. Every row goes through bindRow, which BeatNotificationViews also
 * uses, so all rows are formatted and wired alike.
 */
package app.notification;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import audio.dj.mixer.music.mixer.R;

/**
 * Notification views while the two decks are in use: one row per deck with the track's title,
 * artist and a play/pause button (showing pause while that deck plays). The compact view shows the
 * first deck, the expanded view both.
 */
public final class DeckNotificationViews implements NotificationViewFactory {

    @Override
    public RemoteViews createCompactView(Context context, NotificationState state) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_small);
        bindRow(context, views, R.id.notify_text_1, R.id.notify_sub_text_1, R.id.notify_play_pause_1,
                state.currentTitle(), state.currentArtist(), state.currentReady, "ACTION_PLAY_PAUSE_1");
        return views;
    }

    @Override
    public RemoteViews createExpandedView(Context context, NotificationState state) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_large);
        bindRow(context, views, R.id.notify_text_1, R.id.notify_sub_text_1, R.id.notify_play_pause_1,
                state.currentTitle(), state.currentArtist(), state.currentReady, "ACTION_PLAY_PAUSE_1");
        // Made visible here rather than left to the layout's default, since the beat views hide
        // this same row of the same layout.
        views.setViewVisibility(R.id.notify_layout_2, View.VISIBLE);
        bindRow(context, views, R.id.notify_text_2, R.id.notify_sub_text_2, R.id.notify_play_pause_2,
                state.nextTitle(), state.nextArtist(), state.nextReady, "ACTION_PLAY_PAUSE_2");
        return views;
    }

    /**
     * The artist gets a " - " prefix so it reads after the title, e.g. "Song" followed by " -
     * Band". playing picks the pause icon, otherwise the play icon. The click intent comes from
     * PendingIntents for the given action string.
     */
    static void bindRow(Context context, RemoteViews views, int titleId, int artistId, int buttonId,
                        String title, String artist, boolean playing, String action) {
        views.setTextViewText(titleId, title);
        views.setTextViewText(artistId, " - " + artist);
        views.setImageViewResource(buttonId, playing ? R.drawable.selector_notification_pause : R.drawable.selector_notification_play);
        views.setOnClickPendingIntent(buttonId, PendingIntents.actionPendingIntent(context, action));
    }
}
