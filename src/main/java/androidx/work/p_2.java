/*
 * Base class whose methods serve three kinds of helper; subclasses override the hooks b, c, d, i
 * and k and inherit the readers. e() and h() open a stream, pass it to i() and close it in every
 * case, turning any exception into null. g() downloads to a file and then reads that file back
 * through h(). A pending download stays in a separate file until j() renames it over the local
 * copy, so g(gate, true) must be followed by j() before d() points at the new content.
 */
package androidx.work;

import android.app.Application;

import com.android.billingclient.api.v_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.browser.FolderNode;
import app.headset.util.ActivityTracker;
import app.util.AppUtils;

/**
 * Shared base of three kinds of helper: a data source that ResourceLoader reads from the bundled
 * assets, from a local copy or from the network (b, c, d, e, g, h, i, j); a folder filter that
 * FileBrowser asks for each file (k); and a gift selector that picks entries from a gift list
 * (a, f).
 */
public class p_2 {

    /**
     * Suffix of a downloaded copy that is kept aside until j() puts it in place.
     */
    public static final String PENDING_SUFFIX = ".pending";

    /**
     * Path of the bundled copy inside the assets.
     */
    public String b() {
        return null;
    }

    /**
     * Address of the online copy.
     */
    public String c() {
        return null;
    }

    /**
     * Path of the local copy.
     */
    public String d() {
        return null;
    }

    /**
     * Parses a copy. Null means the content is not usable.
     */
    public Object i(InputStream stream) {
        return null;
    }

    /**
     * Reads and parses the bundled copy; null when there is none or it cannot be parsed.
     */
    public Object e() {
        String assetPath = b();
        // Without a tracked application there are no assets to open, so the result is null before
        // any read.
        Application application = ActivityTracker.getInstance().application;
        if (assetPath == null || application == null) {
            return null;
        }
        InputStream stream = null;
        try {
            stream = application.getAssets().open(assetPath);
            return i(stream);
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeQuietly(stream);
        }
    }

    /**
     * Reads and parses the file at path; null when it is missing or cannot be parsed.
     */
    public Object h(String path) {
        // The isFile check turns a missing path or a directory into null without opening a stream.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
            return i(stream);
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeQuietly(stream);
        }
    }

    /**
     * Downloads the online copy and returns it parsed, or null when the download is cancelled
     * through gate, fails, or gives content i() rejects. With pending set the download is kept
     * beside the local copy until j() puts it in place (a version file is committed only once
     * the data it announces has been fetched); otherwise it replaces the local copy at once.
     */
    public Object g(v_2 gate, boolean pending) {
        String url = c();
        String localPath = d();
        if (url == null || localPath == null) {
            return null;
        }
        // With localPath "/data/x.json" and pending set, the download goes to
        // "/data/x.json.pending" and the local copy is left untouched.
        String target = pending ? localPath + PENDING_SUFFIX : localPath;
        File parent = new File(target).getParentFile();
        // Missing parent folders are created so the download has a place to write its file.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!AppUtils.downloadFile(url, target, gate)) {
            return null;
        }
        // Reading the file back through h() checks the saved bytes with the same parser that the
        // readers use.
        Object parsed = h(target);
        if (parsed == null) {
            // A rejected file is removed; without pending the target is the local path itself, so
            // the old local copy is removed as well.
            new File(target).delete();
        }
        return parsed;
    }

    /**
     * Puts a pending download from g() in place of the local copy. Does nothing when there is none.
     */
    public void j() {
        String localPath = d();
        if (localPath == null) {
            return;
        }
        File pendingFile = new File(localPath + PENDING_SUFFIX);
        if (pendingFile.isFile()) {
            File localFile = new File(localPath);
            // The old copy is deleted first so that the rename does not run into an existing file.
            localFile.delete();
            pendingFile.renameTo(localFile);
        }
    }

    /**
     * Builds the entry for file inside parent, or null to leave the file out. The base accepts
     * nothing; each browser's filter decides.
     */
    public FolderNode k(FolderNode parent, File file) {
        return null;
    }

    /**
     * Up to limit entries (all for a negative limit), starting at startIndex and wrapping round
     * to the start of the list.
     */
    public ArrayList a(int startIndex, int limit, ArrayList entities) {
        ArrayList result = new ArrayList();
        int size = entities == null ? 0 : entities.size();
        if (size == 0) {
            return result;
        }
        // A negative limit takes the whole list, a larger limit is cut to the size, and an
        // out-of-range start falls back to 0.
        int count = limit < 0 ? size : Math.min(limit, size);
        int start = startIndex < 0 || startIndex >= size ? 0 : startIndex;
        for (int n = 0; n < count; n++) {
            // With 5 entries, startIndex 3 and limit 4, the modulo gives indices 3, 4, 0, 1; a
            // limit of 0 gives an empty list.
            result.add(entities.get((start + n) % size));
        }
        return result;
    }

    /**
     * Picks one entry: the first of a(0, 1, entities), or null for an empty list.
     */
    public Object f(ArrayList entities) {
        ArrayList picked = a(0, 1, entities);
        // Always the list's first element when it has any, since the start is 0 and the limit is
        // 1.
        return picked.isEmpty() ? null : picked.get(0);
    }
}
