/*
 * Composes a data-repository log message on each invoke from the context's tag and one of four
 * labels, which invoke picks by kind and passes to LogStringFormatter.concat.
 */
package app.logging.messages;

import text.LogStringFormatter;

import functions.Action;

/**
 * Provides log messages for data repository operations
 */
public final class DataRepositoryCacheLog implements Action {
    public final LogContext repository;
    public final int kind;

    public DataRepositoryCacheLog(LogContext repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Mapping: 0 getBatchedData(), 1 storeNetworkDataEncryptionKey(), 2
        // removeUserConfigurationOnLogout(), anything else isAttributePresentInCache(); kind 0
        // matches DataRepositoryBatchLog kind 0.
        switch (kind) {
            case 0:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " getBatchedData() : ");
            case 1:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " storeNetworkDataEncryptionKey(): ");
            case 2:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " removeUserConfigurationOnLogout() : ");
            default:
                return LogStringFormatter.concat(new StringBuilder(), repository.tag, " isAttributePresentInCache() : ");
        }
    }
}
