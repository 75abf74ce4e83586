/*
 * Plain referral record; isValid needs url, packageName, key and secret non-null, and the referrer
 * suffix is built only when both UTM values are set.
 */
package gift;

public final class ReferralInfo {
    public String url;
    public String packageName;
    public String label;
    public String key;
    public String secret;
    public String icon;
    public boolean enabled;
    public boolean verified;
    public boolean selected;
    public String utmSource;
    public String utmCampaign;

    public String buildReferrerParam() {
        if (utmSource != null && utmCampaign != null) {
            // Source a and campaign b give &referrer=utm_source%3Da%26utm_campaign%3Db.
            return "&referrer=utm_source%3D" + utmSource + "%26utm_campaign%3D" + utmCampaign;
        }
        return "";
    }

    public boolean isValid() {
        return url != null && packageName != null && key != null && secret != null;
    }
}
