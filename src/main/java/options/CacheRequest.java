package options;

/**
 * Key under which a FileCache stores a file. Implementations need equals and hashCode.
 */
public interface CacheRequest {
}
