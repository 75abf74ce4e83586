/*
 * Three-valued choice of what, if anything, gets disk-cached.
 */
package app.encode;

/**
 * How a resource is written to the disk cache: its source data, the transformed result, or
 * nothing.
 */
public enum EncodeStrategy {
    SOURCE,
    TRANSFORMED,
    NONE
}
