/*
 * Wraps a document under a granted tree URI and works through DocumentsContract queries. Children
 * are found by building the tree's child-documents URI from this document's id. Each returned id
 * becomes a new instance under the same tree. The shared name query is also used by
 * SingleDocumentFile.
 */
package app.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;

/**
 * A document inside a granted tree URI: folders list their children and can create sub-folders.
 */
public final class TreeDocumentFile extends DocumentFile {

    public TreeDocumentFile(Context context, Uri uri) {
        super(context, uri);
    }

    /**
     * Reads the display-name column of the first row. The result is null when the cursor is
     * missing, empty or holds null, or when any exception occurs. The finally block closes the
     * cursor on every path.
     */
    static String queryName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return queryName(context, uri);
    }

    @Override
    public DocumentFile[] listFiles() {
        ContentResolver resolver = context.getContentResolver();
        // The document id of this URI selects which folder's children the tree URI lists.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        ArrayList<DocumentFile> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(childrenUri,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            // A null cursor ends the loop at once, giving an empty array.
            while (cursor != null && cursor.moveToNext()) {
                String documentId = cursor.getString(0);
                result.add(new TreeDocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(uri, documentId)));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // After a failure partway through, the children collected so far are still returned.
        return result.toArray(new DocumentFile[0]);
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        try {
            // A null URI from the provider and any exception both give null.
            Uri created = DocumentsContract.createDocument(context.getContentResolver(), uri,
                    DocumentsContract.Document.MIME_TYPE_DIR, displayName);
            return created != null ? new TreeDocumentFile(context, created) : null;
        } catch (Exception e) {
            return null;
        }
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
