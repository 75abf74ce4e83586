/*
 * Process-wide LruCache that BitmapLoader and ImageDownloader fill after decoding. Entries are
 * weighed by their bitmap byte count, so eviction keeps the total under maxMemory/8 bytes.
 */
package images;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of gift images by url, sized to an eighth of the heap.
 */
public final class ImageCache {

    public static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private ImageCache() {
    }

    public static Bitmap get(String url) {
        return url == null ? null : CACHE.get(url);
    }

    public static void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            CACHE.put(url, bitmap);
        }
    }
}
