/*
 * Plain public fields with no logic; each of the three server slots is a base URL, a list file
 * name and a country flag, followed by two campaign strings shared by all slots.
 */
package remote;

/**
 * Where the gift lists are served from, read from a properties file in the assets. Up to three
 * servers are listed, each with its list file and whether the request adds the user's country.
 */
public final class ServerConfig {

    public String baseUrl;
    public String listFileName;
    public boolean adjustCountry;
    public String secondBaseUrl;
    public String secondListFileName;
    public boolean secondAdjustCountry;
    public String thirdBaseUrl;
    public String thirdListFileName;
    public boolean thirdAdjustCountry;
    public String campaignSource;
    public String campaign;
}
