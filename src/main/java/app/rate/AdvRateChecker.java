/*
 * Fetches a threshold from a URL once and caches a verdict for a count: 1 when the count reaches
 * the threshold, 2 when it is below, and 1 at once for a null URL.
 */
package app.rate;

import app.common.BitUtils;
import app.util.AppUtils;
import http.HttpResponseReader;

public final class AdvRateChecker {
    public static int rateState;
    public static final Object lock = new Object();

    public static int getRateState(int count, String url) {
        if (url == null) {
            return 1;
        }
        if (rateState == 0) {
            synchronized (lock) {
                if (rateState == 0) {
                    BitUtils figure = new BitUtils(7);
                    RateResponse rateResponse = (RateResponse) AppUtils.fetchUrlData(new HttpResponseReader<>(url, 10000, 10000, figure));
                    // With threshold 5, count 7 gives 1 and count 3 gives 2. A null response or a
                    // threshold of 0 or less leaves rateState at 0, so the next call fetches
                    // again. Once rateState is set, later counts get the cached value.
                    if (rateResponse != null) {
                        int threshold = rateResponse.threshold;
                        if (threshold > 0) {
                            if (count >= threshold) {
                                rateState = 1;
                            } else {
                                rateState = 2;
                            }
                        }
                    }
                }
            }
        }
        return rateState;
    }
}
