/*
 * Holds the sampler data version string and the refresh interval in milliseconds, with a toString
 * for logging.
 */
package sampler;

public final class SamplerVersion {
    public String versionCode;

    public long intervalMillis;

    @Override
    public String toString() {
        return "TestVersion{mVersionCode='" + this.versionCode + "', mIntervalTime=" + this.intervalMillis + "}";
    }
}
