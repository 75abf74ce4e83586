/*
 * Cache-keyed step that turns a resource into another at a target width and height.
 */
package app.encode;

import resource.Resource;

public interface Transformation2<T> extends CacheKey {
    Resource transform(android.content.Context context, Resource resource, int width, int height);
}
