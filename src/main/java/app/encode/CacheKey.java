/*
 * Contract for adding bytes to a MessageDigest, with a shared UTF-8 charset constant so that all
 * implementations encode strings alike.
 */
package app.encode;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Something that takes part in a cache key: it adds its identifying bytes to a digest, and equal
 * keys must add equal bytes. Strings are turned into bytes with CHARSET.
 */
public interface CacheKey {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest messageDigest);
}
