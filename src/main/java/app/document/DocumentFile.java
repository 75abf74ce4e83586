/*
 * Abstract base pairing a Context with a document URI. Subclasses implement naming, listing,
 * folder creation and deletion through the content resolver, and report failure with null, an
 * empty array or false instead of an exception.
 */
package app.document;

import android.content.Context;
import android.net.Uri;

/**
 * A file or folder reached through the Storage Access Framework by its document URI.
 */
public abstract class DocumentFile {
    /**
     * Supplies the content resolver for every query.
     */
    public final Context context;
    public final Uri uri;

    protected DocumentFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** The display name, or null when it can't be read. */
    public abstract String getName();

    /** The children of a folder; empty for a file or on failure. */
    public abstract DocumentFile[] listFiles();

    /** Creates a sub-folder of this folder; null on failure. */
    public abstract DocumentFile createDirectory(String displayName);

    /** Deletes the document; false on failure. */
    public abstract boolean delete();
}
