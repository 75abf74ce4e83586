/*
 * Lazily creates one shared report holder with double-checked locking on the volatile instance.
 * describe turns the whole report into text through the nested toString calls.
 */
package debugreport;

import debuginfo.DebugReport;

/**
 * Holds the process's diagnostic report.
 */
public final class DebugReportManager {
    public static volatile DebugReportManager instance;
    public final DebugReport report = new DebugReport();

    public static DebugReportManager getInstance() {
        if (instance == null) {
            synchronized (DebugReportManager.class) {
                if (instance == null) {
                    instance = new DebugReportManager();
                }
            }
        }
        return instance;
    }

    /** The report as text, for the diagnostic screen. */
    public String describe() {
        return report.toString();
    }
}
