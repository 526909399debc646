/*
 * Builds a tagged data-repository log message on demand: invoke selects one of four fixed labels
 * by kind and passes the LogContext's tag, then that label, to LogStringFormatter.concat.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositoryAttributeLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryAttributeLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kinds 0 to 2 have their own labels; every other value, negatives included, lands on
        // getAttributeByName(). The tag is read at each call, so a null context fails here with
        // NullPointerException.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getPendingBatchCount() : ");
            case 1:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag,
                        " getCurrentUserId() : reading unique id from shared preference.");
            case 2:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " addOrUpdateAttribute() : Updating attribute");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getAttributeByName() : ");
        }
    }
}
