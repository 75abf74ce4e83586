package cache.key;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

import java.util.Objects;

/**
 * A key based on an object; equality and hash code come from the wrapped object and the digest
 * uses its string form.
 */
public final class ObjectKey implements Key {
  public final Object object;

  /**
   * The object must be non-null, because equals, hashCode and updateDiskCacheKey all dereference it.
   */
  public ObjectKey(Object object) {
    Objects.requireNonNull(object);
    this.object = object;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Objects with the same toString output put the same bytes into the digest, even when equals
    // says they differ.
    messageDigest.update(object.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
