/*
 * Builds the storeUsageMetaDataSyncVersion() log line by appending the version captured at
 * construction; for version 3, invoke returns that label ending in ": 3".
 */
package app.logging.messages;

import functions.Action;

public final class DataLocalUsageLog implements Action {
    public final AttributeStorageImpl repository;
    public final int version;

    public DataLocalUsageLog(AttributeStorageImpl repository, int version) {
        this.repository = repository;
        this.version = version;
    }

    @Override
    public Object invoke() {
        return "Core_DataLocalRepositoryImpl storeUsageMetaDataSyncVersion(): " + version;
    }
}
