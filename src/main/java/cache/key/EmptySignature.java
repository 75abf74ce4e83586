package cache.key;

import java.security.MessageDigest;

import app.encode.f;

/**
 * A {@link f} that adds no data to any keys.
 */
public final class EmptySignature implements f {
  /**
   * Stateless, so this one shared instance can be used everywhere.
   */
  public static final EmptySignature INSTANCE = new EmptySignature();

  @Override
  public void b(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
