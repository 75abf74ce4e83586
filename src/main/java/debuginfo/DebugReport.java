/*
 * Groups the three report sections. The gift and ad sections start null and print as null until
 * set, while the request section always exists.
 */
package debuginfo;

/**
 * The diagnostic report: the gift, ad and request sections, each filled in when that part is set
 * up in diagnostic mode.
 */
public final class DebugReport {
    public GiftReport giftReport;
    public AdReport adReport;
    public final RequestReport requestReport = new RequestReport();

    @Override
    public String toString() {
        return "DebugReport{gift=" + giftReport + ", ad=" + adReport + ", request=" + requestReport + "}";
    }
}
