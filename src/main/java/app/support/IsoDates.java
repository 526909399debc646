package app.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** ISO-8601 texts of dates in UTC, such as "2020-01-01T00:00:00.000Z". */
final class IsoDates {

    private static final String WITH_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String WITHOUT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private IsoDates() {
    }

    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String format(Date date) {
        return formatter(WITH_MILLIS).format(date);
    }

    /** Reads a UTC text ending in "Z", with or without milliseconds. */
    static Date parse(String isoDate) {
        try {
            return formatter(isoDate.indexOf('.') >= 0 ? WITH_MILLIS : WITHOUT_MILLIS).parse(isoDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not an ISO-8601 date: " + isoDate, e);
        }
    }
}
