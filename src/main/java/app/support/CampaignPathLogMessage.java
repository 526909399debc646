/*
 * Defers building one of two log texts until invoke runs, and picks the text by kind.
 */
package app.support;

import text.LogStringFormatter;

import kotlin.jvm.functions.Function0;

/**
 * Lazily built log message; {@code kind} selects the message.
 */
final public class CampaignPathLogMessage implements Function0<Object> {

    public final int kind;
    public final String value;

    public CampaignPathLogMessage(String message, int kind) {
        this.kind = kind;
        this.value = message;
    }

    @Override
    public final Object invoke() {
        // Kind 0 hands the value and a start-of-extras banner to LogStringFormatter. Any other
        // kind prefixes the value with a campaign path label.
        switch (kind) {
            case 0:
                return LogStringFormatter.format(new StringBuilder(), value, " ------Start of bundle extras------");
            default:
                return "cursorToCampaignPath(): Campaign Path: " + value;
        }
    }
}
