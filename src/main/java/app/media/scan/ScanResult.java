/*
 * Carries the four counters of one scan; every field stays 0 when a scan returns early.
 */
package app.media.scan;

/**
 * Scan statistics produced by a single {@link MediaScanner#scanMedia} pass.
 */
public final class ScanResult {

    /**
     * Counted after scope filtering, before items are dropped by duration or size.
     */
    public int totalCount;
    public int addCount;
    public int ignoreCount;
    public int updateCount;

    @Override
    public String toString() {
        return "ScanResult{totalCount=" + totalCount
                + ", addCount=" + addCount
                + ", ignoreCount=" + ignoreCount
                + ", updateCount=" + updateCount
                + '}';
    }
}
