package app.privacy;

import android.graphics.drawable.Drawable;

/**
 * What PrivacyPolicyActivity shows: the asset pages (English and Chinese), the online addresses
 * of the same text, the title and colours. selectedUrl and selectedPage stay null until the page
 * picks them for the current language.
 */
public final class PrivacyPolicyConfig {
    public String englishPage = "AppPrivacy.html";
    public String chinesePage = "AppPrivacy_cn.html";
    public String url;
    public String chineseUrl;
    public String title;
    public Drawable background;
    public int textColor = -16777216;
    public final int noColor = -1;
    public final int linkColor = -570425344;
    public String selectedUrl;
    public String selectedPage;
}
