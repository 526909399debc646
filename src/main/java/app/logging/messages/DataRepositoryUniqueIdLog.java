/*
 * Composes a tagged log message when invoked, passing the context's tag, then one of three fixed
 * labels, to LogStringFormatter.concat.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositoryUniqueIdLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryUniqueIdLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 reports the unique id found in the database, 1 addOrUpdateAttribute(), and every other
        // kind getDeviceAttributeByName().
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getCurrentUserId() : unique-id present in DB");
            case 1:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " addOrUpdateAttribute() : ");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getDeviceAttributeByName() : ");
        }
    }
}
