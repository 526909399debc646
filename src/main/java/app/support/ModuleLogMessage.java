/*
 * Defers building one of three log texts from a single string until invoke runs, and picks the
 * text by kind.
 */
package app.support;

import text.LogStringFormatter;
import app.util.LogFormatter;

import kotlin.jvm.functions.Function0;

/**
 * Lazily built log message; {@code kind} selects the message.
 */
final public class ModuleLogMessage implements Function0<Object> {

    public final String value;
    final public int kind;

    public ModuleLogMessage(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Kind 0 passes the value with a start-of-extras banner to LogStringFormatter.
                // Kind 1 labels the value as the current activity name.
                return LogStringFormatter.format(new StringBuilder(), value, " ------Start of bundle extras------");
            case 1:
                return "InApp_9.3.0_InAppModuleManager getCurrentActivityName() : Activity Name: " + value;
            default:
                // Any kind other than 0 and 1 passes the value to LogFormatter twice, around the
                // posting-notification text.
                return LogFormatter.format(new StringBuilder(), value, " postNotification(): Posting Notification With Tag: ", value);
        }
    }
}
