package app.support;

import app.text.StringMatches;

import java.util.Date;

final public class DateUtils {

    public static String currentIsoTimestamp() {
        final Date date = new Date();
        date.setTime(System.currentTimeMillis());
        return IsoDates.format(date);
    }

    public static long currentEpochSeconds() {
        // Integer division truncates, so 1999 ms gives 1 second.
        return System.currentTimeMillis() / 1000;
    }

    public static long parseIsoToMillis(String isoDate) {

        // Example: "2020-01-01T00:00:00" becomes "2020-01-01T00:00:00Z" before parsing.
        if (!StringMatches.endsWith(isoDate, "Z")) {
            isoDate = isoDate.concat("Z");
        }

        Date date = IsoDates.parse(isoDate);
        return date.getTime();
    }

    /** The current time as an ISO-8601 text (same as {@link #currentIsoTimestamp()}). */
    public static String getIsoDate() {
        return currentIsoTimestamp();
    }

    /** The current time in milliseconds since the epoch. */
    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }

    /** The current time as an ISO-8601 text, as stamped on event details. */
    public static String currentTime() {
        return currentIsoTimestamp();
    }
}
