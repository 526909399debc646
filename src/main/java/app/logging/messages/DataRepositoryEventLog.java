/*
 * On each invoke, picks one of four fixed labels by kind and passes it with the LogContext's tag
 * to LogStringFormatter.concat, using a fresh StringBuilder.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositoryEventLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryEventLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 new unique-id, 1 deletedLastFailedBatchSyncData(), 2 updateBatchNumber(); all other
        // values addEvent(), so an out-of-range kind still yields a message.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getCurrentUserId() : Generating new unique-id");
            case 1:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " deletedLastFailedBatchSyncData() : ");
            case 2:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " updateBatchNumber() : ");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " addEvent(): ");
        }
    }
}
