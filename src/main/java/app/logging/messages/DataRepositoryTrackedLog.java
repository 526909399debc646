/*
 * Returns a tagged data-repository log message on each invoke, passing the LogContext's tag and
 * one of four fixed labels to LogStringFormatter.concat.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositoryTrackedLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryTrackedLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 getBatchedData(), 1 storeLastFailedBatchSyncData(), 2 clearTrackedData(); any other
        // value, including negatives, gives getUserUniqueId(). A fresh StringBuilder per call
        // keeps calls independent.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getBatchedData() : ");
            case 1:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " storeLastFailedBatchSyncData() : ");
            case 2:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " clearTrackedData(): ");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getUserUniqueId() : ");
        }
    }
}
