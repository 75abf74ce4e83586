/*
 * A named, typed option with a default value. Equality and hashing use only the key. The updater
 * writes the key bytes and an actual value into a digest. keyBytes is filled lazily by Options and
 * cached here.
 */
package app.encode;

import android.text.TextUtils;

import audio.util.CommonUtils;

import java.security.MessageDigest;

public final class Option<T> {
    // Adds nothing to the digest
    public static final Updater emptyUpdater = new Updater<Object>() {
        @Override
        public final void update(byte[] keyBytes, Object value, MessageDigest digest) {
        }
    };
    public final Updater<T> updater;
    /**
     * Volatile so the bytes cached by one thread are visible to others.
     */
    public volatile byte[] keyBytes;
    public final String key;
    public final T value;

    public interface Updater<T> {
        void update(byte[] keyBytes, T value, MessageDigest digest);
    }

    public Option(String key, T value, Updater<T> updater) {
        // Null or empty keys are rejected.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    /**
     * The value comes first and the key second. The option adds nothing to cache digests.
     */
    public static Option of(Object value, String key) {
        return new Option(key, value, emptyUpdater);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Option)) {
            return false;
        }
        // Two options with the same key but different defaults count as equal and collide in maps.
        return this.key.equals(((Option) obj).key);
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return CommonUtils.appendTwo(new StringBuilder("Option{key='"), this.key, "'}");
    }
}
