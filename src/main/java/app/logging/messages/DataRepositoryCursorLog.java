/*
 * Returns, per invoke, the context's tag combined through LogStringFormatter.concat with a
 * pending-batch or empty-cursor label chosen by kind.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositoryCursorLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryCursorLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 0 gives getPendingBatchCount(); every other kind gives the getDataPoints()
        // empty-cursor note.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getPendingBatchCount() : ");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getDataPoints() : Empty Cursor");
        }
    }
}
