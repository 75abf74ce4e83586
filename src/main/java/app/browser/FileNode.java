/*
 * A tree node for the browser, identified by its path. children holds the chain of display names
 * from the root down to this node, and the node's own name comes last.
 */
package app.browser;

import java.util.ArrayList;

public abstract class FileNode {
    public final FolderNode parent;
    public final ArrayList<String> children;
    public String name;
    public String path;

    public abstract boolean isFolder();

    /**
     * The parent's name chain is copied now, so later renames of the parent do not reach this
     * node. The last slot starts as null until setName fills it, which means a parent should be
     * named before its children are built.
     */
    public FileNode(FolderNode p) {
        ArrayList<String> arrayList = new ArrayList<>();
        this.children = arrayList;
        this.parent = p;
        if (p != null) {
            arrayList.addAll(p.children);
        }
        arrayList.add(this.name);
    }

    public final void setName(String str) {
        this.name = str;
        ArrayList<String> arrayList = this.children;
        arrayList.set(arrayList.size() - 1, str);
    }

    /**
     * Adds a trailing slash except on RootNode. For example, "/storage/emulated/0" becomes
     * "/storage/emulated/0/", while "/" stays as it is.
     */
    public final void setPath(String str) {
        if (!(this instanceof RootNode) && !str.endsWith("/")) {
            str = str.concat("/");
        }
        this.path = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Nodes are equal only when their classes match exactly and their paths match, so a
        // FolderNode never equals a RootNode with the same path.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FileNode fileNode = (FileNode) obj;
        String str = this.path;
        String str2 = fileNode.path;
        return str != null ? str.equals(str2) : str2 == null;
    }

    @Override
    public final int hashCode() {
        String str = this.path;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }
}
