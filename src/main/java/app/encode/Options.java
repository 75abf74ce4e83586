/*
 * Maps Option keys to chosen values and acts as a cache key. updateDigest feeds each entry through
 * its option's updater, and get falls back to the option's default.
 */
package app.encode;

import java.security.MessageDigest;

import maps.ValueArrayMap;

public final class Options implements CacheKey {
	public final ValueArrayMap values = new ValueArrayMap<>();

	@Override
	public final void updateDigest(MessageDigest messageDigest) {
		for (int i = 0; i < values.size(); i++) {
			Option option = (Option) values.keyAt(i);
			Object value = values.valueAt(i);
			Option.Updater updater = option.updater;
			// Key bytes are encoded once per option and reused in later digests.
			if (option.keyBytes == null) {
				option.keyBytes = option.key.getBytes(CHARSET);
			}
			updater.update(option.keyBytes, value, messageDigest);
		}
	}

	@SuppressWarnings("unchecked")
	public final <T> T get(Option<T> option) {
		// containsKey is checked first, so an explicitly stored null is returned rather than the
		// default.
		return values.containsKey(option) ? (T) values.getOrDefault(option, null) : option.value;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof Options) {
			return values.equals(((Options) obj).values);
		} else
			return false;
	}

	@Override
	public final int hashCode() {
		return values.hashCode();
	}

	@Override
	public final String toString() {
		return "Options{values=" + values + '}';
	}
}
