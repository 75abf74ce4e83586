/*
 * Wraps an AudioItem as a Playable for file tasks. The title and the current path both come from
 * the item's filePath, and the constructor string is returned as the new path. getUri gives the
 * media-store audio uri for mediaId, or null when mediaId is 0.
 */
package app.media2;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mix.data.AudioItem;

import model.Playable;

public final class AudioItemSource implements Playable {
    public final AudioItem item;
    public final String path;

    public AudioItemSource(AudioItem audioItem, String str) {
        this.item = audioItem;
        this.path = str;
    }

    @Override
    public final String getTitle() {
        return this.item.filePath;
    }

    /**
     * The file as it is now; {@link #getNewPath()} is where a rename moves it.
     */
    @Override
    public final String getPath() {
        return this.item.filePath;
    }

    @Override
    public final String getNewPath() {
        return this.path;
    }

    @Override
    public final Uri getUri() {
        if (this.item.mediaId != 0) {
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.item.mediaId);
        }
        return null;
    }
}
