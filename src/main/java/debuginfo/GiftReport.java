/*
 * A plain record of gift settings for the diagnostic report, printed by toString as one line of
 * name=value pairs.
 */
package debuginfo;

/**
 * The gift settings as recorded for the diagnostic report.
 */
public final class GiftReport {
    public boolean logEnabled;
    public boolean appWallEnabled;
    public boolean featureEnabled;
    public boolean extraFeatureEnabled;
    /**
     * The mode is printed as its raw number.
     */
    public int mode;

    @Override
    public String toString() {
        return "GiftReport{logEnabled=" + logEnabled + ", appWallEnabled=" + appWallEnabled
                + ", featureEnabled=" + featureEnabled + ", extraFeatureEnabled=" + extraFeatureEnabled
                + ", mode=" + mode + "}";
    }
}
