/*
 * Resource encoder that also reports which encode strategy the given options select.
 */
package app.encode;

import resource.Resource;

public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
    EncodeStrategy getEncodeStrategy(Options options);
}
