/*
 * Composes a tagged log message on each invoke, pairing the context's tag with either a
 * device-attribute update label or a clear-data label.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositoryDeviceClearLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryDeviceClearLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 0 is the device-attribute update; every other value, negatives included, is the
        // clear-data message.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " addOrUpdateDeviceAttribute() : Updating device attribute");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " clearData() : Clearing data");
        }
    }
}
