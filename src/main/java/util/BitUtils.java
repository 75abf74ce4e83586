/*
 * Records the creation time of one marker instance, in wall-clock milliseconds.
 */
package util;

/**
 * Marker the app-open flow creates once (AdConfig.bitUtils) when the reopen interval is first
 * met; it records when that happened.
 */
public final class BitUtils {
    public final long createdTime = System.currentTimeMillis();
}
