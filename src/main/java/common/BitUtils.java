/*
 * Static helpers used by lists and the gift wall, most of which forward to other helpers.
 * cachePath builds a stable file path from a URL by hashing it. isShowable uses that path to check
 * whether a gift's icon is already on disk. The scrolling and styling helpers do nothing when
 * given a null list. The int kind is the only per-instance state and is fixed at construction.
 */
package common;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.appwall.GiftEntity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.ActivityTracker;
import app.headset.util.FileUtils;

/**
 * Helpers shared by the lists and the gift wall: the image cache file of a URL, list scrolling
 * and styling with the screen's deck colour, gift eligibility, the floating button's attribute
 * set, and the storage volumes. An instance only carries its kind: a FileTask keeps one (kind 8)
 * as the mark that it runs on its own executor.
 */
public final class BitUtils {

    /** Attribute set of com.prisario.libfloatingbutton.FloatingActionButton. */
    public static final int[] FLOATING_ACTION_BUTTON = R.styleable.LibFloatingActionButton;

    public final int kind;

    public BitUtils(int kind) {
        this.kind = kind;
    }

    /**
     * The file an image URL is downloaded to: the app's cache folder "appwall", named by the MD5
     * of the URL. Null for a null URL or before the application is known.
     */
    public static String cachePath(String url) {
        // The application is read from the activity tracker, so this returns null until the
        // tracker holds it.
        Context context = ActivityTracker.getInstance().application;
        if (url == null || context == null) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        // The external cache can be missing when shared storage is unavailable. The internal cache
        // is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Only the path is built; the appwall folder is not created here. The same URL always maps
        // to the same name, so a file downloaded once is found again.
        return new File(new File(dir, "appwall"), md5(url)).getAbsolutePath();
    }

    /** Same as {@link #cachePath(String)}. */
    public static String toCachePath(String url) {
        return cachePath(url);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            // Formats the digest as 32 hex digits, zero-padded so a hash with leading zero bytes
            // keeps its full length.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            // If MD5 is unavailable, the name falls back to the string's hash code in hex, which
            // is still the same for the same URL.
            return Integer.toHexString(text.hashCode());
        }
    }

    /** A gift may be shown while it was not opened yet and its icon has been downloaded. */
    public static boolean isShowable(GiftEntity entity) {
        // The cheap field checks run before the file-system check.
        return entity.openCount == 0 && entity.iconUrl != null && FileUtils.exists2(cachePath(entity.iconUrl));
    }

    /** Scrolls the list so the item at the index is at the top. */
    public static void scrollToIndex(Context context, int index, RecyclerView recyclerView) {
        // A null list or a negative index is ignored.
        if (recyclerView == null || index < 0) {
            return;
        }
        // A linear manager can put the item exactly at the top with offset 0. Other managers only
        // make the item visible somewhere.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(index, 0);
        } else {
            recyclerView.scrollToPosition(index);
        }
    }

    /** Colours the list's fast scroller thumb and popup with the screen's deck colour. */
    public static void setupFastScroll(Context context, FastScrollRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // The thumb and the popup share one colour, read from the theme helper for this context.
        int color = app.theme.BitUtils.getThemeColor(context);
        recyclerView.setThumbColor(color);
        recyclerView.setPopupBgColor(color);
    }

    /** Styles the view and its children with the current skin and the screen's deck colour. */
    public static void applyStyle(Context context, View view) {
        app.theme.BitUtils.applyTheme(context, view);
    }

    /** The roots of the mounted storage volumes, internal first. */
    public static List<String> getStorageVolumes(Context context) {
        return app.util.BitUtils.getStoragePaths(context);
    }

    /** The root of the first removable card, or null. */
    public static String getSecondaryStoragePath(Context context) {
        return app.util.BitUtils.getSdCardPath(context);
    }
}
