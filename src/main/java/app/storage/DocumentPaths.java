package app.storage;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import app.document.DocumentFile;
import app.document.SingleDocumentFile;
import app.document.TreeDocumentFile;
import text.StringUtils;
import app.util.BitUtils;

import java.io.File;
import java.util.List;

public final class DocumentPaths {
    public static final int defaultMode = 0;
    private static final String TAG = "morgan_" + DocumentPaths.class.getSimpleName();

    // Maps a path on the secondary storage to a document URI inside the granted tree URI.
    public static String toDocumentUri(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Entry 1 of the list is taken as the secondary volume root.
        List storagePaths = BitUtils.getStoragePaths(context);
        String string = PrefsHolder.getInstance().preferences.getString("key_document_uri", null);
        if (storagePaths != null && storagePaths.size() >= 2 && !TextUtils.isEmpty(string)) {
            // The volume root itself gets a trailing separator, so its relative part becomes an
            // encoded slash rather than an empty string.
            if (((String) storagePaths.get(1)).equals(str)) {
                str = StringUtils.newBuilder(str).append(File.separator).toString();
            }
            try {
                // Example: with root /mnt/sd, the path /mnt/sd/Music/a.mp3 becomes
                // %2FMusic%2Fa.mp3. A path shorter than the root makes substring throw, and the
                // path is then kept unchanged.
                str = str.substring(((String) storagePaths.get(1)).length()).replaceAll(File.separator, "%2F");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            // Splits the tree URI at the encoded colon into the volume part and the optional
            // folder inside it.
            String[] treeParts = string.split("%3A");
            if (treeParts.length == 0) {
                return null;
            }
            // With no folder part, the whole relative path is appended under the tree's own
            // document id.
            String documentUri = treeParts.length == 1 ? "content://com.android.externalstorage.documents/tree/" + string + "/document/" + string + str : null;
            if (treeParts.length == 2) {
                String treeSubPath = treeParts[1];
                int index = str.indexOf(treeSubPath);
                if (index >= 0) {
                    // Example: tree VOL%3AMusic and path %2FMusic%2Fa.mp3 give an index of 3, keep
                    // %2Fa.mp3 and produce .../tree/VOL%3AMusic/document/VOL%3AMusic%2Fa.mp3. If
                    // the folder is not found, or the tree has more than two parts, the result is
                    // null.
                    documentUri = "content://com.android.externalstorage.documents/tree/" + string + "/document/" + string + str.substring(treeSubPath.length() + index);
                }
            }
            return documentUri;
        }
        return null;
    }

    public static void deleteByPath(Context context, String str) {
        DocumentFile current;
        String rootPath = BitUtils.getSdCardPath(context) + File.separator;
        // The path must start with the SD card root plus a separator, or substring throws.
        String relativePath = str.substring(rootPath.length());
        String documentUri = toDocumentUri(context, rootPath);
        try {
            Uri uri = Uri.parse(documentUri);
            current = new TreeDocumentFile(context,
                    DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)));
        } catch (Exception e) {
            e.printStackTrace();
            current = null;
        }
        if (current != null) {
            String[] segments = relativePath.split("/");
            // Walks down the path, creating any missing segment.
            for (String segment : segments) {
                if (!TextUtils.isEmpty(segment) && current != null) {
                    // Looks for the child by exact name with a linear search, taking the first
                    // match.
                    DocumentFile[] children = current.listFiles();
                    int childCount = children.length;
                    int i = 0;
                    DocumentFile child;
                    while (true) {
                        if (i >= childCount) {
                            child = null;
                            break;
                        }
                        child = children[i];
                        if (segment.equals(child.getName())) {
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (child == null) {
                        // If createDirectory returns null, the remaining segments are skipped and
                        // the final delete does not run.
                        child = current.createDirectory(segment);
                    }
                    current = child;
                }
            }
            if (current != null) {
                current.delete();
            }
        }
    }

    /**
     * Returns true whenever the file existed beforehand, however the document deletes turned out;
     * it returns false for an empty path or a file that is not there.
     */
    public static boolean deleteFile(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        File file = new File(str);
        if (file.exists()) {
            SingleDocumentFile document = null;
            if (!TextUtils.isEmpty(str)) {
                String documentUri = toDocumentUri(context, str);
                if (!TextUtils.isEmpty(documentUri)) {
                    Uri uri = Uri.parse(documentUri);
                    document = new SingleDocumentFile(context, uri);
                }
            }
            if (document != null) {
                try {
                    // Failures are ignored, and the parent check below runs anyway.
                    DocumentsContract.deleteDocument(document.context.getContentResolver(), document.uri);
                } catch (Exception ignored) {
                }
            }
            // Also removes the parent directory once it is empty.
            File parentDir = new File(file.getParent());
            if (parentDir.exists()) {
                File[] remainingFiles = parentDir.listFiles();
                // A null listing, for a non-directory or an I/O error, is not treated as empty,
                // so the parent document is kept.
                if (remainingFiles != null && remainingFiles.length == 0) {
                    String parentPath = parentDir.getPath();
                    SingleDocumentFile parentDocument = null;
                    if (!TextUtils.isEmpty(parentPath)) {
                        String documentUri2 = toDocumentUri(context, parentPath);
                        if (!TextUtils.isEmpty(documentUri2)) {
                            Uri uri2 = Uri.parse(documentUri2);
                            parentDocument = new SingleDocumentFile(context, uri2);
                        }
                    }
                    if (parentDocument != null) {
                        try {
                            DocumentsContract.deleteDocument(parentDocument.context.getContentResolver(), parentDocument.uri);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }
}
