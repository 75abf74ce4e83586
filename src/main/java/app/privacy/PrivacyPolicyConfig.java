package app.privacy;

/**
 * selectedUrl and selectedPage stay null until set elsewhere.
 */
public final class PrivacyPolicyConfig {
    public final String englishPage = "AppPrivacy.html";
    public final String chinesePage = "AppPrivacy_cn.html";
    public final int noColor = -1;
    public final int linkColor = -570425344;
    public String selectedUrl;
    public String selectedPage;
}
