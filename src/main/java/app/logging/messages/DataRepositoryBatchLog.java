/*
 * Produces a data-repository log message per call by passing the context's tag and one of three
 * fixed batch labels to LogStringFormatter.concat.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository batch operations
 */
public final class DataRepositoryBatchLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryBatchLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 is getBatchedData(), 1 hasDataPoints(), and any other value clearCachedData(); a fresh
        // StringBuilder each time means no buffer is shared between calls.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getBatchedData() : ");
            case 1:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " hasDataPoints() : ");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " clearCachedData() : ");
        }
    }
}
