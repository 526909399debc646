package app.util;

/** Joins the parts of a log message in the given builder. */
public final class LogFormatter {

    private LogFormatter() {
    }

    public static String format(StringBuilder builder, Object first, Object second, Object third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }
}
