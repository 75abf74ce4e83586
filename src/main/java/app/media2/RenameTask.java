/*
 * Asks the content resolver to rename the item's media-store row. It sets the display name to the
 * new path's file name and the title to FileUtils.getFileName of that path. It returns true only
 * if at least one row changed, and any exception gives false.
 */
package app.media2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.headset.util.FileUtils;

import filetask.RenameAccess;

import model.Playable;

import java.io.File;

public final class RenameTask<T extends Playable> extends RenameAccess<T> {
    public RenameTask(AudioItemSource audioItemSource) {
        super(audioItemSource);
    }

    @Override
    public final boolean requiresScope(Context context) {
        boolean update;
        T item = this.item;
        try {
            Uri uri = item.getUri();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", new File(item.getNewPath()).getName());
            contentValues.put("title", FileUtils.getFileName(item.getNewPath(), false));
            update = context.getContentResolver().update(uri, contentValues, null, null) > 0;
        } catch (Exception e) {
            update = false;
        }
        return update;
    }
}
