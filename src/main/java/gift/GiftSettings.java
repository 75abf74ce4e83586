package gift;

/**
 * Plain mutable settings: sound on, vibrate and autoPlay off, level 1; gifts and gift
 * interstitials shown.
 */
public final class GiftSettings {
    public boolean debug;
    public boolean sound = true;
    public boolean vibrate = false;
    public boolean autoPlay = false;
    public int level = 1;
    public boolean enabled = true;
    public boolean showInterstitial = true;
    public boolean appWallEnabled;
    public boolean logEnabled;
    public boolean featureEnabled;
    public boolean extraFeatureEnabled;
    public int mode;
}
