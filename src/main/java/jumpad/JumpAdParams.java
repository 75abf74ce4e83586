/*
 * Mutable record with a fixed group name. Every other field starts at false, null or 0 until it is
 * set.
 */
package jumpad;

/**
 * How the in-app ("jump") interstitial last ran: its placement, whether one could be shown, and
 * the interval rule (the stored interval group, its type, and the show counts it waits for).
 */
public final class JumpAdParams {
    public final String groupName;
    public boolean showInterstitialAd;
    public String intervalClassify;
    public String intervalType;
    public int defaultIntervalCount;
    public int firstIntervalCount;
    public int firstIntervalCountIfEnterAdShown;
    public int incrementIntervalCount;

    public JumpAdParams(String groupName) {
        this.groupName = groupName;
    }
}
