/*
 * Holds one static Resources reference, null until some code assigns it.
 */
package ui;

import android.content.res.Resources;

public final class ResourceCache {
    public static final ResourceHolder holder = new ResourceHolder();

    public static final class ResourceHolder {
        public Resources resources;
    }

}
