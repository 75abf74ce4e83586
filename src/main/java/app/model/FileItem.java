/*
 * Pairs a File with a checked flag; equality and hash depend only on the file.
 */
package app.model;

import java.io.File;

public final class FileItem {
    public File file;
    /**
     * Not part of equals or hashCode, so two items with the same file but a different checked
     * state compare equal.
     */
    public boolean checked = false;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;

        if (o == null) return false;

        // Requires the exact class, so no subclass instance ever equals one.
        if (FileItem.class != o.getClass()) {
            return false;
        }

        FileItem other = (FileItem) o;

        if (file == null) {
            if (other.file != null) {
                return false;
            }
        } else if (!file.equals(other.file)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Matches equals: items with equal files share a hash, and a null file hashes to 0.
        return file == null ? 0 : file.hashCode();
    }

    @Override
    public final String toString() {
        return "FileItem [file=" + file.getAbsolutePath() + "]";
    }
}
