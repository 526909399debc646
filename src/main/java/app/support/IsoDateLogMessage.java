/*
 * Defers building one of two log texts from a single string until invoke runs, and picks the text
 * by kind.
 */
package app.support;

import text.LogStringFormatter;

import kotlin.jvm.functions.Function0;

/**
 * Lazily built log message; {@code kind} selects the message.
 */
final public class IsoDateLogMessage implements Function0<Object> {

    public final String value;
    final public int kind;

    public IsoDateLogMessage(String message, int kind) {
        this.kind = kind;
        this.value = message;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Kind 0 reports that value is not an ISO date string. Any other kind passes value
                // with an end-of-extras banner to LogStringFormatter.
                return "Core_Utils isIsoDate() : Not an ISO Date String " + value;
            default:
                return LogStringFormatter.format(new StringBuilder(), value, " -------End of bundle extras-------");
        }
    }
}
