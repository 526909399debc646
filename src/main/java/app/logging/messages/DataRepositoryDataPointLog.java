/*
 * Builds one of two tagged data-repository log messages when invoked, passing the context's tag
 * and a fixed label to LogStringFormatter.concat.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositoryDataPointLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryDataPointLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 selects getDataPoints(); any other kind selects the addOrUpdateAttribute()
        // adding-attribute note.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getDataPoints() : ");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " addOrUpdateAttribute() : Adding attribute");
        }
    }
}
