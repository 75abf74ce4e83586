/*
 * Static one-line wrappers that pass their arguments straight to Android framework calls: a
 * system-service lookup by class, and setters on MediaDescription.Builder, PlaybackParams and
 * StaticLayout.Builder. They keep no state.
 */
package app.audio.player;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaDescription;
import android.media.PlaybackParams;
import android.net.Uri;
import android.text.StaticLayout;
import android.text.TextUtils;

/** Static wrappers around newer framework APIs. */
public final class CompatUtils {

    /**
     * Looks up the NotificationManager by class but returns it typed as Object, so callers must
     * cast it.
     */
    public static Object getNotificationManager(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

    public static void setPlaybackSpeed(PlaybackParams params, float speed) {
        params.setSpeed(speed);
    }

    public static void setMaxLines(StaticLayout.Builder builder, int maxLines) {
        builder.setMaxLines(maxLines);
    }

    public static void setEllipsize(
            StaticLayout.Builder builder,
            TextUtils.TruncateAt ellipsize
    ) {
        builder.setEllipsize(ellipsize);
    }
}
