/*
 * Defers building one of three log texts from a single string until invoke runs, and picks the
 * text by kind.
 */
package app.support;

import app.util.LogFormatter;

import kotlin.jvm.functions.Function0;

/**
 * Lazily built log message; {@code kind} selects the message.
 */
final public class DownloadLogMessage implements Function0<Object> {
    final public int kind;
    final public String value;

    public DownloadLogMessage(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "Image download failed: " + value;
            case 1:
                // Kind 1 passes the value to LogFormatter twice, once before and once after the
                // work-cancel text.
                return LogFormatter.format(new StringBuilder(), value, " cancelWork() : Cancelling work with tag - ", value);
            default:
                // Any kind other than 0 and 1 reports an error processing the key held in value.
                return "PushBase_9.2.2_StatsTracker addAttributesToProperties() : Error processing key: " + value;
        }
    }
}
