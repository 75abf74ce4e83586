/*
 * Holds ad request settings for the diagnostic report. requestNames starts empty and is filled by
 * callers, and toString prints it with the other fields.
 */
package debuginfo;

import java.util.ArrayList;

/**
 * The ad request set-up as recorded for the diagnostic report.
 */
public final class RequestReport {
    public final ArrayList<String> requestNames = new ArrayList<>();
    public boolean enabled;
    public int requestMode;
    public boolean verbose;
    public String adVersion;

    @Override
    public String toString() {
        return "RequestReport{requestNames=" + requestNames + ", enabled=" + enabled
                + ", requestMode=" + requestMode + ", verbose=" + verbose + ", adVersion=" + adVersion + "}";
    }
}
