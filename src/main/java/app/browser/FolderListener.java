/*
 * Receives the folder chosen for display, together with its animate flag.
 */
package app.browser;

public interface FolderListener {
    void onFolderSelected(FolderNode node, boolean forward);
}
