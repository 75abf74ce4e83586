/*
 * Formats durations as minutes and seconds and timestamps with a date pattern, caching one
 * SimpleDateFormat per thread.
 */
package app.headset.util;

import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    public static long lastTimestamp;
    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own instance and swaps its
     * pattern as needed.
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<>();

    public static String formatDuration(final long milliSeconds) {
        // 0 or 1 ms gives "00:00"; 2 to 999 ms rounds up to "00:01".
        if (milliSeconds <= 1) {
            return "00:00";
        } else if (milliSeconds < 1000) {
            return "00:01";
        }

        // Example: 125,000 ms is 125 s, giving "02:05"; minutes do not wrap into hours, so
        // 3,725,000 ms gives "62:05".
        long totalSeconds = milliSeconds / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        StringBuilder sbDuration = new StringBuilder();
        if (minutes < 10) {
            sbDuration.append("0");
        }
        sbDuration.append(minutes).append(":");
        if (seconds < 10) {
            sbDuration.append("0");
        }
        sbDuration.append(seconds);
        return sbDuration.toString();
    }

    public static String formatDate(final long dateInMilliseconds, String dateFormat) {
        if (dateFormat == null) {
            // A null pattern means "yyyy-MM-dd HH:mm:ss".
            dateFormat = "yyyy-MM-dd HH:mm:ss";
        }
        ThreadLocal<SimpleDateFormat> holder = dateFormatHolder;
        SimpleDateFormat sdfDate = holder.get();
        if (sdfDate == null) {
            // The locale is fixed when the thread's formatter is first created; later calls only
            // change the pattern.
            sdfDate = new SimpleDateFormat(dateFormat, Locale.getDefault());
            holder.set(sdfDate);
        } else {
            String format = sdfDate.toPattern();
            // The pattern is re-applied only when it differs from the one already set.
            if (!AppUtils.equalsNullable(format, dateFormat)) {
                sdfDate.applyPattern(dateFormat);
            }
        }

        return sdfDate.format(new Date(dateInMilliseconds));
    }

}
