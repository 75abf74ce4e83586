/*
 * Document wrapper for one standalone URI: naming reuses TreeDocumentFile's query, deletion goes
 * through DocumentsContract, and the folder operations are fixed no-ops.
 */
package app.document;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * A single document URI (not a tree): it can be named and deleted but has no children.
 */
public final class SingleDocumentFile extends DocumentFile {

    public SingleDocumentFile(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    public String getName() {
        return TreeDocumentFile.queryName(context, uri);
    }

    @Override
    public DocumentFile[] listFiles() {
        // Always a fresh empty array, never null.
        return new DocumentFile[0];
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        // A single document can't hold children, so this always returns null.
        return null;
    }

    @Override
    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }
}
