/*
 * Supplies a tagged data-repository log message: invoke reads the context's tag at call time and
 * combines it with one of four labels chosen by kind.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositoryReadLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryReadLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 addOrUpdateDeviceAttribute(), 1 hasDataPoints(), 2 deleteInteractionData(), default
        // removeExpiredData(); a null context fails here with NullPointerException when the tag is
        // read.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " addOrUpdateDeviceAttribute() : ");
            case 1:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " hasDataPoints() : ");
            case 2:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " deleteInteractionData() : ");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " removeExpiredData() : ");
        }
    }
}
