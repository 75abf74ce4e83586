/*
 * Plain data holder for a version string, two intervals, a dialog style, gift count bounds, the
 * last shown index and a raw list. toString leaves out maxGiftCount, minGiftCount and
 * lastShownIndex.
 */
package gift2;

import java.util.ArrayList;

public final class GiftVersion {
    // 版本号
    public String version ;

    public long interval ;

    public long subInterval ;

    public int giftDialogShowStyle = 0 ;

    public int maxGiftCount = 40000 ;

    public int minGiftCount = 3 ;

    public int lastShownIndex = -1 ;

    /**
     * The list is raw and final; its contents can change but the reference cannot.
     */
    public final ArrayList classifyIntervalList = new ArrayList<>() ;

    @Override
    final public String toString() {
        return "GiftVersion{" +
                "version='" + version + '\'' +
                ", interval=" + interval +
                ", subInterval=" + subInterval +
                ", giftDialogShowStyle=" + giftDialogShowStyle +
                ", mClassifyIntervalList=" + classifyIntervalList +
                '}';
    }
}
