/*
 * A browsable folder node. It carries an icon resource, a cached item list guarded by the node's
 * own lock, and a scroll position that saveScrollPosition records.
 */
package app.browser;

import java.util.List;

public class FolderNode extends FileNode {
    public int iconRes;
    public List<FileNode> items;
    public boolean loaded;
    public int scrollOffset;
    public int scrollPosition;

    public FolderNode(FolderNode folderNode) {
        super(folderNode);
    }

    @Override
    public boolean isFolder() {
        return !(this instanceof RootNode);
    }
}
