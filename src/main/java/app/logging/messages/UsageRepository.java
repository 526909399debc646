/*
 * Declares a storage contract for batched data, data-point presence, an integer sync version and a
 * string-keyed usage metadata map, plus pending-batch counting and deletion of expired batches
 * given a time threshold.
 */
package app.logging.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.entities.DeviceAttributeEntity;

public interface UsageRepository {

    List getBatchedData();

    boolean hasDataPoints();

    /**
     * Updates the stored attributes by name; 0, or -1 when an update failed.
     */
    int writeBatchCount(ArrayList<DeviceAttributeEntity> attributes);

    void storeSyncVersion(int version);

    int getSyncVersion();

    void storeUsageMetaData(Map<String, String> data);

    Map<String, String> getUsageMetaData();

    int getPendingBatchCount();

    int deleteExpiredBatches(long thresholdTime);
}
