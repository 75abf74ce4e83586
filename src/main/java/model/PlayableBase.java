/*
 * Implementations supply both accessors; nothing here ties the path to the uri.
 */
package model;

import android.net.Uri;

/**
 * An item on storage that file tasks (delete, rename, scan) work on: its file path and, when it
 * has one, its MediaStore uri.
 */
public interface PlayableBase {

    String getPath();

    Uri getUri();
}
