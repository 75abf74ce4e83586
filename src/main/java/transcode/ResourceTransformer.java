/*
 * Declares one step that maps a resource and its encode options to another resource.
 */
package transcode;

import app.encode.Options;

import resource.Resource;

/**
 * Turns a decoded resource into the resource type a request asked for.
 */
public interface ResourceTransformer {

    Resource transform(Resource resource, Options options);
}
