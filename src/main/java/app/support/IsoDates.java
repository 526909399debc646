package app.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** ISO-8601 times in UTC, as DateUtils writes and reads them ("2020-01-01T00:00:00Z"). */
final class IsoDates {

    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};

    private IsoDates() {
    }

    /** The time in UTC, to the second. */
    static String format(Date date) {
        return formatter("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
    }

    /** Reads a time with a zone ("Z" or an offset), with or without milliseconds. */
    static Date parse(String isoDate) {
        for (String pattern : PATTERNS) {
            try {
                return formatter(pattern).parse(isoDate);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw new IllegalArgumentException("Not an ISO-8601 time: " + isoDate);
    }

    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
