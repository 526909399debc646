/*
 * Builds one of four tagged write-side log messages: invoke reads the LogContext's tag and passes
 * it with a label chosen by kind to LogStringFormatter.concat.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositoryWriteLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryWriteLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 add device attribute, 1 updateBatch(), 2 deleting datapoints, default deleting expired
        // data; the tag is read per call rather than captured at construction.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " addOrUpdateDeviceAttribute() : Add device attribute");
            case 1:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " updateBatch() : ");
            case 2:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " deleteInteractionData() : Deleting datapoints");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " removeExpiredData() : Deleting expired data");
        }
    }
}
