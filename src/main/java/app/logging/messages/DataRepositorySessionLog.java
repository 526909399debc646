/*
 * Produces one of four tagged log messages about sessions, data points and the unique id; invoke
 * chooses the label by kind and passes it with the context's tag to LogStringFormatter.concat.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositorySessionLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositorySessionLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 2 is the fallback unique-id warning; 0 and 1 name getUserSessionEntity() and
        // getDataPoints(), and all remaining values name storeUserSession().
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getUserSessionEntity(): ");
            case 1:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getDataPoints() : ");
            case 2:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag,
                        " getCurrentUserId() : generating unique id from fallback, something went wrong.");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " storeUserSession(): ");
        }
    }
}
