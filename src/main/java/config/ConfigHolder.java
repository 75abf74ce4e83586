/*
 * Captures the processor count once, when the class loads. Later changes in the number of
 * available cores are not seen.
 */
package config;

/**
 * Values read once when the process starts.
 */
public final class ConfigHolder {

    /**
     * Number of processors available to the process.
     */
    public static final int value = Runtime.getRuntime().availableProcessors();

    private ConfigHolder() {
    }
}
