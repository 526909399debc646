/*
 * Two-label log-message builder: invoke reads the context's tag and hands it with a batch label to
 * LogStringFormatter.concat.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository batch operations
 */
public final class DataRepositoryBatchWriteLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryBatchWriteLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 0 labels deleteBatch(); every other kind labels writeBatch(), so unknown values
        // fall to the write message.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " deleteBatch() : ");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " writeBatch() : ");
        }
    }
}
