/*
 * A FolderNode subtype whose path is kept without a trailing slash and which reports isFolder
 * false.
 */
package app.browser;

public final class RootNode extends FolderNode {
    public RootNode(FolderNode folderNode) {
        super(folderNode);
    }
}
